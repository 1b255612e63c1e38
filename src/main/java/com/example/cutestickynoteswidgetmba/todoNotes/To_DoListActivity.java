package com.example.cutestickynoteswidgetmba.todoNotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.To_DoActivity;
import com.example.cutestickynoteswidgetmba.adapter.TodoPreViewAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.database.EntityToDo;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.normalNotes.AlarmActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.BackGroundActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.DrawingActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.FrameActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.StickerActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.TextActivity;
import com.example.cutestickynoteswidgetmba.widgets.ToDoWidgetProvider;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the twelve clickable views, so onClick only maps a view
 * id to a number and starts the shared click animation.
 */
public class To_DoListActivity extends AppCompatActivity implements View.OnClickListener{

    //constants
    private final int BACKGROUND_CODE = 8842;
    /**
     * Together with BACKGROUND_CODE above, these request codes tag each editor launch so
     * onActivityResult can tell which screen answered. Their values only need to differ from one
     * another.
     */
    private final int STICKER_CODE = 2478;
    private final int FRAME_CODE = 5479;
    private final int DRAWING_CODE = 6321;
    private final int TEXT_CODE = 3214;
    private final int ALARM_CODE = 1247;
    private final int BULLET_CODE = 1893;
    private final int SCRIBBLE_CODE = 9752;

    /**
     * Holds the preview size. It is written from previewHolder just before most editors open and
     * is used as the canvas size when stickers are rebuilt after the sticker screen returns.
     */
    public static int DIMENSION_WIDTH;
    public static int DIMENSION_HEIGHT;
    /**
     * Holds the full display size, set in initData. loadExistNote uses it as the canvas size for
     * the stickers it restores.
     */
    public static int CROPPED_DIMENSION_WIDTH;
    public static int CROPPED_DIMENSION_HEIGHT;
    /**
     * The note's id: new notes draw it in generateID and loaded notes take the stored one. It
     * names the note's image files, the notification flag key and the widget key prefix.
     */
    public static int GENERATED_ID;
    /**
     * The sticker and task lists are static and are recreated in initData each time a note is
     * opened.
     */
    public static ArrayList<Sticker> mSticker;
    public static ArrayList<TodoNotes> todoNotesList;

    RecyclerView.LayoutManager todoPreViewManager;
    TodoPreViewAdapter todoListPreViewAdapter;
    Bitmap bmpNotes;
    StickerImage stickerImage;
    Intent mIntent;
    int countSticker;
    /**
     * Number of the last pressed button, read when btnClickAnim ends; it is -1 until the first
     * press.
     */
    int idBtnClick = -1;
    View loadingScreen;
    ImageView btnBack;
    ImageView btnSave;
    ImageView btnDelete;
    ImageView btnBackground, btnBackground_bg;
    ImageView btnSticker, btnSticker_bg;
    ImageView btnDrawing, btnDrawing_bg;
    ImageView btnFrames, btnFrames_bg;
    ImageView btnText, btnText_bg;
    ImageView btnAlarm, btnAlarm_bg;
    ImageView btnBullet, btnBullet_bg;
    ImageView btnScribble, btnScribble_bg;
    ImageView frameImgView;
    ImageView drawingImgHolder;
    ImageView todoTitleFrame;
    RelativeLayout StickersLayout;
    ConstraintLayout newTaskHolder;
    ConstraintLayout previewHolder;
    Animation newTaskAppear, btnClickAnim;
    boolean isBgSet;
    /**
     * Set true once a background or a drawing comes back from its editor in this session.
     * saveFromTempPath then copies that file to a permanent path and deletes the original.
     */
    boolean bgTempMade=false;
    boolean drawingTempMade=false;
    boolean frameSet;
    String frameName="";
    boolean stickerSet;
    String drawingPath="";
    boolean isDrawingMade;
    TextView saveTextDesc;
    TextView deleteTextDesc;
    Sticker currentSticker;
    String titleText;
    CustomText title;

    String contentText;
    CustomText todoContent;
    ImageView bgImage;
    ImageView stickyNotesBg;
    String bmpBGPath;//path to background
    String bmpNotesPath;//path to last notes
    EditText toDoTitle;

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPrefBgCards;

    RecyclerView recyclerViewPreView;
    /**
     * Static reference to the open editor, set in initData.
     */
    public static To_DoListActivity to_doListActivity;

    Random randomID;
    int noteId;
    EntityToDo entityToDo;

    /**
     * The current bullet and scribble styles, applied to every existing task and to tasks added
     * later.
     */
    int bulletPicked = 0;
    int scribblePicked = 0;
    boolean isAlarmSet = false;
    boolean isNewNote = false;
    /**
     * Set only by ReadToDoNote, so that loadExistNote keeps the entity fetched by id.
     */
    boolean isReadFromDatabase = false;

    /**
     * Stays -1 until an alarm is picked or loaded; pickedMonth is 1-based.
     */
    int pickedDay = -1;
    int pickedMonth = -1;
    int pickedYear = -1;
    int pickedHour, pickedMinute;
    /**
     * Milliseconds to add for the days between today and the picked date. checkDateValue adds it
     * to the time-of-day delay.
     */
    long numDays;

    /**
     * Permanent image paths stored by SaveToDoNotes. saveFromTempPath sets them, and they stay
     * empty until it does.
     */
    String bmpBGPathNew="";
    String drawingPathNew="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_to__do_list);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Theme images and label colours come from ApplicationClass values and are applied before
        // the note's own views are looked up.
        setBG();
        setBtnBG();
        updateTextColor();
        mIntent = new Intent();
        mIntent = getIntent();


        initData();
        try {
            initLayout();
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        initListeners();
        setDefaultText();
        isNewNote= mIntent.getBooleanExtra("mode", true);
        noteId = mIntent.getIntExtra("ToDoId", -1);


        //load animations
        newTaskAppear = AnimationUtils.loadAnimation(To_DoListActivity.this, R.anim.slide_from_up);
        // One animation object serves every button. onClick records which button was pressed in
        // idBtnClick and starts the animation, and the chosen action runs here when it ends, so
        // each action follows its press animation instead of running inside onClick.
        btnClickAnim = AnimationUtils.loadAnimation(To_DoListActivity.this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Cases 1 to 12 match the numbers onClick assigns: back, save, delete and new
                // task, then the eight editor screens. Analytics events are logged only when the
                // hasFlurry string resource reads yes, ignoring case.
                switch (idBtnClick){
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Save to do is pressed");
                        }
                        // Save runs in a fixed order. The typed title goes into title, the editing
                        // aids are hidden and the preview invalidated, then prnScrStickers writes
                        // the preview to a PNG. Next, saveFromTempPath turns temporary images into
                        // permanent files, and checkDateValue either schedules the reminder and
                        // saves or first asks about a reminder that has passed. The No answer in
                        // checkDateValue makes the title editable in touch mode again.
                        String typedTitle = toDoTitle.getText().toString();

                        title.setText(typedTitle);
                        toDoTitle.setFocusable(false);
                        recyclerViewPreView.setVisibility(View.INVISIBLE);
                        todoTitleFrame.setVisibility(View.INVISIBLE);
                        toDoTitle.setHint("");
                        previewHolder.invalidate();

                        prnScrStickers();
                        saveFromTempPath();
                        checkDateValue();
                        break;
                    case 3:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Delete to do is pressed");
                        }
                        // Nothing is removed until the user confirms; choosing No leaves the note
                        // and its files untouched.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(To_DoListActivity.this);
                        builder1.setTitle(getString(R.string.deleteEntryAskText));
                        builder1.setPositiveButton(getString(R.string.yes_btn_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Both calls pass true, so the temporary files and the
                                        // permanent copies written by earlier saves (bmpBGPathNew,
                                        // drawingPathNew) are removed together.
                                        deleteBG(true);
                                        deleteDrawing(true);
                                        //flag the notification of this note
                                        SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), MODE_PRIVATE);
                                        // Writing true under the note's id is the same value
                                        // checkDateValue writes when a past reminder is dropped; a
                                        // scheduled reminder writes false there.
                                        editor = prefNotif.edit();
                                        editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                        editor.apply();
                                        //reset pending widget update data
                                        SharedPreferences prefWidget = getSharedPreferences(getString(R.string.todoSpName), MODE_PRIVATE);
                                        editor = prefWidget.edit();
                                        editor.putBoolean("todoUpdateSet", false);
                                        editor.putInt("todoSizeUpdate", 0);
                                        editor.putInt("todoSize", 0);
                                        editor.apply();
                                        // DeleteToDoNotes removes the database row off the main
                                        // thread and closes the screen only if the removal
                                        // succeeds.
                                        new DeleteToDoNotes().execute();
                                    }
                                });
                        builder1.setNegativeButton(getString(R.string.no_btn_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                        break;
                    case 4:
                        TodoNotes mTodoNotes = new TodoNotes();
                        mTodoNotes.setFocus(true);
                        recyclerViewPreView.setVisibility(View.VISIBLE);
                        recyclerViewPreView.bringToFront();
                        mTodoNotes.getTitle().setGravity(todoContent.getGravity());
                        mTodoNotes.getTitle().setTextSize(todoContent.getTextSize());
                        mTodoNotes.getTitle().setTextColor(todoContent.getTextColor());
                        mTodoNotes.getTitle().setFont(todoContent.getFont());
                        mTodoNotes.getTitle().setIsBold(todoContent.getIsBold());
                        mTodoNotes.setBulletPicked(bulletPicked);
                        mTodoNotes.setScribblePicked(scribblePicked);
                        todoNotesList.add(mTodoNotes);
                        todoListPreViewAdapter.notifyItemInserted(todoNotesList.size()-1);
                        todoPreViewManager.scrollToPosition(todoNotesList.size()-1);
                        break;
                    case 5:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Background notes opened");
                        }
                        // Editors 5 to 8, 11 and 12 receive the preview's current size through the
                        // static DIMENSION_WIDTH and DIMENSION_HEIGHT. The sticker result also
                        // uses these values as the canvas size for the stickers it re-creates.
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentBg = new Intent(To_DoListActivity.this, BackGroundActivity.class);
                        titleText = toDoTitle.getText().toString();
                        // sendTitleText also stores the edited title into title, so the editor
                        // receives the current text.
                        sendTitleText(intentBg, titleText);
                        sendContentText(intentBg);

                        // Each editor gets the same snapshot of the note's decorations: the
                        // sticker, frame and drawing flags, the background path, the frame name
                        // and the drawing path. Every launch from this screen passes typeNotes 2.
                        intentBg.putExtra("StickerSet", stickerSet);
                        intentBg.putExtra("bgPath", bmpBGPath);
                        intentBg.putExtra("FrameSet", frameSet);
                        intentBg.putExtra("frameName", frameName);
                        intentBg.putExtra("isDrawingMade", isDrawingMade);
                        intentBg.putExtra("drawingPath", drawingPath);
                        intentBg.putExtra("typeNotes", 2);
                        startActivityForResult(intentBg, BACKGROUND_CODE);
                        break;
                    case 6:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Sticker opened");
                        }
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentSticker = new Intent(To_DoListActivity.this, StickerActivity.class);
                        titleText = toDoTitle.getText().toString();
                        sendTitleText(intentSticker, titleText);
                        sendContentText(intentSticker);

                        intentSticker.putExtra("StickerSet", stickerSet);
                        intentSticker.putExtra("bgPath", bmpBGPath);
                        intentSticker.putExtra("FrameSet", frameSet);
                        intentSticker.putExtra("frameName", frameName);
                        intentSticker.putExtra("isDrawingMade", isDrawingMade);
                        intentSticker.putExtra("drawingPath", drawingPath);
                        intentSticker.putExtra("typeNotes", 2);
                        startActivityForResult(intentSticker, STICKER_CODE);
                        break;
                    case 7:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Drawing opened");
                        }
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentDraw = new Intent(To_DoListActivity.this, DrawingActivity.class);
                        titleText = toDoTitle.getText().toString();
                        sendTitleText(intentDraw, titleText);
                        sendContentText(intentDraw);

                        intentDraw.putExtra("StickerSet", stickerSet);
                        intentDraw.putExtra("bgPath", bmpBGPath);
                        intentDraw.putExtra("FrameSet", frameSet);
                        intentDraw.putExtra("frameName", frameName);
                        intentDraw.putExtra("isDrawingMade", isDrawingMade);
                        intentDraw.putExtra("drawingPath", drawingPath);
                        intentDraw.putExtra("typeNotes", 2);
                        startActivityForResult(intentDraw, DRAWING_CODE);
                        break;
                    case 8:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Frame opened");
                        }
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentFrame = new Intent(To_DoListActivity.this, FrameActivity.class);
                        titleText = toDoTitle.getText().toString();
                        sendTitleText(intentFrame, titleText);
                        sendContentText(intentFrame);

                        intentFrame.putExtra("StickerSet", stickerSet);
                        intentFrame.putExtra("bgPath", bmpBGPath);
                        intentFrame.putExtra("FrameSet", frameSet);
                        intentFrame.putExtra("frameName", frameName);
                        intentFrame.putExtra("isDrawingMade", isDrawingMade);
                        intentFrame.putExtra("drawingPath", drawingPath);
                        intentFrame.putExtra("typeNotes", 2);
                        startActivityForResult(intentFrame, FRAME_CODE);
                        break;
                    case 9:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Text edit");
                        }
                        // Like the alarm screen, the text editor opens without refreshing
                        // DIMENSION_WIDTH and DIMENSION_HEIGHT. It still receives the full title
                        // and content styles.
                        titleText = toDoTitle.getText().toString();

                        //open activity
                        Intent intentText = new Intent(To_DoListActivity.this, TextActivity.class);
                        sendTitleText(intentText, titleText);
                        sendContentText(intentText);

                        intentText.putExtra("StickerSet", stickerSet);
                        intentText.putExtra("bgPath", bmpBGPath);
                        intentText.putExtra("FrameSet", frameSet);
                        intentText.putExtra("frameName", frameName);
                        intentText.putExtra("isDrawingMade", isDrawingMade);
                        intentText.putExtra("drawingPath", drawingPath);
                        intentText.putExtra("typeNotes", 2);
                        startActivityForResult(intentText, TEXT_CODE);
                        break;
                    case 10:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Alarm opened");
                        }
                        // The alarm screen receives whether an alarm is set and the note type (2,
                        // so a cleared alarm flags this to-do's id), not its current time.
                        Intent intentAlarm = new Intent(To_DoListActivity.this, AlarmActivity.class);
                        intentAlarm.putExtra("AlarmIsSet", isAlarmSet);
                        intentAlarm.putExtra("typeNotes", 2);
                        startActivityForResult(intentAlarm, ALARM_CODE);
                        break;
                    case 11:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Bullet opened");
                        }
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentBullet = new Intent(To_DoListActivity.this, BulletActivity.class);
                        titleText = toDoTitle.getText().toString();
                        sendTitleText(intentBullet, titleText);
                        sendContentText(intentBullet);

                        intentBullet.putExtra("StickerSet", stickerSet);
                        intentBullet.putExtra("bgPath", bmpBGPath);
                        intentBullet.putExtra("FrameSet", frameSet);
                        intentBullet.putExtra("frameName", frameName);
                        intentBullet.putExtra("isDrawingMade", isDrawingMade);
                        intentBullet.putExtra("drawingPath", drawingPath);
                        intentBullet.putExtra("typeNotes", 2);
                        // The bullet and scribble launches each pass both current picks, bulletNum
                        // and scribbleNum. Each result updates only its own pick.
                        intentBullet.putExtra("bulletNum", bulletPicked);
                        intentBullet.putExtra("scribbleNum", scribblePicked);
                        startActivityForResult(intentBullet, BULLET_CODE);
                        break;
                    case 12:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Scribble opened");
                        }
                        DIMENSION_WIDTH = previewHolder.getWidth();
                        DIMENSION_HEIGHT = previewHolder.getHeight();

                        Intent intentScribble = new Intent(To_DoListActivity.this, ScribbleActivity.class);
                        titleText = toDoTitle.getText().toString();
                        sendTitleText(intentScribble, titleText);
                        sendContentText(intentScribble);

                        intentScribble.putExtra("StickerSet", stickerSet);
                        intentScribble.putExtra("bgPath", bmpBGPath);
                        intentScribble.putExtra("FrameSet", frameSet);
                        intentScribble.putExtra("frameName", frameName);
                        intentScribble.putExtra("isDrawingMade", isDrawingMade);
                        intentScribble.putExtra("drawingPath", drawingPath);
                        intentScribble.putExtra("typeNotes", 2);
                        intentScribble.putExtra("scribbleNum", scribblePicked);
                        intentScribble.putExtra("bulletNum", bulletPicked);
                        startActivityForResult(intentScribble, SCRIBBLE_CODE);
                        break;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // The new-task area becomes visible as its slide-in starts, and onResume starts that
        // slide-in each time the screen comes back.
        newTaskAppear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                newTaskHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewsPriority();
        //Edit existing note
        if(noteId!=-1){
            new ReadToDoNote().execute();
        }else{
            if(isNewNote){
                generateID();
                disableDelete();
            }else{
                loadExistNote();
            }
        }
    }
    /**
     * Besides filling the extras, this writes titleT into title, so the typed text is kept even if
     * the editor is cancelled.
     */
    public void sendTitleText(Intent intent, String titleT){
        title.setText(titleT);
        intent.putExtra("title", titleT);
        intent.putExtra("titleSize", title.getTextSize());
        intent.putExtra("titleColor", title.getTextColor());
        intent.putExtra("titleGravity", title.getGravity());
        intent.putExtra("titleFontNum", title.getFont());
        intent.putExtra("titleStyle", title.getIsBold());
    }
    public void sendContentText(Intent intent){
        intent.putExtra("content", todoNotesList.size() > 0 ? "." : "");
        intent.putExtra("contentSize", todoContent.getTextSize());
        intent.putExtra("contentColor", todoContent.getTextColor());
        intent.putExtra("contentGravity", todoContent.getGravity());
        intent.putExtra("contentFontNum", todoContent.getFont());
        intent.putExtra("contentStyle", todoContent.getIsBold());
    }

    /**
     * Runs on first show and again after every editor returns, so the new-task area slides in each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        newTaskHolder.startAnimation(newTaskAppear);
    }

    /**
     * Declared to throw, so onCreate handles any exception raised while the views and the task
     * list are set up by showing a toast and finishing.
     */
    private void initLayout() throws Exception{
        loadingScreen = findViewById(R.id.loadingSaveScreen);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnDelete = (ImageView) findViewById(R.id.btnDelete);
        saveTextDesc = (TextView) findViewById(R.id.textSave);
        deleteTextDesc = (TextView) findViewById(R.id.textDelete);

        recyclerViewPreView = (RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
        todoListPreViewAdapter = new TodoPreViewAdapter(To_DoListActivity.this, todoNotesList, To_DoListActivity.this);
        todoPreViewManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPreView.setLayoutManager(todoPreViewManager);
        recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPreView.setAdapter(todoListPreViewAdapter);

        newTaskHolder = (ConstraintLayout) findViewById(R.id.newTaskHolder);
        btnBackground = (ImageView) findViewById(R.id.background_activity_btn);
        btnSticker = (ImageView) findViewById(R.id.stickers_activity_btn);
        btnDrawing = (ImageView) findViewById(R.id.paint_activity_btn);
        btnFrames = (ImageView) findViewById(R.id.frame_activity_btn);
        btnText = (ImageView) findViewById(R.id.text_activity_btn);
        btnAlarm = (ImageView) findViewById(R.id.alarm_activity_btn);
        btnBullet = (ImageView) findViewById(R.id.pins_activity_btn);
        btnScribble = (ImageView) findViewById(R.id.scribble_activity_btn);

        previewHolder= (ConstraintLayout) findViewById(R.id.preview_holder);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        stickyNotesBg = (ImageView) findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);
        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);

        todoTitleFrame = (ImageView) findViewById(R.id.toDo_titleFrame);
        toDoTitle= (EditText) findViewById(R.id.to_do_title);
        // The title frame image is shown only while the title EditText has focus; the null checks
        // cover a layout without that view.
        toDoTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(todoTitleFrame!=null){
                        todoTitleFrame.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(todoTitleFrame!=null){
                        todoTitleFrame.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Resets all per-note state, including the static lists, and stores this instance in the
     * static to_doListActivity.
     */
    private void initData(){
        // The CROPPED values take the whole display size from the system resources, not the size
        // of the window or of previewHolder.
        DisplayMetrics mDisplay = Resources.getSystem().getDisplayMetrics();
        CROPPED_DIMENSION_WIDTH = mDisplay.widthPixels;
        CROPPED_DIMENSION_HEIGHT = mDisplay.heightPixels;
        todoNotesList = new ArrayList<>();
        to_doListActivity = this;
        bmpBGPath="";
        titleText = "";
        contentText = "";
        isDrawingMade = false;
        frameSet=false;
        stickerSet=false;
        mSticker = new ArrayList<>();
        entityToDo = new EntityToDo();
        currentSticker = new Sticker();

        // Each opened note starts with both predefined background picks in the app preferences set
        // to -1. loadExistNote sets one of them again through this same editor when the stored
        // background is a numbered card.
        sharedPrefBgCards = getSharedPreferences(getString(R.string.appSpName), MODE_PRIVATE);
        editor = sharedPrefBgCards.edit();
        editor.putInt("predefineNormalBgPicked", -1);
        editor.putInt("predefineSpecialBgPicked", -1);
        editor.apply();
    }
    /**
     * Registers this activity as the listener for the twelve clickable views; a failure here ends
     * the screen in the same way as one in initLayout.
     */
    private void initListeners(){
        try {
            btnSave.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
            newTaskHolder.setOnClickListener(this);
            btnBackground.setOnClickListener(this);
            btnSticker.setOnClickListener(this);
            btnDrawing.setOnClickListener(this);
            btnFrames.setOnClickListener(this);
            btnText.setOnClickListener(this);
            btnAlarm.setOnClickListener(this);
            btnBullet.setOnClickListener(this);
            btnScribble.setOnClickListener(this);
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

    }
    //Generate unique ID, randomly
    private void generateID(){
        // Draws an id from 0 to 999998 and compares it with the ids in
        // To_DoActivity.listToDoNotes; a match draws again by recursion. When that list is null or
        // empty, the first draw is kept, and any exception leaves GENERATED_ID at the last draw.
        randomID = new Random();
        GENERATED_ID = randomID.nextInt(999999);
        try {
            if (To_DoActivity.listToDoNotes != null && To_DoActivity.listToDoNotes.size() > 0) {
                for (int i = 0; i < To_DoActivity.listToDoNotes.size(); i++) {
                    if (GENERATED_ID == To_DoActivity.listToDoNotes.get(i).getId()) {
                        generateID();
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Back, whether the system key or the on-screen button (case 1), asks before leaving. Yes
     * finishes without saving, so changes made since the last save are not stored.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(To_DoListActivity.this);
        builder1.setTitle(getString(R.string.discard_all));
        builder1.setPositiveButton(getString(R.string.yes_btn_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        backIsPressed();
                    }
                });
        builder1.setNegativeButton(getString(R.string.no_btn_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Only records the choice; the action itself runs in btnClickAnim's onAnimationEnd. Setting
     * idBtnClick after startAnimation works because the end callback arrives later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick =1;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick =2;
                break;
            case R.id.btnDelete:
                btnDelete.startAnimation(btnClickAnim);
                idBtnClick =3;
                break;
            case R.id.newTaskHolder:
                newTaskHolder.startAnimation(btnClickAnim);
                idBtnClick =4;
                break;
            case R.id.background_activity_btn:
                btnBackground.startAnimation(btnClickAnim);
                idBtnClick =5;
                break;
            case R.id.stickers_activity_btn:
                btnSticker.startAnimation(btnClickAnim);
                idBtnClick =6;
                break;
            case R.id.paint_activity_btn:
                btnDrawing.startAnimation(btnClickAnim);
                idBtnClick =7;
                break;
            case R.id.frame_activity_btn:
                btnFrames.startAnimation(btnClickAnim);
                idBtnClick =8;
                break;
            case R.id.text_activity_btn:
                btnText.startAnimation(btnClickAnim);
                idBtnClick =9;
                break;
            case R.id.alarm_activity_btn:
                btnAlarm.startAnimation(btnClickAnim);
                idBtnClick =10;
                break;
            case  R.id.pins_activity_btn:
                btnBullet.startAnimation(btnClickAnim);
                idBtnClick =11;
                break;
            case R.id.scribble_activity_btn:
                btnScribble.startAnimation(btnClickAnim);
                idBtnClick = 12;
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling an editor leaves the note as it was,
     * apart from the title text sendTitleText already stored. The drawing and background cases
     * share signature and bgPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK) {
            ObjectKey signature;
            String bgPath;
            switch (requestCode){
                case ALARM_CODE://for alarm
                    // When the alarm screen reports no alarm, the old picked values stay in their
                    // fields, but isAlarmSet false keeps them out of checkDateValue and the save.
                    isAlarmSet = data.getBooleanExtra("AlarmIsSet", false);
                    if(isAlarmSet){
                        Calendar calendar = Calendar.getInstance();
                        // Each missing extra falls back to a value based on the current time.
                        // numDays falls back to 0, so the delay is then counted from today alone.
                        pickedHour = data.getIntExtra("pickedHour", (calendar.get(Calendar.HOUR)+2));
                        pickedMinute = data.getIntExtra("pickedMinute", calendar.get(Calendar.MINUTE));
                        pickedDay = data.getIntExtra("pickedDay", calendar.get(Calendar.DAY_OF_MONTH));
                        pickedMonth = data.getIntExtra("pickedMonth", calendar.get(Calendar.MONTH)+1);
                        pickedYear = data.getIntExtra("pickedYear", calendar.get(Calendar.YEAR));
                        numDays = data.getLongExtra("numDays", 0);
                    }
                    break;
                case STICKER_CODE://for sticker
                    // The sticker views are rebuilt from scratch out of the static mSticker list,
                    // and each StickerImage gets its index. countSticker controls the loop in
                    // SaveToDoNotes, so it must equal mSticker's size here. The canvas size is the
                    // preview size recorded before launch.
                    stickerSet = data.getBooleanExtra("StickerSet", false);
                    if(stickerSet){
                        countSticker = mSticker.size();
                        currentSticker = new Sticker();
                        StickersLayout.removeAllViews();
                        for(int i = 0; i< countSticker; i++){
                            currentSticker = mSticker.get(i);

                            stickerImage = new StickerImage(To_DoListActivity.this, currentSticker.getName(), null,
                                    currentSticker.getCoordinateX(), currentSticker.getCoordinateY(), currentSticker.getWidth(), currentSticker.getHeight(),
                                    currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i);
                            stickerImage.setDimensionCanvas(DIMENSION_WIDTH, DIMENSION_HEIGHT);
                            StickersLayout.addView(stickerImage);
                            stickerImage.invalidate();
                        }
                    }else{
                        StickersLayout.removeAllViews();
                    }
                    viewsPriority();
                    break;
                case FRAME_CODE://for frame
                    // A frame is identified by a drawable resource name, resolved at run time with
                    // getIdentifier. When no frame comes back, the view is hidden but frameName
                    // keeps its old value, and frameSet false makes the save write notSet.
                    frameSet = data.getBooleanExtra("frameSet", false);
                    if(frameSet) {
                        frameName = data.getStringExtra("frameName");
                        frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                        frameImgView.setVisibility(View.VISIBLE);
                        viewsPriority();
                    }else{
                        frameImgView.setVisibility(View.GONE);
                    }
                    break;
                case  DRAWING_CODE://for drawing
                    // A fresh ObjectKey gives each load a signature unlike any earlier one, so
                    // Glide does not reuse a cached image for a file that may have been rewritten
                    // at the same path.
                    signature = new ObjectKey(new Object());
                    // isClearLast defaults to true, so a result without it clears the drawing. A
                    // new drawing sets drawingTempMade, which makes saveFromTempPath copy the file
                    // to the note's permanent drawing path and delete the temporary one.
                    boolean isClear = data.getBooleanExtra("isClearLast", true);
                    if(isClear){
                        drawingImgHolder.setVisibility(View.GONE);
                        isDrawingMade = false;
                        this.drawingPath = "";
                    }else {
                        boolean anotherDraw = data.getBooleanExtra("isDrawingMade", false);

                        this.isDrawingMade = anotherDraw;
                        drawingTempMade=anotherDraw;
                        if (anotherDraw) {
                            try {
                                this.drawingPath = data.getStringExtra("drawingPath");
                                GlideApp.with(this).load(this.drawingPath).signature(signature).into(drawingImgHolder);
                                drawingImgHolder.setVisibility(View.VISIBLE);
                            } catch (Exception | OutOfMemoryError e) {
                                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            drawingImgHolder.setVisibility(View.GONE);
                        }
                    }
                    break;
                case TEXT_CODE://for text
                    // Any missing extra falls back to size 15, black, start gravity (start plus
                    // bottom for content), not bold and font 0.
                    title.setTextSize(data.getFloatExtra("TitleSize", 15));
                    title.setTextColor(data.getIntExtra("TitleColor", Color.BLACK));
                    title.setGravity(data.getIntExtra("TitleGravity", Gravity.START));
                    title.setIsBold(data.getBooleanExtra("TitleStyle", false));
                    title.setFont(data.getIntExtra("TitleFontNum", 0));

                    // For normal weight, the typeface is first re-created as NORMAL, because
                    // setTypeface with style NORMAL keeps a typeface that is already bold. The
                    // bold branch only adds the style.
                    if(title.getIsBold())
                        toDoTitle.setTypeface(toDoTitle.getTypeface(), Typeface.BOLD);
                    else
                        toDoTitle.setTypeface(Typeface.create(toDoTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

                    toDoTitle.setTextColor(title.getTextColor());
                    toDoTitle.setTextSize(title.getTextSize());
                    toDoTitle.setGravity(title.getGravity());

                    todoContent.setTextSize(data.getFloatExtra("ContentSize", 15));
                    todoContent.setTextColor(data.getIntExtra("ContentColor", Color.BLACK));
                    todoContent.setGravity(data.getIntExtra("ContentGravity", Gravity.START | Gravity.BOTTOM));
                    todoContent.setIsBold(data.getBooleanExtra("ContentStyle", false));
                    todoContent.setFont(data.getIntExtra("ContentFontNum", 0));

                    //update current items
                    if(todoNotesList.size()>0) {
                        for(int i=0; i<todoNotesList.size(); i++){
                            todoNotesList.get(i).getTitle().setGravity(todoContent.getGravity());
                            todoNotesList.get(i).getTitle().setTextSize(todoContent.getTextSize());
                            todoNotesList.get(i).getTitle().setTextColor(todoContent.getTextColor());
                            todoNotesList.get(i).getTitle().setIsBold(todoContent.getIsBold());
                            todoNotesList.get(i).getTitle().setFont(todoContent.getFont());
                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                    viewsPriority();
                    break;
                case BACKGROUND_CODE://fro background
                    // A picked background is either a drawable name containing the prefix_card
                    // string, loaded as a resource, or a file path, loaded from disk. bgTempMade
                    // marks it as a file saving must copy, but for a card name saveFromTempPath
                    // keeps the name instead. A load failure closes the screen.
                    signature = new ObjectKey(new Object());
                    bgPath = data.getStringExtra("BmpPath");
                    this.bmpBGPath = bgPath;
                    bgTempMade=true;
                    isBgSet = true;
                    try {
                        if (bgPath.contains(getString(R.string.prefix_card))) {
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            int resourceId = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                            GlideApp.with(this).load(resourceId).signature(signature).into(stickyNotesBg);
                        } else {
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            GlideApp.with(this).load(bmpBGPath).signature(signature).into(stickyNotesBg);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    viewsPriority();
                    break;
                case BULLET_CODE://for bullet
                   // The picked bullet (and, in the next case, the picked scribble) applies to
                   // every task, and bulletPicked keeps it for tasks added later in case 4.
                   bulletPicked = data.getIntExtra("bulletNum",0);
                    if(todoNotesList.size()>0) {
                        for(int i=0; i<todoNotesList.size(); i++){
                            todoNotesList.get(i).setBulletPicked(bulletPicked);
                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case SCRIBBLE_CODE://for scribble
                    scribblePicked = data.getIntExtra("scribbleNum",0);
                    if(todoNotesList.size()>0) {
                        for(int i=0; i<todoNotesList.size(); i++){
                            todoNotesList.get(i).setScribblePicked(scribblePicked);
                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Each bringToFront moves its view to the top of its parent, so calling them in this order
     * stacks the views from the note background up to the task list, which ends on top. It runs
     * again after results that add or show a layer.
     */
    public void viewsPriority(){
        stickyNotesBg.bringToFront();
        drawingImgHolder.bringToFront();
        StickersLayout.bringToFront();
        frameImgView.bringToFront();
        todoTitleFrame.bringToFront();
        toDoTitle.bringToFront();
        recyclerViewPreView.bringToFront();
    }

    /**
     * A new note has nothing to delete, so the delete button and its label are hidden;
     * enableDelete shows them again for a loaded note.
     */
    private void disableDelete(){
        if(btnDelete!=null) {
            btnDelete.setVisibility(View.GONE);
        }
        if(deleteTextDesc!=null){
            deleteTextDesc.setVisibility(View.GONE);
        }
    }
    private void enableDelete(){
        if(btnDelete!=null) {
            btnDelete.setVisibility(View.VISIBLE);
        }
        if(deleteTextDesc!=null){
            deleteTextDesc.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Loads the screen background chosen app-wide: a drawable named by the prefix_bg string plus
     * ApplicationClass.bgNum. Load errors are ignored, leaving the view as the layout drew it.
     */
    private void setBG(){
        bgImage = (ImageView) findViewById(R.id.bgImage);
        String s = getString(R.string.prefix_bg)+ ApplicationClass.bgNum;
        int resourceId = getResources().getIdentifier(s, "drawable", getPackageName());
        try {
            if(bgImage!=null)
            GlideApp.with(this).load(resourceId).into(bgImage);
        }catch (Exception | OutOfMemoryError e){}

    }
    /**
     * The eight editor buttons share one backing image, a drawable named by prefix_btn plus
     * ApplicationClass.bgBtnNum. A missing view is skipped, and a load error silently stops the
     * remaining loads.
     */
    private void setBtnBG(){
        btnBackground_bg = (ImageView) findViewById(R.id.bg_background_btn);
        btnSticker_bg = (ImageView) findViewById(R.id.bg_sticker_btn);
        btnDrawing_bg = (ImageView) findViewById(R.id.bg_drawing_btn);
        btnFrames_bg = (ImageView) findViewById(R.id.bg_frames_btn);
        btnBullet_bg = (ImageView) findViewById(R.id.bg_pins_btn);
        btnScribble_bg = (ImageView) findViewById(R.id.bg_scribble_btn);
        btnAlarm_bg = (ImageView) findViewById(R.id.bg_alarm_btn);
        btnText_bg = (ImageView) findViewById(R.id.bg_text_btn);
        String s = getString(R.string.prefix_btn)+ ApplicationClass.bgBtnNum;
        int resourceId = getResources().getIdentifier(s, "drawable", getPackageName());
        try {
            if(btnBackground_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnBackground_bg);
            if(btnSticker_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnSticker_bg);
            if(btnDrawing_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnDrawing_bg);
            if(btnFrames_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnFrames_bg);
            if(btnBullet_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnBullet_bg);
            if(btnScribble_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnScribble_bg);
            if(btnAlarm_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnAlarm_bg);
            if(btnText_bg!=null)
            GlideApp.with(this).load(resourceId).into(btnText_bg);
        }catch (Exception | OutOfMemoryError e){}

    }

    /**
     * Applies ApplicationClass.textColor to the button labels and to the home, delete and save
     * captions.
     */
    private void updateTextColor(){
        ArrayList<TextView> textList = new ArrayList<>();
        textList.add((TextView) findViewById(R.id.textView_newTask));
        textList.add((TextView) findViewById(R.id.textView_background));
        textList.add((TextView) findViewById(R.id.textView_sticker));
        textList.add((TextView) findViewById(R.id.textView_sticker));
        textList.add((TextView) findViewById(R.id.textView_paint));
        textList.add((TextView) findViewById(R.id.textView_frame));
        textList.add((TextView) findViewById(R.id.textView_pins));
        textList.add((TextView) findViewById(R.id.textView_text));
        textList.add((TextView) findViewById(R.id.textView_alarm));
        textList.add((TextView) findViewById(R.id.textView_scribble));
        textList.add((TextView) findViewById(R.id.textHome));
        textList.add((TextView) findViewById(R.id.textDelete));
        textList.add((TextView) findViewById(R.id.textSave));

        for(int i=0; i<textList.size(); i++){
           textList.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Creates the title and content models with their defaults: title at size 25, content at size
     * 15 with start-and-bottom gravity. The EditText takes the title's size and gravity and a
     * hint; save clears the hint, and the No answer in checkDateValue restores it.
     */
    private void setDefaultText(){
        title = new CustomText();
        todoContent = new CustomText();
        title.setTextSize(25);
        todoContent.setTextSize(15);
        toDoTitle.setTextSize(title.getTextSize());
        toDoTitle.setGravity(title.getGravity());
        todoContent.setGravity(Gravity.START | Gravity.BOTTOM);
        String tdText = getResources().getString(R.string.todoTitleText);
        toDoTitle.setHint(tdText);
    }

    /**
     * Fills the screen from entityToDo, whose fields are JSON strings in the layout SaveToDoNotes
     * writes. A NullPointerException, JSONException or out-of-memory error shows a toast and
     * finishes the screen rather than leaving a partly loaded note open.
     */
    private void loadExistNote(){
        // isReadFromDatabase is true only after ReadToDoNote fetched the note from the database. Otherwise
        // the entity comes from To_DoActivity.entityToDo.
        if(!isReadFromDatabase){
            entityToDo=To_DoActivity.entityToDo;
        }
        try{

            //Get ID
            GENERATED_ID = entityToDo.getId();
            // The stored id replaces any drawn one, so image files, notification flags and widget
            // keys keep the names from earlier saves. A loaded note can be deleted.
            enableDelete();

            //Set Text
            String title = entityToDo.getTitle();
            // The title JSON holds Text, TextColor, TextSize, TextGravity, TextStyle (the bold
            // flag) and TextFont. Content uses the same keys, but its Text may be absent or null,
            // and then the current text is kept.
            JSONObject mJsonTitle = new JSONObject(title);
            this.title.setText(mJsonTitle.getString("Text"));
            this.title.setTextColor(mJsonTitle.getInt("TextColor"));
            this.title.setTextSize((float) mJsonTitle.getDouble("TextSize"));
            this.title.setGravity(mJsonTitle.getInt("TextGravity"));
            this.title.setIsBold(mJsonTitle.getBoolean("TextStyle"));
            this.title.setFont(mJsonTitle.getInt("TextFont"));

            String cont = entityToDo.getContent();
            JSONObject mJsonCont = new JSONObject(cont);
            if(!mJsonCont.isNull("Text") && mJsonCont.has("Text"))
                this.todoContent.setText(mJsonCont.getString("Text"));
            this.todoContent.setTextColor(mJsonCont.getInt("TextColor"));
            this.todoContent.setTextSize((float) mJsonCont.getDouble("TextSize"));
            this.todoContent.setGravity(mJsonCont.getInt("TextGravity"));
            this.todoContent.setIsBold(mJsonCont.getBoolean("TextStyle"));
            this.todoContent.setFont(mJsonCont.getInt("TextFont"));

            //set edit text
            toDoTitle.setTextSize(this.title.getTextSize());
            toDoTitle.setHintTextColor(this.title.getTextColor());
            toDoTitle.setGravity(this.title.getGravity());
            toDoTitle.setTextColor(this.title.getTextColor());
            toDoTitle.setText(this.title.getText());

            if(this.title.getIsBold())
                toDoTitle.setTypeface(toDoTitle.getTypeface(), Typeface.BOLD);
            else
                toDoTitle.setTypeface(Typeface.create(toDoTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

            //Get bitmaps
            String bitmaps = entityToDo.getBitmapPath();
            // BgBmp is the background path or card name written by the last save, and DrawingImage
            // is a path or notSet. Loaded paths are not temporary: bgTempMade and drawingTempMade
            // stay false, so the next save keeps these paths instead of copying them.
            JSONObject mJsonBitmaps = new JSONObject(bitmaps);
            bmpBGPath = mJsonBitmaps.getString("BgBmp");
            drawingPath = mJsonBitmaps.getString("DrawingImage");


            ObjectKey signature  = new ObjectKey(new Object());

            //background
            if(stickyNotesBg!=null){
                // A card name records which predefined background was picked. A special card name
                // of 14 characters and a normal card name of 6 characters carry a one-digit index
                // as their last character; for example, a normal name ending in 3 stores 3 under
                // predefineNormalBgPicked. Names of other lengths store nothing.
                if(bmpBGPath.contains("card")){
                    if(bmpBGPath.contains("special_card")){
                        if(bmpBGPath.length()==14) {
                            String bgNumber = Character.toString(bmpBGPath.charAt(13));
                            editor.putInt("predefineSpecialBgPicked", Integer.parseInt(bgNumber));
                            editor.apply();
                        }
                    }else{
                        if(bmpBGPath.length()==6) {
                            String bgNumber = Character.toString(bmpBGPath.charAt(5));
                            editor.putInt("predefineNormalBgPicked", Integer.parseInt(bgNumber));
                            editor.apply();
                        }
                    }
                    stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                    int resourceId = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                    try {
                        GlideApp.with(this).load(resourceId).signature(signature).into(stickyNotesBg);
                    }catch (Exception | OutOfMemoryError e){
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }

                }else{
                    try {
                        GlideApp.with(this).load(bmpBGPath).signature(signature).into(stickyNotesBg);
                    }catch (Exception | OutOfMemoryError e){
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
                isBgSet = true;
            }else{
                isBgSet =false;
            }
            // The notSet marker, compared ignoring case, means no drawing here and no frame below.
            if(!drawingPath.equalsIgnoreCase("notSet")){
                isDrawingMade = true;
                if(drawingImgHolder!=null) {
                    try {
                        GlideApp.with(this).load(drawingPath).signature(signature).into(drawingImgHolder);
                        drawingImgHolder.setVisibility(View.VISIBLE);
                    }catch (Exception | OutOfMemoryError e){
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                isDrawingMade = false;
            }

            //frame
            String stringValue = entityToDo.getFrameName();
            if(!stringValue.equalsIgnoreCase("notSet")){
                frameSet = true;
                frameName = stringValue;
                frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }else{
                frameSet=false;
                frameName="";
            }
            //stickers
            ArrayList<String> stickerList = entityToDo.getStickers();

            // The sticker and task lists always hold at least one JSON entry, because
            // SaveToDoNotes writes a single notSet entry when there are none. That is why only the
            // first entry is checked for the marker.
            JSONObject mJsonFirstSticker = new JSONObject(stickerList.get(0));
            stringValue = mJsonFirstSticker.getString("stickerSet");
            if(!stringValue.equalsIgnoreCase("notSet")){
                if(stickerList.size()>0){
                    stickerSet = true;
                    countSticker = stickerList.size();
                    for(int i=0; i<stickerList.size(); i++){
                        currentSticker = new Sticker();
                        JSONObject mJsonSticker = new JSONObject(stickerList.get(i));
                        currentSticker.setName(mJsonSticker.getString("name"));
                        currentSticker.setCoordinateX((float) mJsonSticker.getDouble("coordinateX"));
                        currentSticker.setCoordinateY((float) mJsonSticker.getDouble("coordinateY"));
                        currentSticker.setWidth(mJsonSticker.getInt("width"));
                        currentSticker.setHeight(mJsonSticker.getInt("height"));
                        currentSticker.setScaleFactor((float) mJsonSticker.getDouble("scaleFactor"));
                        currentSticker.setLastAngle((float) mJsonSticker.getDouble("lastAngle"));

                        stickerImage = new StickerImage(To_DoListActivity.this, currentSticker.getName(), null,
                                currentSticker.getCoordinateX(), currentSticker.getCoordinateY(), currentSticker.getWidth(), currentSticker.getHeight(),
                                currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i);
                        // Restored stickers use the full display size as their canvas, whereas
                        // stickers rebuilt after the sticker screen use the preview size recorded
                        // before launch.
                        stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);
                        StickersLayout.addView(stickerImage);
                        stickerImage.invalidate();
                        // Each restored sticker is added to the static mSticker, and countSticker
                        // matches its size, so the next save writes them back even if the sticker
                        // screen is never opened.
                        mSticker.add(currentSticker);
                    }
                }
            }else{
                stickerSet = false;
            }
            if(todoListPreViewAdapter!=null){
                ArrayList<String> stringArrayList = entityToDo.getTasks();
                JSONObject mJsonToDo = new JSONObject(stringArrayList.get(0));
                if(!mJsonToDo.getString("todoSet").equalsIgnoreCase("notSet")){
                    if(stringArrayList.size()>0){
                        for(int i=0; i<stringArrayList.size(); i++){
                            TodoNotes todoNotes = new TodoNotes();
                            JSONObject mJsonTodo = new JSONObject(stringArrayList.get(i));
                            todoNotes.setFinished(mJsonTodo.getBoolean("isFinished"));
                            todoNotes.setFocus(mJsonTodo.getBoolean("shouldBeFocused"));
                            todoNotes.setBulletPicked(mJsonTodo.getInt("bulletPicked"));
                            todoNotes.setScribblePicked(mJsonTodo.getInt("scribblePicked"));
                            todoContent.setText(mJsonTodo.getString("taskText"));
                            todoNotes.setTitle(todoContent);
                            todoNotesList.add(todoNotes);
                            // After the loop, bulletPicked and scribblePicked hold the last task's
                            // values, which are the picks new tasks will use.
                            bulletPicked = todoNotes.getBulletPicked();
                            scribblePicked = todoNotes.getScribblePicked();
                        }
                        todoListPreViewAdapter.setToDoData(todoNotesList);
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                }
            }

            //get alarm
            stringValue = entityToDo.getAlarm();
            JSONObject mJsonAlarm = new JSONObject(stringValue);
            // The day is read under Day or day. 666 is the no-alarm value SaveToDoNotes writes
            // under Day.
            if(!mJsonAlarm.isNull("Day") && mJsonAlarm.has("Day")){
                pickedDay = mJsonAlarm.getInt("Day");
            }else if(!mJsonAlarm.isNull("day") && mJsonAlarm.has("day")){
                pickedDay = mJsonAlarm.getInt("day");
            }else{
                pickedDay = 666;
            }
            if(pickedDay!=666){
                isAlarmSet = true;
                pickedMonth = mJsonAlarm.getInt("Month");
                pickedYear = mJsonAlarm.getInt("Year");
                pickedHour = mJsonAlarm.getInt("Hour");
                pickedMinute = mJsonAlarm.getInt("Minute");
                // Whole days from today to the stored day, in milliseconds, as the alarm screen
                // returns them.
                Calendar storedDay = Calendar.getInstance();
                // Months are stored 1-based while Calendar's are 0-based, hence the minus one. The
                // hour and minute stay at the current time, so the difference is close to whole
                // days and rounding removes the rest. Example: a day three days ahead gives about
                // 259,200,000 ms, rounded to exactly 3 × 86,400,000; today gives 0, and a past day
                // gives a negative count.
                storedDay.set(pickedYear, pickedMonth - 1, pickedDay);
                numDays = Math.round((storedDay.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0) * 86400000L;
            }else{
                isAlarmSet = false;
                // Without an alarm, pickedDay is reset to 0 rather than left at 666.
                pickedDay = 0;
            }
        }catch (NullPointerException | OutOfMemoryError | JSONException e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Removes the task at pos and tells the adapter about the removal and the shifted rows; an
     * out-of-range pos only asks the adapter to redraw. Example: with 5 tasks, pos 1 leaves 4, so
     * the adapter is told of a removal at 1 and then of changes starting at 1 for 3 rows, covering
     * rows 1 to 3.
     */
    public void removeTask(int pos){
        try{
            if(pos>-1 && todoNotesList.size()>pos) {
                todoNotesList.remove(pos);
                todoListPreViewAdapter.notifyItemRemoved(pos);
                todoListPreViewAdapter.notifyItemRangeChanged(pos, todoNotesList.size() - 1);
            }else{
                todoListPreViewAdapter.notifyItemRangeChanged(0, todoNotesList.size() - 1);
            }
        }catch (IndexOutOfBoundsException e){
            todoListPreViewAdapter.notifyItemRangeChanged(0, todoNotesList.size() - 1);
        }
    }

    /**
     * Wraps the base context with the language saved under Language in the Locale preferences,
     * English when unset. This happens before any resources are read, so every getString on this
     * screen uses that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String languageToLoad = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, languageToLoad));
    }
    /**
     * The screen's single exit point: a confirmed back, a finished save whatever its result, and a
     * successful delete all end here.
     */
    private void backIsPressed(){
        finish();
    }
    /**
     * Turns images picked during this session into permanent files named by GENERATED_ID and sets
     * bmpBGPathNew and drawingPathNew, the paths SaveToDoNotes stores. Card backgrounds and images
     * loaded from an earlier save are not temporary, so their paths carry over unchanged.
     */
    private void saveFromTempPath(){
        try {
            if (isBgSet) {
                if(!bmpBGPath.contains("card")){
                    if(bgTempMade){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The temporary file is decoded in full ARGB_8888, written again as a PNG
                        // by saveBGBmp, and only then deleted by deleteBG(false), which leaves the
                        // new copy alone.
                        Bitmap sourceBmp = BitmapFactory.decodeFile(bmpBGPath, options);
                        saveBGBmp(sourceBmp);
                        deleteBG(false);
                    }else {
                        //not a temporary file, keep the existing path
                        bmpBGPathNew = bmpBGPath;
                    }
                }else{
                    bmpBGPathNew = bmpBGPath;
                }
            }

            if (isDrawingMade) {
                if(drawingTempMade){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap sourceBmp = BitmapFactory.decodeFile(drawingPath, options);
                    saveNewCanvas(sourceBmp);
                    deleteDrawing(false);
                }else{
                    //not a temporary file, keep the existing path
                    drawingPathNew = drawingPath;
                }

            }
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Removes the background file at bmpBGPath if it exists; with newFileToo, the saved copy at
     * bmpBGPathNew is removed as well. deleteDrawing below does the same for the drawing paths.
     */
    private void deleteBG(boolean newFileToo){
        File file1 = new File(bmpBGPathNew);
        File file = new File(bmpBGPath);
        if(newFileToo){//also delete the saved file, used when the note is deleted
            if(file1!=null && file1.exists()){
                file1.delete();
            }
        }
        if(file!=null && file.exists()){
            file.delete();
        }
    }
    private void deleteDrawing(boolean newFileToo){
        File file1 = new File(drawingPathNew);
        File file = new File(drawingPath);
        if(newFileToo) {//also delete the saved file, used when the note is deleted
            if (file1 != null && file1.exists()) {
                file1.delete();
            }
        }
        if(file!=null && file.exists()){
            file.delete();
        }
    }
    public void saveNewCanvas(Bitmap finalBmp){
        File directory = getFilesDir();
        File file_main = new File(directory.getAbsolutePath()+ File.separator+getPackageName());
        if(!file_main.exists())
            file_main.mkdirs();

        File file = new File(file_main + "/todoDrawingNotes" + GENERATED_ID + ".png");
        this.drawingPathNew = file.getAbsolutePath();
        try{
            OutputStream outputStream = new FileOutputStream(file);
            finalBmp.compress(Bitmap.CompressFormat.PNG, 100,outputStream);
            outputStream.flush();
            outputStream.close();
        }catch (Exception e) {}
    }
    public void saveBGBmp(Bitmap finalBmp) {
        File directory = getFilesDir();
        File file_main = new File(directory.getAbsolutePath()+ File.separator+getPackageName());
        FileOutputStream fOut = null;

        if(!file_main.exists()){
            file_main.mkdirs();
        }
        File file = new File(file_main, "/todoBmpBg" + GENERATED_ID + ".png");
        this.bmpBGPathNew = file.getAbsolutePath();
        try {
            fOut = new FileOutputStream(file);
            finalBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            Log.e("FileOutputStream", "Error" + e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public boolean prnScrStickers(){
        previewHolder.setDrawingCacheEnabled(true);
        bmpNotes = previewHolder.getDrawingCache();
        File directory = getFilesDir();
        File file_main = new File(directory.getAbsolutePath()+ File.separator+getPackageName());
        if(!file_main.exists())
            file_main.mkdirs();

        File file = new File(file_main + "/ToDoBmpNotes" + GENERATED_ID + ".png");
        this.bmpNotesPath ="";
        try{
            OutputStream outputStream = new FileOutputStream(file);
            bmpNotes.compress(Bitmap.CompressFormat.PNG, 100,outputStream);
            outputStream.flush();
            outputStream.close();
            this.bmpNotesPath = file.getAbsolutePath();
            previewHolder.setDrawingCacheEnabled(false);
            return true;
        }catch (Exception e) {
            return false;
        }
    }
    /**
     * Reads the current time with a 24-hour hour and a 1-based month to match the picked fields,
     * then branches. With no alarm, it saves at once. A reminder that is not in the future
     * triggers a question about saving without it. Otherwise the reminder is scheduled and marked
     * pending before saving.
     */
    private void checkDateValue(){
        Calendar calendar = Calendar.getInstance();
        int todayH = calendar.get(Calendar.HOUR_OF_DAY);
        int todayMin = calendar.get(Calendar.MINUTE);
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = (calendar.get(Calendar.MONTH)+1);
        int todayYear = calendar.get(Calendar.YEAR);
        if(isAlarmSet){
            if(!timeDateValidation(todayYear, todayMonth, todayDay, todayH, todayMin)){
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(getString(R.string.timePassedText));
                builder1.setPositiveButton(getString(R.string.yes_btn_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes drops the reminder: isAlarmSet false makes SaveToDoNotes
                                // write the no-alarm value, and the note's notification flag is
                                // set true.
                                isAlarmSet = false;
                                SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefNotif.edit();
                                editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                editor.apply();
                                new SaveToDoNotes().execute();
                            }
                        });
                builder1.setNegativeButton(getString(R.string.no_btn_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // No returns to the editor to change the reminder: the task list,
                                // title and hint come back, and the copies saveFromTempPath made
                                // stand in for the temporary images it deleted.
                                recyclerViewPreView.setVisibility(View.VISIBLE);
                                toDoTitle.setFocusableInTouchMode(true);
                                toDoTitle.setHint(getString(R.string.todoTitleText));
                                if(bgTempMade){
                                    bmpBGPath = bmpBGPathNew;
                                    bgTempMade = false;
                                }
                                if(drawingTempMade){
                                    drawingPath = drawingPathNew;
                                    drawingTempMade = false;
                                }
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }else{
                // The delay is built in milliseconds since midnight. timeToday is the current hour
                // and minute in that unit, leaving seconds out, and reminderTime is the picked
                // time in the same unit; currentTime minus timeToday is roughly today's midnight.
                int currentH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
                long currentTime = System.currentTimeMillis();
                long timeToday = currentH*60*60*1000 + currentMin*60*1000;
                long reminderTime = pickedHour*60*60*1000 + pickedMinute*60*1000;

                currentTime = currentTime - timeToday;

                //delay until the picked time, moved to the next day if it has already passed today and no
                //later day was picked (numDays already counts the days up to the picked date)
                if(numDays == 0 && reminderTime + currentTime < System.currentTimeMillis()){
                    // Example at 14:30, where timeToday is 52,200,000: a picked 09:15 (33,300,000)
                    // with numDays 0 has already passed, so the delay becomes 86,400,000 +
                    // 33,300,000 − 52,200,000 = 67,500,000 ms, or 18 h 45 min.
                    reminderTime = (24*60*60*1000) + reminderTime - timeToday;
                }else{
                    // Example at 14:30: a picked 16:00 (57,600,000) gives 5,400,000 ms, or 1.5
                    // hours. With numDays at two days (172,800,000), a picked 09:15 gives
                    // −18,900,000 here, and adding numDays makes the delay 153,900,000 ms, or 42 h
                    // 45 min.
                    reminderTime = reminderTime - timeToday;
                }
                // until is a delay from now, not a wall-clock time. Only pickedHour and
                // pickedMinute build it, and numDays, from the alarm screen or the loaded alarm, is
                // added unchanged.
                // pickedDay, pickedMonth and pickedYear only take part in timeDateValidation.
                long until = reminderTime + numDays;
                boolean isPermanentWidget = false;
                // Hands the reminder to ApplicationClass with the title text, the delay, the note
                // id and isPermanentWidget false.
                ApplicationClass.sendNotification(title.getText(), until, GENERATED_ID, isPermanentWidget);

                //mark the notification of this note as pending
                SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefNotif.edit();
                // false under the note's id marks its notification as pending, the opposite of the
                // value written on delete or when a past reminder is dropped.
                editor.putBoolean(String.valueOf(GENERATED_ID), false);
                editor.apply();
                new SaveToDoNotes().execute();
            }
        }else{
            new SaveToDoNotes().execute();
        }
    }
    /**
     * Compares the picked date and time with now field by field, starting with the year, and
     * returns true only when the reminder lies strictly after the current minute. Example: on the
     * picked day at 10:05, a pick of 10:05 fails the last check, 10:06 passes, and 9:59 fails on
     * the hour.
     */
    private boolean timeDateValidation(int yearNow, int month, int day, int hour, int minute){
        if(pickedYear<yearNow){
            return false;
        }
        if(pickedYear==yearNow && pickedMonth < month){
            return false;
        }
        if(pickedYear==yearNow && pickedMonth==month && pickedDay < day){
            return false;
        }
        if(pickedYear==yearNow && pickedMonth==month && pickedDay==day && pickedHour < hour){
            return false;
        }
        if(pickedYear==yearNow && pickedMonth==month && pickedDay==day && pickedHour==hour && pickedMinute <=minute){
            return false;
        }
        return true;
    }
    /**
     * Clears Glide's in-memory cache as the screen is destroyed; errors are ignored.
     */
    @Override
    public void onDestroy(){
        try {
            GlideApp.get(this).clearMemory();//clear glide cache
        }catch (Exception | OutOfMemoryError e){}

        super.onDestroy();
    }

    /**
     * Writes the note to the database off the main thread. Each part of the note goes into
     * entityToDo as a JSON string, using the notSet marker or Day 666 for missing parts, which is
     * the format loadExistNote reads back. It returns 1 on success and 99 on any failure, and
     * onPostExecute reports the result and closes the screen in both cases.
     */
    private class SaveToDoNotes extends AsyncTask<Integer, Void, Integer>{
        @Override
        protected void onPreExecute() {
            // The loading screen is shown for the whole save and is never hidden again, because
            // the screen finishes afterwards.
            if(loadingScreen!=null)
                loadingScreen.setVisibility(View.VISIBLE);
        }
        @Override
        protected Integer doInBackground(Integer... integers) {
            JSONObject mJsonTitle = new JSONObject();
            JSONObject mJsonContent = new JSONObject();
            JSONObject mJsonBitmaps = new JSONObject();
            JSONObject mJsonSticker = new JSONObject();
            JSONObject mJsonAlarm = new JSONObject();
            JSONObject mJsonToDo = new JSONObject();

            ArrayList<String> stickersList = new ArrayList<>();
            ArrayList<String> todoList = new ArrayList<>();
            // The id is set on the entity for both insert and update; for a new note it is the one
            // drawn by generateID.
            entityToDo.setId(GENERATED_ID);
            try{
                //set title
                mJsonTitle.put("Text", title.getText());
                mJsonTitle.put("TextColor", title.getTextColor());
                mJsonTitle.put("TextSize", title.getTextSize());
                mJsonTitle.put("TextGravity", title.getGravity());
                mJsonTitle.put("TextStyle", title.getIsBold());
                mJsonTitle.put("TextFont", title.getFont());
                entityToDo.setTitle(mJsonTitle.toString());

                //set content
                mJsonContent.put("Text", todoContent.getText());
                mJsonContent.put("TextColor", todoContent.getTextColor());
                mJsonContent.put("TextSize", todoContent.getTextSize());
                mJsonContent.put("TextGravity", todoContent.getGravity());
                mJsonContent.put("TextStyle", todoContent.getIsBold());
                mJsonContent.put("TextFont", todoContent.getFont());
                entityToDo.setContent(mJsonContent.toString());

                //set tasks
                if(todoNotesList!=null && todoNotesList.size()>0) {
                    // mJsonToDo is reused, but every key is written again on each pass, so each
                    // stored string holds only that task's values.
                    for (int i = 0; i < todoNotesList.size(); i++) {
                        mJsonToDo.put("todoSet", "isSet");
                        mJsonToDo.put("isFinished", todoNotesList.get(i).isFinished());
                        mJsonToDo.put("shouldBeFocused", todoNotesList.get(i).getFocused());
                        mJsonToDo.put("bulletPicked", todoNotesList.get(i).getBulletPicked());
                        mJsonToDo.put("scribblePicked", todoNotesList.get(i).getScribblePicked());
                        mJsonToDo.put("taskText", todoNotesList.get(i).getTitle().getText());
                        todoList.add(mJsonToDo.toString());

                        mJsonSticker = new JSONObject();
                    }
                    entityToDo.setTasks(todoList);
                }else{
                    // With no tasks, one entry holding the notSet marker is still stored, so this
                    // list is not empty.
                    mJsonToDo.put("todoSet", "notSet");
                    todoList.add(mJsonToDo.toString());
                    entityToDo.setTasks(todoList);
                }

                //set bitmaps path
                mJsonBitmaps.put("BgBmp", bmpBGPathNew);
                mJsonBitmaps.put("BgNotes", bmpNotesPath);
                if(isDrawingMade)
                    mJsonBitmaps.put("DrawingImage", drawingPathNew);
                else
                    mJsonBitmaps.put("DrawingImage", "notSet");
                entityToDo.setBitmapPath(mJsonBitmaps.toString());

                //set stickers
                if (stickerSet && countSticker > 0){
                    // Stickers are written from the static mSticker up to countSticker, which the
                    // sticker result and loadExistNote set to mSticker's size. A fresh JSONObject
                    // for each sticker keeps the entries separate.
                    for(int i=0; i < countSticker; i++){
                        mJsonSticker.put("stickerSet", "isSet");
                        mJsonSticker.put("name", mSticker.get(i).getName());
                        mJsonSticker.put("coordinateX", mSticker.get(i).getCoordinateX());
                        mJsonSticker.put("coordinateY", mSticker.get(i).getCoordinateY());
                        mJsonSticker.put("width", mSticker.get(i).getWidth());
                        mJsonSticker.put("height", mSticker.get(i).getHeight());
                        mJsonSticker.put("scaleFactor", mSticker.get(i).getScaleFactor());
                        mJsonSticker.put("lastAngle", mSticker.get(i).getLastAngle());
                        stickersList.add(mJsonSticker.toString());

                        mJsonSticker = new JSONObject();
                    }
                    entityToDo.setStickers(stickersList);
                }else{
                    mJsonSticker.put("stickerSet", "notSet");
                    stickersList.add(mJsonSticker.toString());
                    entityToDo.setStickers(stickersList);
                }

                //set frame
                if(frameSet)
                    entityToDo.setFrameName(frameName);
                else
                    entityToDo.setFrameName("notSet");

                //set alarm details
                if (isAlarmSet) {
                    // Month is stored 1-based and Hour in the form checkDateValue compares with
                    // HOUR_OF_DAY. Without an alarm, only Day is written, as 666.
                    mJsonAlarm.put("Day", pickedDay);
                    mJsonAlarm.put("Month", pickedMonth);
                    mJsonAlarm.put("Year", pickedYear);
                    mJsonAlarm.put("Hour", pickedHour);
                    mJsonAlarm.put("Minute", pickedMinute);
                }else{
                    mJsonAlarm.put("Day", 666);
                }
                entityToDo.setAlarm(mJsonAlarm.toString());

                // isNewNote decides between insert and update; a note loaded by id or from
                // To_DoActivity is updated. Only the update path refreshes widgets.
                if(isNewNote){
                    try {
                        ApplicationClass.appDatabase.entityToDoDAO().insertNote(entityToDo);
                    }catch (Exception e){
                        Toast.makeText(To_DoListActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                }else{
                    try {
                        ApplicationClass.appDatabase.entityToDoDAO().update(entityToDo);
                        //<editor-fold defaultstate="collapsed" desc= "Start Up Widget">
                        //update task widget, if it exists
                        SharedPreferences pref = getSharedPreferences(getString(R.string.todoSpName), MODE_PRIVATE);
                        String widgetID = pref.getString(GENERATED_ID + "_WidgetsToDo", "");
                        if (!widgetID.equalsIgnoreCase("")) {
                            //collect the widget ids saved for this note
                            String[] tempItems = widgetID.split(";");
                            List<String> prefWidgetIdItems = new ArrayList<>();
                            List<Integer> prefWidgetID = new ArrayList<>();
                            for (String tempItem : tempItems) {
                                boolean widgetPresent = pref.getBoolean(String.valueOf(tempItem), false);
                                if (widgetPresent) {
                                    if (!prefWidgetIdItems.contains(String.valueOf(tempItem))) {
                                        prefWidgetIdItems.add(tempItem);
                                    }
                                }
                            }
                            //keep only the widgets that still exist
                            int[] listWidgetID = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),
                                    ToDoWidgetProvider.class));
                            for (int tempId : listWidgetID) {
                                if (prefWidgetIdItems.contains(String.valueOf(tempId))) {
                                    prefWidgetID.add(tempId);
                                }
                            }
                            //if at least one value exist
                            if (prefWidgetID.size() > 0) {
                                Intent intent = new Intent(To_DoListActivity.this, ToDoWidgetProvider.class);
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                // pass the widget ids as an array
                                int[] ids = new int[prefWidgetID.size()];
                                for (int i = 0; i < prefWidgetID.size(); i++) {
                                    ids[i] = prefWidgetID.get(i);
                                }
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

                                editor = pref.edit();
                                editor.putBoolean("updateThisWidget", true);
                                editor.putString("ToDONotesPathUpdate", bmpNotesPath);
                                editor.putInt("ToDoTextColorUpdate", todoContent.getTextColor());
                                editor.putFloat("ToDoTextSizeUpdate", todoContent.getTextSize());
                                editor.putInt("ToDoTextGravityUpdate", todoContent.getGravity());
                                editor.putBoolean("ToDoTextStyleUpdate", todoContent.getIsBold());
                                editor.putInt("ToDoTextFontUpdate", todoContent.getFont());
                                editor.putInt("todoSizeUpdate", todoNotesList.size());

                                editor.putBoolean("todoUpdateSet", true);
                                for (int i = 0; i < todoNotesList.size(); i++) {
                                    editor.putBoolean("isFinished_Update" + i, todoNotesList.get(i).isFinished());
                                    editor.putBoolean("shouldBeFocused_Update" + i, todoNotesList.get(i).getFocused());
                                    editor.putInt("bulletPicked_Update" + i, todoNotesList.get(i).getBulletPicked());
                                    editor.putInt("scribblePicked_Update" + i, todoNotesList.get(i).getScribblePicked());
                                    editor.putString("taskText_Update" + i, todoNotesList.get(i).getTitle().getText());
                                }
                                editor.apply();
                                sendBroadcast(intent);
                            }
                        }
                        //</editor-fold>
                    }catch (Exception e){
                        Toast.makeText(To_DoListActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                }
                // Returns 1 only after the insert, or the update and any widget refresh,
                // completed; the 99 at the end covers JSON and other errors raised while building
                // the entity.
                return 1;
            }catch (JSONException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return 99;
        }
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // To_DoActivity.newNote is set true on success and false otherwise, and a failure also
            // shows a toast.
            if(integer==1){
                To_DoActivity.newNote = true;
            }else{
                To_DoActivity.newNote = false;
                Toast.makeText(To_DoListActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            }
            backIsPressed();
        }
    }
    /**
     * Deletes entityToDo's row off the main thread. On success it sets To_DoActivity.newNote and
     * closes the screen; on failure the screen stays open with no message, and the image files the
     * caller removed before starting this task are already gone.
     */
    private class DeleteToDoNotes extends AsyncTask<Integer, Void, Integer>{

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                ApplicationClass.appDatabase.entityToDoDAO().delete(entityToDo);
                return 1;
            }catch (Exception e){
                e.printStackTrace();
            }
            return 99;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer==1){
                To_DoActivity.newNote = true;
                backIsPressed();
            }
        }
    }
    /**
     * Loads the note with ID noteId off the main thread. A null result means the note no longer
     * exists, so the screen switches to a new note with a fresh ID. An exception returns false and
     * leaves the screen with its defaults.
     */
    private class ReadToDoNote extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                entityToDo = ApplicationClass.appDatabase.entityToDoDAO().findByID(noteId);
                return true;
            }catch (Exception e){

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean){
                if(entityToDo!=null){
                    // Setting isReadFromDatabase stops loadExistNote from replacing the fetched entity with
                    // To_DoActivity.entityToDo.
                    isReadFromDatabase = true;
                    isNewNote = false;
                    loadExistNote();
                }else{
                    // The null result is replaced with an empty entity so a later save has an
                    // object to fill, and from here on the note is treated as new.
                    entityToDo = new EntityToDo();
                    isNewNote = true;
                    generateID();
                    disableDelete();
                    Toast.makeText(To_DoListActivity.this, getResources().getString(R.string.deleteNoteMsg), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
