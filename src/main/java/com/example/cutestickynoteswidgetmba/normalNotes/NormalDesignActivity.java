/*
 * Activity that edits one sticky note: a title and content text, a background, stickers, a frame,
 * a drawing and an optional reminder, all layered inside previewHolder. Tapping a tool button only
 * plays a press animation, and the animation's end opens the matching editor screen with the
 * current state in extras; onActivityResult then writes the returned choices back into fields and
 * views. An existing note is read from the database by ReadNormalNote or taken from
 * NormalActivity.entityNotes, and loadExistNote parses its JSON columns, while a new note gets a
 * random GENERATED_ID. Saving first captures previewHolder as a PNG and copies temporary
 * background and drawing files to permanent ones. It then checks the reminder time and runs
 * SaveNormalNotes, which serializes everything back to JSON, inserts or updates the row and
 * refreshes linked widgets.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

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
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.NormalActivity;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.widgets.WidgetProvider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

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

public class NormalDesignActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    EditText editTextTitle, editTextContent;
    ConstraintLayout coordinatorLayout;
    ImageView stickyNotesBg, frameImgView;
    ImageView textActivityBtn, backgroundActivityBtn, stickerActivityBtn, frameActivityBtn, discardNotesBtn, saveNotesBtn, drawingBtn, btnBack, alarmBtn;
    ImageView drawingImgHolder, titleFrame, contentFrame;
    TextView titleHint, contentHint, oneLetter, textSave, textDelete;
    Bitmap bmpNotes;
    String bmpNotesPath;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * must stay distinct, or one screen's result would be handled as another's.
     */
    private final int TEXT_CODE = 6587, BACKGROUND_CODE = 7845, STICKER_CODE = 2135, FRAME_CODE = 4236, DRAWING_CODE = 3258, ALARM_CODE = 5469;
    RelativeLayout previewHolder, StickersLayout, loadingScreen, titleHolder, contentHolder;
    /**
     * Models holding text and style for the title and content. SaveNormalNotes serializes these,
     * not the EditTexts, so the typed text is copied into them before any editor screen opens and
     * before saving.
     */
    CustomText title, content;
    /**
     * Number of stickers SaveNormalNotes writes; it comes from the loaded list in loadExistNote or
     * from mSticker.size() after the sticker screen returns.
     */
    int countSticker;
    Sticker currentSticker;
    Intent mIntent;
    StickerImage stickerImage;
    /**
     * Full display size in pixels, read from the system resources rather than the activity window,
     * and handed to every StickerImage as its canvas size.
     */
    public static int CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT;
    /**
     * Static reference to the current instance, replaced on every onCreate.
     */
    public static NormalDesignActivity mNormalDesignActivity;
    /**
     * Size of previewHolder, measured just before the drawing screen opens; both stay zero until
     * that first happens.
     */
    public static int PREVIEW_HEIGHT, PREVIEW_WIDTH;
    /**
     * True after the content field gains focus, false after the title field does; initViews resets
     * it to false.
     */
    private boolean titleContent;
    /**
     * Chooses insert over update in SaveNormalNotes. It comes from the mode extra, default true,
     * and ReadNormalNote sets it again from the database result.
     */
    boolean isNewNote;

    /**
     * Current background: a drawable name containing card, or a file path for any other image; it
     * starts empty in onCreate.
     */
    String bmpBGPath = "";


    /**
     * Sticker models of the note in layer order; the StickerImage built from entry i is given
     * index i. The sticker result rebuilds the overlay from this static list rather than from
     * extras.
     */
    public static ArrayList<Sticker> mSticker;
    Vibrator vibrator;
    Animation btnClickAnim;
    EntityNotes entityNotes;

    /**
     * Editor of the appSpName preferences at first, but the delete dialog and the widget refresh
     * reassign it, so later apply calls go to whichever preferences were set last.
     */
    private SharedPreferences.Editor editor;


    /**
     * Database id from the NoteClickId extra; -1 means none was passed and the note is not read
     * from the database.
     */
    int noteId;
    String backgroundChoice;

    int fontSize;

    AlertDialog.Builder dialogText;

    String titleText, contentText;

    String fontNameTitle, fontNameContent;
    Typeface pickedFontTitle, pickedFontContent;

    /**
     * Drawable name of the chosen frame, empty when no frame is set.
     */
    String frameName = "";
    /**
     * bgTempMade and drawingTempMade mark that bmpBGPath or drawingPath points to a temporary file
     * returned by an editor screen, which saveFromTempPath must copy to a permanent file and then
     * delete.
     */
    boolean stickerSet = false, frameSet = false, isDrawingMade = false, isReadFromDatabase, isBgSet, bgTempMade = false, drawingTempMade = false, isAlarmSet = false;
    /**
     * Id of the note being edited. It is the row id, it names the saved PNG files, and it keys the
     * notification and widget preferences.
     */
    public static int GENERATED_ID;


    /**
     * The New paths hold the permanent copies made at save time; SaveNormalNotes stores these, not
     * the temporary drawingPath and bmpBGPath.
     */
    String drawingPath = "", drawingPathNew = "", bmpBGPathNew = "";
    /**
     * Action chosen by the last tap; onClick sets it and the click animation's end reads it, so
     * every action runs only after its animation. Its starting value -1 matches no case.
     */
    int idBtnClick = -1;
    private SharedPreferences sharedPrefBgCards;

    /**
     * Reminder date and time, month 1-based, hour compared as 24-hour. The -1 defaults stand until
     * an alarm result or a loaded note fills them.
     */
    int pickedDay = -1, pickedMonth = -1, pickedYear = -1, pickedHour, pickedMinute;
    /**
     * Milliseconds spanning the whole days until the reminder day, added as they stand to the
     * delay computed in checkDateValue.
     */
    long numDays;


    Random randomID;

    ImageView bgImage;
    ImageView bgDrawing, bgBackground, bgSticker, bgFrame, bgText, bgAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout can't be inflated, even for lack of memory, an error is shown and finish
        // is called; finish does not return from onCreate, so the steps below still run.
        try {
            setContentView(R.layout.activity_normal_notes);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // Theme images and label colors come from ApplicationClass values and are applied before
        // the editor state is set up.
        setBG();
        setBtnBG();
        updateTextColor();

        // Both predefined-background markers are reset to -1 so no card shows as picked;
        // loadExistNote writes one of them again when the note uses a numbered card.
        sharedPrefBgCards = getSharedPreferences(getString(R.string.appSpName), Context.MODE_PRIVATE);
        editor = sharedPrefBgCards.edit();
        editor.putInt("predefineNormalBgPicked", -1);
        editor.putInt("predefineSpecialBgPicked", -1);
        editor.apply();

        mNormalDesignActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();

        bmpNotesPath = "";

        bmpBGPath = "";

        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        entityNotes = new EntityNotes();
        stickerImage = null;
        dialogText = new AlertDialog.Builder(this);
        // Screen size from Resources.getSystem, so it is the whole display in pixels and not the
        // space this activity gets.
        CROPPED_DIMENSION_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
        CROPPED_DIMENSION_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        countSticker = 0;
        fontSize = 15;


        try {
            // initViews and initListeners must run before setDefaultText, which finishes the
            // activity when the EditTexts were not found.
            initViews();
            initListeners();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // New models start with title size 20 and both texts aligned to the start; loadExistNote
        // or a text result may replace these later.
        setDefaultText();
        stickerSet = false;

        // The mode extra defaults to true, so an intent without it opens a new note.
        isNewNote = mIntent.getBooleanExtra("mode", true);
        noteId = mIntent.getIntExtra("NoteClickId", -1);

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);


        // The action for idBtnClick runs when the press animation ends, so each button responds
        // only after its animation has played.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Mapping set in onClick: 1 text, 2 sticker, 3 alarm, 4 drawing, 5 background, 6
                // frame, 7 back, 8 delete, 9 save.
                switch (idBtnClick) {
                    case 1:
                        Intent mIntent = new Intent(NormalDesignActivity.this, TextActivity.class);

                        // Analytics events are logged only when the hasFlurry string resource
                        // equals yes, ignoring case; every case repeats the same check.
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text edit");
                        }

                        // Each editor screen receives the current text plus the sticker,
                        // background, frame and drawing state. Cases 2, 4, 5 and 6 repeat the same
                        // extras. sendTitleText and sendContentText also copy the text into the
                        // models.
                        titleText = editTextTitle.getText().toString();
                        contentText = editTextContent.getText().toString();
                        // Only the text screen receives the Mode flag; every editor screen except
                        // the alarm screen gets typeNotes 1.
                        mIntent.putExtra("Mode", true);
                        mIntent.putExtra("typeNotes", 1);
                        sendTitleText(mIntent, titleText);
                        sendContentText(mIntent, contentText);

                        mIntent.putExtra("StickerSet", stickerSet);
                        mIntent.putExtra("bgPath", bmpBGPath);
                        mIntent.putExtra("FrameSet", frameSet);
                        mIntent.putExtra("frameName", frameName);
                        mIntent.putExtra("isDrawingMade", isDrawingMade);
                        mIntent.putExtra("drawingPath", drawingPath);

                        startActivityForResult(mIntent, TEXT_CODE);
                        break;

                    case 2:

                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Sticker opened");
                        }

                        mIntent = new Intent(NormalDesignActivity.this, StickerActivity.class);

                        titleText = editTextTitle.getText().toString();
                        contentText = editTextContent.getText().toString();
                        sendTitleText(mIntent, titleText);
                        sendContentText(mIntent, contentText);

                        mIntent.putExtra("StickerSet", stickerSet);
                        mIntent.putExtra("bgPath", bmpBGPath);
                        mIntent.putExtra("FrameSet", frameSet);
                        mIntent.putExtra("frameName", frameName);
                        mIntent.putExtra("isDrawingMade", isDrawingMade);
                        mIntent.putExtra("drawingPath", drawingPath);
                        mIntent.putExtra("typeNotes", 1);


                        startActivityForResult(mIntent, STICKER_CODE);

                        break;

                    case 3:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Alarm opened");
                        }

                        mIntent = new Intent(NormalDesignActivity.this, AlarmActivity.class);

                        // The alarm screen receives only whether a reminder is already set, not
                        // the picked date or time.
                        mIntent.putExtra("AlarmIsSet", isAlarmSet);
                        startActivityForResult(mIntent, ALARM_CODE);
                        break;


                    case 4:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Drawing opened");
                        }

                        // The preview's size is read here, after layout, and published through the
                        // static PREVIEW fields just before the drawing screen starts.
                        PREVIEW_WIDTH = previewHolder.getWidth();
                        PREVIEW_HEIGHT = previewHolder.getHeight();


                        mIntent = new Intent(NormalDesignActivity.this, DrawingActivity.class);

                        titleText = editTextTitle.getText().toString();
                        contentText = editTextContent.getText().toString();
                        sendTitleText(mIntent, titleText);
                        sendContentText(mIntent, contentText);

                        mIntent.putExtra("StickerSet", stickerSet);
                        mIntent.putExtra("bgPath", bmpBGPath);
                        mIntent.putExtra("FrameSet", frameSet);
                        mIntent.putExtra("frameName", frameName);
                        mIntent.putExtra("isDrawingMade", isDrawingMade);
                        mIntent.putExtra("drawingPath", drawingPath);
                        mIntent.putExtra("typeNotes", 1);


                        startActivityForResult(mIntent, DRAWING_CODE);
                        break;


                    case 5:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Background notes opened");
                        }

                        mIntent = new Intent(NormalDesignActivity.this, BackGroundActivity.class);

                        titleText = editTextTitle.getText().toString();
                        contentText = editTextContent.getText().toString();

                        sendTitleText(mIntent, titleText);
                        sendContentText(mIntent, contentText);

                        mIntent.putExtra("StickerSet", stickerSet);
                        mIntent.putExtra("bgPath", bmpBGPath);
                        mIntent.putExtra("FrameSet", frameSet);
                        mIntent.putExtra("frameName", frameName);
                        mIntent.putExtra("isDrawingMade", isDrawingMade);
                        mIntent.putExtra("drawingPath", drawingPath);
                        mIntent.putExtra("typeNotes", 1);

                        startActivityForResult(mIntent, BACKGROUND_CODE);
                        break;

                    case 6:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Frame opened");
                        }

                        titleText = editTextTitle.getText().toString();
                        contentText = editTextContent.getText().toString();

                        Intent intent = new Intent(NormalDesignActivity.this, FrameActivity.class);

                        sendTitleText(intent, titleText);
                        sendContentText(intent, contentText);

                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        intent.putExtra("typeNotes", 1);

                        startActivityForResult(intent, FRAME_CODE);

                        break;
                    case 7:

                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Back is pressed");
                        }

                        // Discard confirmation: Yes leaves through backIsPressed, which may show
                        // an ad first, and No only closes the dialog, keeping every edit.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NormalDesignActivity.this);
                        builder.setTitle(getString(R.string.discard_all));
                        builder.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                backIsPressed();

                            }
                        });
                        builder.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int arg1) {


                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    case 8:

                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Delete is pressed");
                        }

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(NormalDesignActivity.this);
                        builder2.setTitle(getString(R.string.deleteEntryAskText));
                        builder2.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {

                                // On Yes the background and drawing files are removed, both the
                                // current and the permanent copies. The notification flag under
                                // this id is set to true, the same value checkDateValue writes
                                // when it drops a past reminder, and then the row is deleted in
                                // the background.
                                deleteBG(true);
                                deleteDrawing(true);

                                SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), Context.MODE_PRIVATE);
                                editor = prefNotif.edit();
                                editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                editor.apply();

                                new DeleteNormalNotes().execute();


                            }
                        });
                        builder2.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int arg1) {


                            }
                        });
                        AlertDialog alert2 = builder2.create();
                        alert2.show();

                        break;


                    case 9:

                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Save is pressed");
                        }


                        // The text is copied into the models, focus is taken away and the frame
                        // markers and hints are hidden, so the screenshot taken by prnScrStickers
                        // shows only the note itself.
                        String title_ = editTextTitle.getText().toString();
                        String content_ = editTextContent.getText().toString();


                        editTextTitle.setFocusable(false);
                        editTextContent.setFocusable(false);

                        title.setText(title_);
                        content.setText(content_);
                        titleFrame.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.GONE);
                        titleHint.setVisibility(View.GONE);
                        contentHint.setVisibility(View.GONE);
                        previewHolder.invalidate();

                        // Its boolean result is ignored; if capture fails, bmpNotesPath stays
                        // empty and is saved that way.
                        prnScrStickers();

                        // Permanent image copies must exist before checkDateValue, because all of
                        // its outcomes can end in SaveNormalNotes, which stores the New paths.
                        saveFromTempPath();
                        checkDateValue();

                        break;


                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });



        // Creates the ad manager if there is none yet, then registers this activity for its
        // callbacks; onInterstitialClose is the one that acts, by finishing.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Sets the initial stacking of the note layers before any content is loaded.
        viewsPriority();

        // A note id means a database read in the background. Without one, mode false loads the
        // note held by NormalActivity, and a new note gets a random id with delete hidden.
        if (noteId != -1) {
            new ReadNormalNote().execute();
        } else {
            if (!isNewNote) {
                loadExistNote();
            } else {
                generateID();
                disableDelete();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad manager's inApp flag is set true on resume and false again in onPause.
        WebelinxAdManager.inApp = true;

        //add listener to the AdManager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions open in onStart and close in onStop under the same resource check, so
        // every started session gets its matching end.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }

    }

    /**
     * Fills the models, editors and overlays from entityNotes. When isReadFromDatabase is true,
     * ReadNormalNote has already loaded entityNotes. Otherwise the note is taken from
     * NormalActivity.entityNotes. A missing JSON key or a null field ends in the catch, which
     * shows an error and finishes.
     */
    private void loadExistNote() {
        JSONObject titleJSON_, contentJSON_, alarmJSON_, pathsBGJSON, stickerJSON_;

        String stickersJSON_;
        ArrayList<String> stickersJSONList;
        String bmpPath;

        if (!isReadFromDatabase) {
            entityNotes = NormalActivity.entityNotes;
        }
        try {

            // Reusing the stored id makes the later save update this row and overwrite the same
            // image file names.
            GENERATED_ID = entityNotes.getId();
            enableDelete();

            String titleTmp = entityNotes.getTitle();
            // The title column is JSON with keys Text, TextColor, TextSize, TextGravity, TextStyle
            // and TextFont, exactly as SaveNormalNotes writes them; the content column uses the
            // same keys.
            titleJSON_ = new JSONObject(titleTmp);

            title.setText(titleJSON_.getString("Text"));
            title.setTextColor(titleJSON_.getInt("TextColor"));
            title.setTextSize((float) titleJSON_.getDouble("TextSize"));
            title.setGravity(titleJSON_.getInt("TextGravity"));
            title.setIsBold(titleJSON_.getBoolean("TextStyle"));
            title.setFont(titleJSON_.getInt("TextFont"));


            String contentTmp = entityNotes.getContent();
            contentJSON_ = new JSONObject(contentTmp);

            content.setText(contentJSON_.getString("Text"));
            content.setTextColor(contentJSON_.getInt("TextColor"));
            content.setTextSize((float) contentJSON_.getDouble("TextSize"));
            content.setGravity(contentJSON_.getInt("TextGravity"));
            content.setIsBold(contentJSON_.getBoolean("TextStyle"));
            content.setFont(contentJSON_.getInt("TextFont"));

            // The EditTexts mirror the models, with the hint drawn in the text color.
            editTextTitle.setTextSize(title.getTextSize());
            editTextTitle.setHintTextColor(title.getTextColor());
            editTextTitle.setGravity(title.getGravity());
            editTextTitle.setTextColor(title.getTextColor());
            editTextTitle.setText(title.getText());

            try {
                // Fonts are assets named by number, so font 3 gives font/font3.ttf. If loading
                // throws, the error is swallowed and pickedFontTitle keeps whatever it held
                // before.
                fontNameTitle = "font/font" + title.getFont() + ".ttf";
                pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);
            } catch (RuntimeException r) {
            }


            if (title.getIsBold()) {
                editTextTitle.setTypeface(pickedFontTitle, Typeface.BOLD);
                titleHint.setTypeface(pickedFontTitle, Typeface.BOLD);
            } else {
                editTextTitle.setTypeface(pickedFontTitle, Typeface.NORMAL);
                titleHint.setTypeface(pickedFontTitle, Typeface.NORMAL);
            }


            editTextContent.setTextSize(content.getTextSize());
            editTextContent.setHintTextColor(content.getTextColor());
            editTextContent.setGravity(content.getGravity());
            editTextContent.setTextColor(content.getTextColor());
            editTextContent.setText(content.getText());

            try {
                fontNameContent = "font/font" + content.getFont() + ".ttf";
                pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);
            } catch (RuntimeException r) {
            }

            if (content.getIsBold()) {
                editTextContent.setTypeface(pickedFontContent, Typeface.BOLD);
                contentHint.setTypeface(pickedFontContent, Typeface.BOLD);
            } else {
                editTextContent.setTypeface(pickedFontContent, Typeface.NORMAL);
                contentHint.setTypeface(pickedFontContent, Typeface.NORMAL);
            }


            bmpPath = entityNotes.getBitmapPath();
            // The bitmap-path column holds BgBmp for the background, BgNotes for the saved preview
            // image, and DrawingImage, which is notSet when there is no drawing.
            pathsBGJSON = new JSONObject(bmpPath);
            bmpBGPath = pathsBGJSON.getString("BgBmp");
            bmpNotesPath = pathsBGJSON.getString("BgNotes");
            drawingPath = pathsBGJSON.getString("DrawingImage");


            // A new Object as the signature gives each load a unique cache key, so Glide loads the
            // image afresh instead of serving a cached copy for the same path.
            ObjectKey signature = new ObjectKey(new Object());


            if (stickyNotesBg != null) {
                // A background name containing card is a drawable looked up by name; any other
                // value is loaded as a file path.
                if (bmpBGPath.contains("card")) {
                    if (bmpBGPath.contains("special_card"))
                    {
                        // Only a name exactly 14 characters long is parsed: its last character is
                        // read as a one-digit index and stored as the picked special card, so a
                        // name ending in 7 stores 7. Names of other lengths leave the marker at
                        // -1.
                        if (bmpBGPath.length() == 14) {
                            char c = bmpBGPath.charAt(13);
                            String s = Character.toString(c);
                            int idBGW = Integer.parseInt(s);
                            editor.putInt("predefineSpecialBgPicked", idBGW);
                            editor.apply();
                        }
                    } else
                    {
                        // Normal cards use the same scheme at length 6: the sixth character is the
                        // index, so a name ending in 4 stores 4.
                        if (bmpBGPath.length() == 6) {
                            char c = bmpBGPath.charAt(5);
                            String s = Character.toString(c);
                            int idBGW = Integer.parseInt(s);
                            editor.putInt("predefineNormalBgPicked", idBGW);
                            editor.apply();
                        }
                    }

                    stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                    // getIdentifier resolves the drawable by name at run time and returns 0 when
                    // none matches.
                    int identifier = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                    try {
                        GlideApp.with(this).load(identifier).signature(signature).into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }

                } else   //BG picked from gallery
                {
                    try {
                        GlideApp.with(this).load(bmpBGPath).signature(signature).into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
                // isBgSet follows whether the background view exists, not whether a path was
                // stored.
                isBgSet = true;
            } else
            {
                isBgSet = false;
            }

            // The string notSet marks that there is no drawing; any other value is loaded as a
            // drawing file.
            if (!drawingPath.equalsIgnoreCase("notSet")) {
                isDrawingMade = true;
                if (drawingImgHolder != null) {
                    try {
                        GlideApp.with(this).load(drawingPath).signature(signature).into(drawingImgHolder);
                        drawingImgHolder.setVisibility(View.VISIBLE);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                isDrawingMade = false;
            }

            // A frame name of notSet means no frame; otherwise it is a drawable name resolved at
            // run time.
            String frameName_ = entityNotes.getFrameName();
            if (!frameName_.equalsIgnoreCase("notSet")) {
                frameSet = true;
                frameName = frameName_;
                frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            } else {
                frameSet = false;
                frameName = "";
            }


            // The stickers column is a list of JSON strings. An entry whose stickerSet is notSet
            // means no stickers; otherwise each entry carries name, coordinates, width, height,
            // scaleFactor and lastAngle.
            stickersJSONList = entityNotes.getStickers();
            stickerJSON_ = new JSONObject(stickersJSONList.get(0));
            stickersJSON_ = stickerJSON_.getString("stickerSet");
            if (!stickersJSON_.equalsIgnoreCase("notSet")) {
                if (stickersJSONList.size() > 0) {
                    stickerSet = true;
                    countSticker = stickersJSONList.size();

                    for (int i = 0; i < stickersJSONList.size(); i++) {
                        currentSticker = new Sticker();
                        stickerJSON_ = new JSONObject(stickersJSONList.get(i));
                        currentSticker.setName(stickerJSON_.getString("name"));
                        currentSticker.setCoordinateX((float) stickerJSON_.getDouble("coordinateX"));
                        currentSticker.setCoordinateY((float) stickerJSON_.getDouble("coordinateY"));
                        currentSticker.setWidth(stickerJSON_.getInt("width"));
                        currentSticker.setHeight(stickerJSON_.getInt("height"));
                        currentSticker.setScaleFactor((float) stickerJSON_.getDouble("scaleFactor"));
                        currentSticker.setLastAngle((float) stickerJSON_.getDouble("lastAngle"));

                        // Each restored sticker becomes a StickerImage given index i, the same
                        // position its model takes in mSticker.
                        stickerImage = new StickerImage(this, currentSticker.getName(), null, currentSticker.getCoordinateX(),
                                currentSticker.getCoordinateY(), currentSticker.getWidth(), currentSticker.getHeight(),
                                currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i);
                        stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);
                        StickersLayout.addView(stickerImage);
                        stickerImage.invalidate();
                        mSticker.add(currentSticker);
                    }
                }
            } else
                stickerSet = false;

            String alarmTmp = entityNotes.getAlarm();
            alarmJSON_ = new JSONObject(alarmTmp);


            // The day is looked up under Day, then under day. When neither is present and
            // non-null, 666 is used, the value SaveNormalNotes writes when no reminder is set.
            if (!alarmJSON_.isNull("Day") && alarmJSON_.has("Day")) {
                this.pickedDay = alarmJSON_.getInt("Day");
            } else if (!alarmJSON_.isNull("day") && alarmJSON_.has("day")) {
                this.pickedDay = alarmJSON_.getInt("day");
            } else {
                this.pickedDay = 666;
            }


            if (this.pickedDay != 666) {
                isAlarmSet = true;
                this.pickedMonth = alarmJSON_.getInt("Month");
                this.pickedYear = alarmJSON_.getInt("Year");
                this.pickedHour = alarmJSON_.getInt("Hour");
                this.pickedMinute = alarmJSON_.getInt("Minute");
                // Whole days from today to the stored day, in milliseconds, as the alarm screen
                // returns them.
                Calendar storedDay = Calendar.getInstance();
                storedDay.set(pickedYear, pickedMonth - 1, pickedDay);
                numDays = Math.round((storedDay.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0) * 86400000L;
            } else {
                isAlarmSet = false;
                pickedDay = 0;

            }

            // Called again after loading so the restored drawing, stickers and frame sit in the
            // right order.
            viewsPriority();
        } catch (NullPointerException | OutOfMemoryError | JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    /**
     * Creates fresh title and content models and applies their size, gravity and numbered fonts to
     * the EditTexts and hints. If initViews found no EditTexts, it shows an error and finishes
     * instead.
     */
    private void setDefaultText() {

        title = new CustomText();
        content = new CustomText();

        title.setTextSize(20);
        title.setGravity(Gravity.START);
        content.setGravity(Gravity.START);

        if (editTextContent != null && editTextTitle != null) {
            editTextTitle.setTextSize(title.getTextSize());
            editTextTitle.setGravity(title.getGravity());

            editTextContent.setTextSize(content.getTextSize());
            editTextContent.setGravity(content.getGravity());

            try {
                fontNameTitle = "font/font" + title.getFont() + ".ttf";
                pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);

                fontNameContent = "font/font" + content.getFont() + ".ttf";
                pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);


                editTextTitle.setTypeface(pickedFontTitle);
                editTextContent.setTypeface(pickedFontContent);

                titleHint.setTypeface(pickedFontTitle);
                contentHint.setTypeface(pickedFontContent);

            } catch (RuntimeException r) {
            }


        } else {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    /**
     * Binds every view of activity_normal_notes. findViewById gives null for ids missing from the
     * layout, and only some later uses check for that.
     */
    public void initViews() throws Exception {

        loadingScreen = findViewById(R.id.loadingSaveScreen);
        coordinatorLayout = findViewById(R.id.activity_design_holder);
        previewHolder = findViewById(R.id.preview_holder);
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);
        editTextTitle = findViewById(R.id.input_title);
        editTextContent = findViewById(R.id.input_content);
        stickyNotesBg = findViewById(R.id.backgroundNotes);
        frameImgView = findViewById(R.id.frameImgHolder);
        textActivityBtn = findViewById(R.id.text_activity_btn);
        backgroundActivityBtn = findViewById(R.id.background_activity_btn);
        stickerActivityBtn = findViewById(R.id.stickers_activity_btn);
        frameActivityBtn = findViewById(R.id.frame_activity_btn);
        discardNotesBtn = findViewById(R.id.discard_notes_btn);
        saveNotesBtn = findViewById(R.id.save_notes_btn);
        drawingBtn = findViewById(R.id.paint_activity_btn);
        btnBack = findViewById(R.id.btnBack);
        alarmBtn = findViewById(R.id.alarm_activity_btn);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);
        titleFrame = findViewById(R.id.frameTitlePick);
        contentFrame = findViewById(R.id.frameContentPick);
        titleHint = findViewById(R.id.input_title_hint);
        contentHint = findViewById(R.id.input_content_hint);
        titleHolder = findViewById(R.id.input_title_holder);
        contentHolder = findViewById(R.id.input_content_holder);
        textDelete = findViewById(R.id.textDiscard);
        textSave = findViewById(R.id.textSave);
        oneLetter = findViewById(R.id.oneLetter);

        titleContent = false;
        backgroundChoice = "";

    }

    /**
     * All nine tool buttons share onClick. Focus shows the frame marker of the focused field and
     * hides the other, and each text watcher shows its hint only while its field is empty.
     */
    private void initListeners() throws Exception {

        textActivityBtn.setOnClickListener(this);
        backgroundActivityBtn.setOnClickListener(this);
        stickerActivityBtn.setOnClickListener(this);
        frameActivityBtn.setOnClickListener(this);
        discardNotesBtn.setOnClickListener(this);
        saveNotesBtn.setOnClickListener(this);
        drawingBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        alarmBtn.setOnClickListener(this);

        editTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFrame.setVisibility(View.VISIBLE);
                    contentFrame.setVisibility(View.GONE);
                    titleContent = false;
                }
            }
        });


        editTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFrame.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    titleContent = true;
                }
            }
        });


        editTextTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length of the field is read after the change, so the hint reappears exactly
                // when the last character is deleted.
                if (editTextTitle.getText().length() != 0) {
                    titleHint.setVisibility(View.GONE);
                } else {
                    titleHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextContent.getText().length() != 0) {
                    contentHint.setVisibility(View.GONE);
                } else {
                    contentHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });



    }

    /**
     * Delete is offered only for notes that already exist; the null checks let this run even if
     * the views were not found.
     */
    private void enableDelete() {
        if (discardNotesBtn != null) {
            discardNotesBtn.setVisibility(View.VISIBLE);
        }
        if (textDelete != null) {
            textDelete.setVisibility(View.VISIBLE);
        }
    }

    private void disableDelete() {
        if (discardNotesBtn != null) {
            discardNotesBtn.setVisibility(View.GONE);
        }
        if (textDelete != null) {
            textDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Draws an id from 0 to 999998 with nextInt(999999). If it equals the id of a note in
     * NormalActivity.listNotes, generateID is called again to draw a new one; errors while reading
     * the list are ignored and keep the last id drawn.
     */
    private void generateID() {
        randomID = new Random();
        GENERATED_ID = randomID.nextInt(999999);

        try {

            if (NormalActivity.listNotes != null && NormalActivity.listNotes.size() > 0) {
                for (int i = 0; i < NormalActivity.listNotes.size(); i++) {
                    if (GENERATED_ID == NormalActivity.listNotes.get(i).getId()) {
                        generateID();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The screen background is the drawable named by the prefix_bg string followed by
     * ApplicationClass.bgNum, so bgNum 2 appends 2 to that prefix, found by name at run time.
     */
    private void setBG() {

        bgImage = findViewById(R.id.bgImage);
        String nameOfResource = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int _idOfResource = getResources().getIdentifier(nameOfResource, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(_idOfResource).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Every tool button background gets one shared drawable, named by prefix_btn plus
     * ApplicationClass.bgBtnNum; views not found are skipped.
     */
    private void setBtnBG() {

        bgAlarm = findViewById(R.id.bg_alarm_btn);
        bgBackground = findViewById(R.id.bg_background_btn);
        bgDrawing = findViewById(R.id.bg_drawing_btn);
        bgFrame = findViewById(R.id.bg_frames_btn);
        bgSticker = findViewById(R.id.bg_sticker_btn);
        bgText = findViewById(R.id.bg_text_btn);


        String nameOfResource = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
        int _idOfResource = getResources().getIdentifier(nameOfResource, "drawable", getPackageName());
        try {
            if (bgAlarm != null) {
                GlideApp.with(this).load(_idOfResource).into(bgAlarm);
            }
            if (bgBackground != null) {
                GlideApp.with(this).load(_idOfResource).into(bgBackground);
            }
            if (bgDrawing != null) {
                GlideApp.with(this).load(_idOfResource).into(bgDrawing);
            }
            if (bgFrame != null) {
                GlideApp.with(this).load(_idOfResource).into(bgFrame);
            }
            if (bgSticker != null) {
                GlideApp.with(this).load(_idOfResource).into(bgSticker);
            }
            if (bgText != null) {
                GlideApp.with(this).load(_idOfResource).into(bgText);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Applies ApplicationClass.textColor to the nine labels under the tool buttons and the home,
     * delete and save labels.
     */
    private void updateTextColor() {

        ArrayList<TextView> arrTv = new ArrayList<>();

        TextView textView_text = findViewById(R.id.textView_text);
        arrTv.add(textView_text);

        TextView textView_paint = findViewById(R.id.textView_paint);
        arrTv.add(textView_paint);

        TextView textView_background = findViewById(R.id.textView_background);
        arrTv.add(textView_background);

        TextView textView_sticker = findViewById(R.id.textView_sticker);
        arrTv.add(textView_sticker);

        TextView textView_frame = findViewById(R.id.textView_frame);
        arrTv.add(textView_frame);

        TextView textView_alarm = findViewById(R.id.textView_alarm);
        arrTv.add(textView_alarm);

        TextView textHome = findViewById(R.id.textHome);
        arrTv.add(textHome);

        TextView textDelete = findViewById(R.id.textDiscard);
        arrTv.add(textDelete);

        TextView textSave = findViewById(R.id.textSave);
        arrTv.add(textSave);

        for (int i = 0; i < arrTv.size(); i++) {
            arrTv.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Only starts the press animation and records which action to run; the action itself runs in
     * the animation listener. A second tap before the animation ends overwrites idBtnClick, so
     * only the last choice runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stickers_activity_btn:
                stickerActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.text_activity_btn:
                textActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.paint_activity_btn:
                drawingBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;
            case R.id.background_activity_btn:
                backgroundActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 7;
                break;

            case R.id.discard_notes_btn:
                discardNotesBtn.startAnimation(btnClickAnim);
                idBtnClick = 8;
                break;
            case R.id.frame_activity_btn:
                frameActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;
            case R.id.save_notes_btn:
                saveNotesBtn.startAnimation(btnClickAnim);
                idBtnClick = 9;
                break;

            case R.id.alarm_activity_btn:
                alarmBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
        }
    }

    /**
     * Captures previewHolder through its drawing cache and writes a full-quality PNG named
     * normalBmpNotes plus GENERATED_ID into a folder named after the package under the files
     * directory, so id 4521 gives normalBmpNotes4521.png. Each save of the same note overwrites
     * that file. Any exception returns false with bmpNotesPath left empty.
     */
    public boolean prnScrStickers()
    {
        try {

            previewHolder.setDrawingCacheEnabled(true);
            bmpNotes = previewHolder.getDrawingCache();


            File filesDir = getFilesDir();
            File imageFile = new File(filesDir.getAbsolutePath() + File.separator + getPackageName());
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            File mainBmp = new File(imageFile + "/normalBmpNotes" + GENERATED_ID + ".png");


            OutputStream ous = null;
            bmpNotesPath = "";
            ous = new FileOutputStream(mainBmp);
            bmpNotes.compress(Bitmap.CompressFormat.PNG, 100, ous);
            ous.flush();
            ous.close();

            bmpNotesPath = mainBmp.getAbsolutePath();

            // The cache is turned off on success and in the catch alike, so the preview does not
            // keep it enabled.
            previewHolder.setDrawingCacheEnabled(false);

            return true;
        } catch (Exception e) {
            previewHolder.setDrawingCacheEnabled(false);
            return false;
        }

    }

    /**
     * Copies the text into the title model and sends it with its style under keys starting with
     * title; sendContentText does the same under content keys. The text screen replies under
     * capitalized keys such as TitleSize, which onActivityResult reads.
     */
    public void sendTitleText(Intent mIntent, String editText) {
        title.setText(editText);
        mIntent.putExtra("title", editText);
        mIntent.putExtra("titleSize", title.getTextSize());
        mIntent.putExtra("titleColor", title.getTextColor());
        mIntent.putExtra("titleGravity", title.getGravity());
        mIntent.putExtra("titleFontNum", title.getFont());
        mIntent.putExtra("titleStyle", title.getIsBold());
    }

    public void sendContentText(Intent mIntent, String editText) {
        content.setText(editText);
        mIntent.putExtra("content", editText);
        mIntent.putExtra("contentSize", content.getTextSize());
        mIntent.putExtra("contentColor", content.getTextColor());
        mIntent.putExtra("contentGravity", content.getGravity());
        mIntent.putExtra("contentFontNum", content.getFont());
        mIntent.putExtra("contentStyle", content.getIsBold());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped in the language stored under Language in the Locale
        // preferences, default en, before any resource is read.
        SharedPreferences sp = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase, sp.getString("Language", "en")));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode first. A cancelled sticker or frame screen can still report
        // through extras that it cleared its item; other cancelled screens change nothing.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:

                // A cancel with no data intent makes getBooleanExtra throw NullPointerException,
                // which the catch ignores, leaving state as it was.
                try {
                    switch (requestCode) {
                        case STICKER_CODE:
                            stickerSet = data.getBooleanExtra("StickerSet", false);
                            if (!stickerSet)
                                StickersLayout.removeAllViews();
                            break;

                        case FRAME_CODE:
                            frameSet = data.getBooleanExtra("frameSet", false);
                            if (!frameSet) {
                                frameName = "";
                                frameImgView.setVisibility(View.GONE);
                            }
                            break;

                    }

                } catch (NullPointerException ignored) {

                }


                break;


            case Activity.RESULT_OK:

                switch (requestCode) {
                    case TEXT_CODE:

                        // Missing extras fall back to title size 20 and content size 15, black,
                        // start gravity, not bold and font 0.
                        title.setTextSize(data.getFloatExtra("TitleSize", 20));
                        title.setTextColor(data.getIntExtra("TitleColor", Color.BLACK));
                        title.setGravity(data.getIntExtra("TitleGravity", Gravity.START));
                        title.setIsBold(data.getBooleanExtra("TitleStyle", false));
                        title.setFont(data.getIntExtra("TitleFontNum", 0));

                        try {
                            fontNameTitle = "font/font" + title.getFont() + ".ttf";
                            pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);
                        } catch (RuntimeException r) {
                        }


                        if (title.getIsBold()) {
                            editTextTitle.setTypeface(pickedFontTitle, Typeface.BOLD);
                            titleHint.setTypeface(pickedFontTitle, Typeface.BOLD);
                        } else {
                            editTextTitle.setTypeface(pickedFontTitle, Typeface.NORMAL);
                            titleHint.setTypeface(pickedFontTitle, Typeface.NORMAL);
                        }


                        editTextTitle.setTextColor(title.getTextColor());
                        editTextTitle.setTextSize(title.getTextSize());
                        editTextTitle.setGravity(title.getGravity());

                        titleHint.setTypeface(pickedFontTitle);
                        titleHint.setTextColor(title.getTextColor());

                        content.setTextSize(data.getFloatExtra("ContentSize", 15));
                        content.setTextColor(data.getIntExtra("ContentColor", Color.BLACK));
                        content.setGravity(data.getIntExtra("ContentGravity", Gravity.START));
                        content.setFont(data.getIntExtra("ContentFontNum", 0));
                        content.setIsBold(data.getBooleanExtra("ContentStyle", false));

                        try {
                            fontNameContent = "font/font" + content.getFont() + ".ttf";
                            pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);
                        } catch (RuntimeException r) {
                        }

                        if (content.getIsBold()) {
                            editTextContent.setTypeface(pickedFontContent, Typeface.BOLD);
                            contentHint.setTypeface(pickedFontContent, Typeface.BOLD);
                        } else {
                            editTextContent.setTypeface(pickedFontContent, Typeface.NORMAL);
                            contentHint.setTypeface(pickedFontContent, Typeface.NORMAL);
                        }


                        editTextContent.setTextColor(content.getTextColor());
                        editTextContent.setTextSize(content.getTextSize());
                        editTextContent.setGravity(content.getGravity());
                        contentHint.setTextColor(content.getTextColor());

                        viewsPriority();

                        break;

                    case BACKGROUND_CODE:
                        ObjectKey signature = new ObjectKey(new Object());

                        // BmpPath is a card drawable name or a file path; marking it temporary
                        // makes saveFromTempPath copy gallery images to a permanent file at save
                        // time.
                        bmpBGPath = data.getStringExtra("BmpPath");

                        bgTempMade = true;
                        isBgSet = true;

                        try {
                            // Names containing the prefix_card string are loaded as drawables by
                            // name, everything else as a file.
                            if (bmpBGPath.contains(getString(R.string.prefix_card))) {
                                stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);

                                int identifier;
                                identifier = this.getResources().getIdentifier(bmpBGPath, "drawable", this.getPackageName());

                                GlideApp.with(this).load(identifier).signature(signature).into(stickyNotesBg);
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

                    case STICKER_CODE:

                        // The sticker screen returns only a flag; the overlay is cleared and
                        // rebuilt from the static mSticker list, one StickerImage per entry with
                        // its index.
                        stickerSet = data.getBooleanExtra("StickerSet", false);

                        if (stickerSet) {
                            countSticker = mSticker.size();
                            currentSticker = new Sticker();
                            StickersLayout.removeAllViews();

                            for (int i = 0; i < countSticker; i++) {
                                currentSticker = mSticker.get(i);

                                stickerImage = new StickerImage(this, currentSticker.getName(), null, currentSticker.getCoordinateX(),
                                        currentSticker.getCoordinateY(), currentSticker.getWidth(), currentSticker.getHeight(),
                                        currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i);
                                stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);
                                StickersLayout.addView(stickerImage);
                                stickerImage.invalidate();
                            }
                        } else {
                            StickersLayout.removeAllViews();
                        }

                        viewsPriority();

                        break;

                    case ALARM_CODE:

                        // Missing extras fall back to now: Calendar.HOUR, the 12-hour field, plus
                        // 2, the current minute and day, the month made 1-based, and the current
                        // year. numDays defaults to 0.
                        isAlarmSet = data.getBooleanExtra("AlarmIsSet", false);
                        if (isAlarmSet) {
                            Calendar calendar = Calendar.getInstance();
                            pickedHour = data.getIntExtra("pickedHour", calendar.get(Calendar.HOUR) + 2);
                            pickedMinute = data.getIntExtra("pickedMinute", calendar.get(Calendar.MINUTE));
                            pickedDay = data.getIntExtra("pickedDay", calendar.get(Calendar.DAY_OF_MONTH));
                            pickedMonth = data.getIntExtra("pickedMonth", calendar.get(Calendar.MONTH) + 1);
                            pickedYear = data.getIntExtra("pickedYear", calendar.get(Calendar.YEAR));
                            numDays = data.getLongExtra("numDays", 0);
                        }

                        break;

                    case FRAME_CODE:
                        // The frame is a drawable name resolved at run time; clearing it only
                        // hides the view here, while a cancel also empties frameName.
                        frameSet = data.getBooleanExtra("frameSet", false);

                        if (frameSet) {
                            frameName = data.getStringExtra("frameName");
                            frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                            frameImgView.setVisibility(View.VISIBLE);

                            viewsPriority();
                        } else {
                            frameImgView.setVisibility(View.GONE);
                        }

                        break;

                    case DRAWING_CODE:

                        ObjectKey signature2 = new ObjectKey(new Object());

                        // isClearLast defaults to true, so a result without it removes the drawing
                        // and empties drawingPath.
                        boolean isClearLast = data.getBooleanExtra("isClearLast", true);

                        if (isClearLast) {
                            drawingImgHolder.setVisibility(View.GONE);
                            isDrawingMade = false;
                            drawingPath = "";
                        } else {
                            isDrawingMade = data.getBooleanExtra("isDrawingMade", false);
                            // A returned drawing is treated as a temporary file, to be copied to a
                            // permanent one by saveFromTempPath.
                            drawingTempMade = isDrawingMade;
                            if (isDrawingMade) {
                                try {
                                    drawingPath = data.getStringExtra("drawingPath");

                                    GlideApp.with(this).load(drawingPath).signature(signature2).into(drawingImgHolder);
                                    drawingImgHolder.setVisibility(View.VISIBLE);
                                } catch (Exception | OutOfMemoryError e) {
                                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                drawingImgHolder.setVisibility(View.GONE);
                            }
                        }


                        break;
                }
                break;
        }
    }

    /**
     * Each bringToFront moves its view to the front of its parent, so later calls end above
     * earlier ones: background, drawing, stickers, title, content, then the frame on top.
     */
    public void viewsPriority() {
        stickyNotesBg.bringToFront();
        drawingImgHolder.bringToFront();
        StickersLayout.bringToFront();
        titleHolder.bringToFront();
        contentHolder.bringToFront();
        frameImgView.bringToFront();
    }


    @Override
    public void onInterstitialShow(String unitId) {

    }

    /**
     * Closing an interstitial ends the editor; backIsPressed relies on this when it shows an ad
     * instead of finishing.
     */
    @Override
    public void onInterstitialClose(String unitId) {
        finish();
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialLoaded(String unitId) {


    }

    @Override
    public void onRewardedVideoEnds(String unitId, boolean rewarded) {

    }



    /**
     * Runs after the images are saved. Without a reminder it saves at once; with a reminder
     * already past it asks whether to save without it; otherwise it schedules the notification,
     * records it and saves.
     */
    private void checkDateValue() {
        Calendar calendar = Calendar.getInstance();

        int checkHour = calendar.get(Calendar.HOUR_OF_DAY);
        int checkMinute = calendar.get(Calendar.MINUTE);
        int checkDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Month is made 1-based and hour taken as HOUR_OF_DAY to match the picked values.
        int checkMonth = calendar.get(Calendar.MONTH) + 1;
        int checkYear = calendar.get(Calendar.YEAR);

        if (isAlarmSet) {
            // timeDateValidation returns false when the picked moment is now or already past.
            if (!timeDateValidation(checkYear, checkMonth, checkDay, checkHour, checkMinute)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.timePassedText));
                builder.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Yes drops the reminder, writes true under the id in the notification
                        // preferences and saves the note without an alarm.
                        isAlarmSet = false;
                        SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefNotif.edit();
                        editor.putBoolean(String.valueOf(GENERATED_ID), true);
                        editor.apply();
                        new SaveNormalNotes().execute();
                    }
                });
                builder.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // No returns to the editor to change the reminder: the fields and the
                        // hints of empty ones come back, and the copies saveFromTempPath made
                        // stand in for the temporary images it deleted.
                        editTextTitle.setFocusableInTouchMode(true);
                        editTextContent.setFocusableInTouchMode(true);
                        titleHint.setVisibility(editTextTitle.getText().length() == 0 ? View.VISIBLE : View.GONE);
                        contentHint.setVisibility(editTextContent.getText().length() == 0 ? View.VISIBLE : View.GONE);
                        if (bgTempMade) {
                            bmpBGPath = bmpBGPathNew;
                            bgTempMade = false;
                        }
                        if (drawingTempMade) {
                            drawingPath = drawingPathNew;
                            drawingTempMade = false;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                int checkHourFinal = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int checkMinuteFinal = Calendar.getInstance().get(Calendar.MINUTE);
                long current = System.currentTimeMillis();
                // Milliseconds since midnight without seconds, so 14:30 gives 50,400,000 plus
                // 1,800,000, that is 52,200,000.
                int currentTimeOfDay = checkHourFinal * 60 * 60 * 1000 + checkMinuteFinal * 60 * 1000;

                // delay until the picked time of day, moved to the next day if that time has already passed today
                // and no later day was picked (numDays already counts the days up to the picked date)
                long sendTime;
                if (numDays == 0 && pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 + (current - currentTimeOfDay) < System.currentTimeMillis()) {
                    // Example with numDays 0 and now 14:30: picked 09:00 gives 32,400,000 plus
                    // 86,400,000 minus 52,200,000, that is 66,600,000 ms, 18.5 hours.
                    sendTime = pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 + (24 * 60 * 60 * 1000 - currentTimeOfDay);
                } else {
                    // Example with now 14:30: picked 16:00 gives 57,600,000 minus 52,200,000, that
                    // is 5,400,000 ms, 90 minutes.
                    sendTime = pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 - currentTimeOfDay;
                }
                // numDays, from the alarm result or the loaded alarm, is added to the delay as it
                // stands. It defaults to 0.
                sendTime = sendTime + numDays;
                // Passes the title text, the delay in milliseconds and GENERATED_ID to
                // ApplicationClass.sendNotification.
                ApplicationClass.sendNotification(title.getText(), sendTime, GENERATED_ID, false);
                SharedPreferences prefNotif = getSharedPreferences(getString(R.string.notificationSpName), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefNotif.edit();


                // false under the id records a scheduled reminder, the opposite of the true
                // written when a reminder is dropped or the note is deleted.
                editor.putBoolean(String.valueOf(GENERATED_ID), false);
                editor.apply();
                new SaveNormalNotes().execute();
            }

        } else {
            new SaveNormalNotes().execute();
        }
    }

    /**
     * Returns true only when the picked moment is later than the given one, comparing year, month,
     * day, hour and minute in turn. The same minute counts as passed: picked 10:05 against now
     * 10:05 that day returns false, and 10:06 returns true.
     */
    private boolean timeDateValidation(int checkYear, int checkMonth, int checkDay, int checkHour, int checkMinute) {
        if (pickedYear < checkYear) {
            return false;
        } else if (pickedYear == checkYear && pickedMonth < checkMonth) {
            return false;
        } else if (pickedYear == checkYear && pickedMonth == checkMonth && pickedDay < checkDay) {
            return false;
        } else if (pickedYear == checkYear && pickedMonth == checkMonth && pickedDay == checkDay && pickedHour < checkHour) {
            return false;
        } else if (pickedYear == checkYear && pickedMonth == checkMonth && pickedDay == checkDay && pickedHour == checkHour && pickedMinute <= checkMinute) {
            return false;
        }
        return true;
    }



    /**
     * The system back key asks the same discard question as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_all));
        builder.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                backIsPressed();

            }
        });
        builder.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        try{
            // Clears Glide's memory cache as the screen goes away; any failure, even lack of
            // memory, is ignored.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError ignored){}
        super.onDestroy();
    }


    /**
     * Leaves through an ad when the ad manager shows one, in which case onInterstitialClose
     * finishes later; otherwise it finishes now. Saving and deleting also leave through here.
     */
    private void backIsPressed() {
        if (WebelinxAdManager.getInstance() != null) {
            if (WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Turns temporary images into permanent ones. A gallery background or a drawing marked
     * temporary is decoded, written to a file named by GENERATED_ID, and the temporary file
     * deleted; otherwise the New path just takes the current one. Card backgrounds are names, not
     * files, and are carried over as they are.
     */
    private void saveFromTempPath() {
        BitmapFactory.Options options;
        if (isBgSet) {
            if (!bmpBGPath.contains("card")) { //BG picked from gallery
                if (bgTempMade) {
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // ARGB_8888 keeps the alpha channel when the temporary file is decoded before
                    // being rewritten.
                    Bitmap bitmapTmp = BitmapFactory.decodeFile(bmpBGPath, options);
                    saveBGBmp(bitmapTmp);

                    // deleteBG(false) removes only bmpBGPath, the temporary file, keeping the copy
                    // just written to bmpBGPathNew.
                    deleteBG(false);

                } else {
                    bmpBGPathNew = bmpBGPath;
                }
            } else {
                bmpBGPathNew = bmpBGPath;
            }
        }

        if (isDrawingMade) {
            if (drawingTempMade) {
                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmapTmp = BitmapFactory.decodeFile(drawingPath, options);
                saveNewCanvas(bitmapTmp);

                deleteDrawing(false);
            } else {
                drawingPathNew = drawingPath;
            }
        }

    }

    /**
     * With isBackPress true both the permanent copy and the current file are removed, as when
     * deleting the note; with false only the current one. Files that don't exist are skipped.
     */
    private void deleteBG(boolean isBackPress) {
        File fileNewPath = new File(bmpBGPathNew);
        File fileOldPath = new File(bmpBGPath);

        if (isBackPress) {
            if (fileNewPath.exists())
                fileNewPath.delete();
        }
        if (fileOldPath.exists())
            fileOldPath.delete();
    }

    /**
     * Same rule as deleteBG for the drawing's permanent and current files.
     */
    private void deleteDrawing(boolean isBackPress) {
        File fileNewPath = new File(drawingPathNew);
        File fileOldPath = new File(drawingPath);

        if (isBackPress) {
            if (fileNewPath.exists())
                fileNewPath.delete();
        }
        if (fileOldPath.exists())
            fileOldPath.delete();
    }

    /**
     * Writes the drawing as normalDrawingNotes plus GENERATED_ID in the package folder.
     * drawingPathNew is set before the write, so it names the file even when writing fails.
     */
    public void saveNewCanvas(Bitmap completeBmp2) {

        File filesDir = getFilesDir();
        File imageFile = new File(filesDir.getAbsolutePath() + File.separator + getPackageName());
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        File mainBmp = new File(imageFile + "/normalDrawingNotes" + GENERATED_ID + ".png");

        drawingPathNew = mainBmp.getAbsolutePath();

        OutputStream ous = null;
        try {
            ous = new FileOutputStream(mainBmp);
            completeBmp2.compress(Bitmap.CompressFormat.PNG, 100, ous);
            ous.flush();
            ous.close();

        } catch (Exception ignored) {

        }
    }

    /**
     * Background counterpart of saveNewCanvas, named normalBmpBg plus the id; File(parent, child)
     * places the child under the folder despite its leading slash. The stream is closed in finally
     * on every path.
     */
    public void saveBGBmp(Bitmap completeBmp2) {
        File filesDir = getFilesDir();
        File imageFile = new File(filesDir.getAbsolutePath() + File.separator + getPackageName());
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        File mainBmp = new File(imageFile, "/normalBmpBg" + GENERATED_ID + ".png");

        bmpBGPathNew = mainBmp.getAbsolutePath();


        OutputStream ous = null;
        try {
            ous = new FileOutputStream(mainBmp);
            completeBmp2.compress(Bitmap.CompressFormat.PNG, 100, ous);
            ous.flush();
        } catch (Exception e) {
            Log.e("FileOutputStream", "Error" + e);
        } finally {
            try {
                if (ous != null) {
                    ous.close();
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Reads the note by noteId off the main thread, then runs loadExistNote on the main thread. A
     * null row means the note no longer exists: it is treated as new, with a fresh id and a
     * message. A failed query leaves the defaults in place.
     */
    private class ReadNormalNote extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                entityNotes = ApplicationClass.appDatabase.entityNotesDAO().findByID(noteId);

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                if (entityNotes != null) {
                    isReadFromDatabase = true;
                    isNewNote = false;
                    loadExistNote();

                } else {

                    entityNotes = new EntityNotes();
                    isNewNote = true;
                    generateID();
                    disableDelete();
                    Toast.makeText(NormalDesignActivity.this, getResources().getString(R.string.deleteNoteMsg), Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    /**
     * Deletes entityNotes off the main thread, returning 1 when deleted and 99 on failure. On
     * success NormalActivity.newNote is set and the screen leaves through backIsPressed; on
     * failure it stays open.
     */
    private class DeleteNormalNotes extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                ApplicationClass.appDatabase.entityNotesDAO().delete(entityNotes);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 99;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                NormalActivity.newNote = true;
                backIsPressed();
            }
        }
    }


    /**
     * Serializes the models and paths into the JSON formats loadExistNote reads, then inserts a
     * new note or updates an existing one and refreshes its widgets. The loading screen shows
     * first and stays up while the activity leaves. Returns 1 on success and 99 on failure.
     */
    private class SaveNormalNotes extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            if (loadingScreen != null) {
                loadingScreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            JSONObject titleJSON = new JSONObject();
            JSONObject contentJSON = new JSONObject();
            JSONObject pathsBGJSON = new JSONObject();
            JSONObject stickerJSON = new JSONObject();
            JSONObject alarmJSON = new JSONObject();

            ArrayList<String> stickersJSONList = new ArrayList<>();

            // The row id is GENERATED_ID for both insert and update.
            entityNotes.setId(GENERATED_ID);

            try {
                titleJSON.put("Text", title.getText());
                titleJSON.put("TextColor", title.getTextColor());
                titleJSON.put("TextSize", title.getTextSize());
                titleJSON.put("TextGravity", title.getGravity());
                titleJSON.put("TextStyle", title.getIsBold());
                titleJSON.put("TextFont", title.getFont());
                entityNotes.setTitle(titleJSON.toString());

                contentJSON.put("Text", content.getText());
                contentJSON.put("TextColor", content.getTextColor());
                contentJSON.put("TextSize", content.getTextSize());
                contentJSON.put("TextGravity", content.getGravity());
                contentJSON.put("TextStyle", content.getIsBold());
                contentJSON.put("TextFont", content.getFont());
                entityNotes.setContent(contentJSON.toString());

                // The permanent copies are stored, not the temporary paths; BgNotes is the preview
                // PNG written by prnScrStickers.
                pathsBGJSON.put("BgBmp", bmpBGPathNew);
                pathsBGJSON.put("BgNotes", bmpNotesPath);
                if (isDrawingMade) {
                    pathsBGJSON.put("DrawingImage", drawingPathNew);
                } else {
                    pathsBGJSON.put("DrawingImage", "notSet");
                }

                entityNotes.setBitmapPath(pathsBGJSON.toString());
                // One JSON string per sticker, each with stickerSet isSet. With none, a single
                // entry with stickerSet notSet is stored, which loadExistNote reads from position
                // 0.
                if (stickerSet && countSticker > 0) {
                    for (int i = 0; i < countSticker; i++) {
                        stickerJSON.put("stickerSet", "isSet");
                        stickerJSON.put("name", mSticker.get(i).getName());
                        stickerJSON.put("coordinateX", mSticker.get(i).getCoordinateX());
                        stickerJSON.put("coordinateY", mSticker.get(i).getCoordinateY());
                        stickerJSON.put("width", mSticker.get(i).getWidth());
                        stickerJSON.put("height", mSticker.get(i).getHeight());
                        stickerJSON.put("scaleFactor", mSticker.get(i).getScaleFactor());
                        stickerJSON.put("lastAngle", mSticker.get(i).getLastAngle());

                        stickersJSONList.add(stickerJSON.toString());
                        // A fresh object per sticker keeps each entry's keys separate.
                        stickerJSON = new JSONObject();

                    }
                    entityNotes.setStickers(stickersJSONList);
                } else {
                    stickerJSON.put("stickerSet", "notSet");
                    stickersJSONList.add(stickerJSON.toString());
                    entityNotes.setStickers(stickersJSONList);
                }

                if (frameSet) {
                    entityNotes.setFrameName(frameName);
                } else {
                    entityNotes.setFrameName("notSet");
                }

                // Without a reminder only Day 666 is written, which loadExistNote reads back as no
                // reminder.
                if (isAlarmSet) {

                    alarmJSON.put("Day", pickedDay);
                    alarmJSON.put("Month", pickedMonth);
                    alarmJSON.put("Year", pickedYear);
                    alarmJSON.put("Hour", pickedHour);
                    alarmJSON.put("Minute", pickedMinute);

                } else {
                    alarmJSON.put("Day", 666);
                }
                entityNotes.setAlarm(alarmJSON.toString());



                if (isNewNote) {
                    try {
                        ApplicationClass.appDatabase.entityNotesDAO().insertNote(entityNotes);
                    } catch (Exception e) {

                        Toast.makeText(NormalDesignActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                } else {
                    try {

                        ApplicationClass.appDatabase.entityNotesDAO().update(entityNotes);

                        SharedPreferences prefUpdateWidget = getSharedPreferences(getString(R.string.appSpName), Context.MODE_PRIVATE);
                        // appSpName stores, under this note's id followed by "_Widgets", widget
                        // ids separated by ';', for example "12;15". An id is kept when its own
                        // boolean key is true, duplicates are dropped, and only ids still placed
                        // by WidgetProvider are refreshed.
                        String savedWidgetIds = prefUpdateWidget.getString(GENERATED_ID + "_Widgets", "");
                        if (!savedWidgetIds.equalsIgnoreCase("")) {
                            String[] widgetIdItems = savedWidgetIds.split(";");
                            List<String> spWidgetId = new ArrayList<>();
                            List<Integer> spWidgetIdInt = new ArrayList<>();

                            for (String widgetIdItem : widgetIdItems) {
                                if (prefUpdateWidget.getBoolean(String.valueOf(widgetIdItem), false) && (!spWidgetId.contains(String.valueOf(widgetIdItem)))) {
                                    spWidgetId.add(widgetIdItem);
                                }
                            }

                            int[] widgetsToUpdateIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
                            for (int widgetID : widgetsToUpdateIds) {
                                if (spWidgetId.contains(String.valueOf(widgetID))) {
                                    spWidgetIdInt.add(widgetID);
                                }
                            }

                            if (spWidgetIdInt.size() > 0) {
                                Intent updateWidget = new Intent(NormalDesignActivity.this, WidgetProvider.class);
                                updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                                // Copied into an int array because the update broadcast carries
                                // its ids as int[] under EXTRA_APPWIDGET_IDS.
                                int[] idForUpdate = new int[spWidgetIdInt.size()];
                                for (int i = 0; i < spWidgetIdInt.size(); i++) {
                                    idForUpdate[i] = (spWidgetIdInt.get(i));
                                }
                                updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idForUpdate); //The appWidgetIds are the id's  of the specific widgets you are trying to update

                                // updateThisWidget and the new preview path are written and
                                // applied before the broadcast is sent.
                                editor = prefUpdateWidget.edit();
                                editor.putBoolean("updateThisWidget", true);
                                editor.putString("NormalNotesPathUpdate", bmpNotesPath);
                                editor.apply();
                                sendBroadcast(updateWidget);
                            }

                        }

                    } catch (Exception e) {
                        Toast.makeText(NormalDesignActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                }
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 99;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // newNote is true only after a successful write; on either outcome the activity leaves
            // through backIsPressed.
            if (integer == 1) {
                NormalActivity.newNote = true;
            } else {
                NormalActivity.newNote = false;
                Toast.makeText(NormalDesignActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            }
            backIsPressed();
        }
    }

}
