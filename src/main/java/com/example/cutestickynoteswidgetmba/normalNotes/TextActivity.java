/*
 * Lets the user restyle a note's title and content text (size, color, font, bold and alignment) on
 * a preview that rebuilds the note's background, drawing, frame and stickers, then returns the
 * choices to the calling screen as result extras. onCreate reads the launching intent, picks views
 * for note type 1 (normal note) or 2 (to-do list) and applies any pre-picked styles. A button tap
 * only starts a shared click animation, and the animation's end listener runs the action stored in
 * idBtnClick. pickTitleOrContent decides whether the controls edit the title or the content. For
 * to-do notes, content styles are written onto the rows of a read-only list.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.ColorPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.FontPickerActivity;
import com.example.cutestickynoteswidgetmba.adapter.ToDoNoEditAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity takes its own clicks, seek bar moves, to-do row taps and ad callbacks. All of these
 * work on the same fields, so the note type and selected target set in onCreate govern every
 * handler.
 */
public class TextActivity extends AppCompatActivity
        implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener, ToDoNoEditAdapter.NoEditToDoListeners, WebelinxAdManager.AdManagerListener {
    //Holders
    RelativeLayout BannerHolder;
    /**
     * Layout section shown for type 1 notes; setHolder finishes the activity when it is missing.
     */
    View notesHolder;
    /**
     * Layout section shown for type 2 (to-do) notes; setHolder finishes the activity when it is
     * missing.
     */
    View todoHolder;
    /**
     * Card around the size seek bar; setTypeData hides it for type 2 notes.
     */
    CardView seekBarHolder;
    /**
     * False makes the title the target of the seek bar, color, font, bold and gravity actions;
     * true makes it the content (for to-do notes, the non-empty rows).
     */
    boolean pickTitleOrContent;
    ImageView drawingImgHolder;
    ImageView frameImgView;
    /**
     * 1 for a normal note, 2 for a to-do note, read from the "typeNotes" extra with 1 as default.
     * The type switches below do nothing for any other value.
     */
    int typeNote;
    boolean isStickerSet;
    /**
     * Set by onRecyclerClick, which hides the font card; the next tap on the title clears it and
     * shows the card again.
     */
    boolean isTaskPicked = false;
    boolean isFrameSet;
    boolean isDrawingMade;
    //Widgets
    ImageView btnBack, btnSave;
    IndicatorSeekBar seekBar;
    /**
     * Action the click animation runs when it ends: 1 color, 2 bold, 3 font, 4 gravity, 5 back, 6
     * save. The starting value -1, or any other value, runs nothing.
     */
    int idBtnClick;
    /**
     * One animation object is shared by all buttons; its end listener, set in onCreate, reads
     * idBtnClick to decide what to do.
     */
    Animation btnClickAnim;
    //Pre-view of text
    TextView titlePreView;
    TextView contentPreView;
    ImageView titleFrame;
    ImageView contentFrame;
    /**
     * Whole-number copies of the two sizes, used to put the seek bar back on the right value when
     * the user switches between title and content.
     */
    int titleSize;
    int contentSize;
    /**
     * Kept in step with isBold of the matching CustomText; the bold toggles read these flags to
     * choose the next state.
     */
    boolean isContentBold;
    boolean isTitleBold;
    //Pre-view backGround
    ImageView preViewBG;

    //Screen background behind the note holders
    ImageView bgImage;
    //Incoming intent, also used to send the result back
    Intent mIntent;
    /**
     * Sticker list of the design screen for this note type, taken by writeMSticker; each entry
     * becomes one StickerImage.
     */
    ArrayList<Sticker> mSticker;
    //Sticker Views
    Sticker currentSticker;
    /**
     * Sticker views in the same order as mSticker, so index i of both lists refers to the same
     * sticker.
     */
    ArrayList<StickerImage> stickerImage;
    int countSticker;
    //private bgpath
    String bmpBgPath;
    private RelativeLayout StickersLayout;
    //FrameName From intent
    String nameFrame;
    //***************START TEXT EDIT***************//
    // The edittext colorFile for our note
    private final int COLOR_CODE_TITLE = 3652;
    /**
     * Request codes of the two color picker calls; onActivityResult tells title and content
     * answers apart by these values.
     */
    private final int COLOR_CODE_CONTENT = 8521;
    /**
     * The new values are the colors chosen so far. The old values hold the colors the screen
     * opened with and are the fallback when a picker answer carries no "Color" extra.
     */
    int newColorTitle;
    int newColorContent;
    int oldColorTitle;
    int oldColorContent;
    View fontPick_card;
    //encapsulate Title and Content view text edit settings data
    CustomText titleCustomText;
    /**
     * These two holders are what the save action writes into the result; the preview views only
     * mirror them.
     */
    CustomText contentCustomText;
    //*************************Font Intent Request Codes
    private final int FONT_CODE_TITLE = 4298;
    /**
     * Request codes of the two font picker calls, matched in onActivityResult.
     */
    private final int FONT_CODE_CONTENT = 6472;
    /**
     * Font number N is loaded from the asset "font/fontN.ttf"; for example, 3 gives
     * "font/font3.ttf".
     */
    int fontPickedTitle;
    int fontPickedContent;
    /**
     * Typefaces loaded from those assets. The title font is loaded for both note types and the
     * content font only for type 1; both stay null until a font has been loaded.
     */
    Typeface pickedTitleFont;
    Typeface pickedContentFont;
    String fontTitleName;
    String fontContentName;
    //***************BUTTONS CLICK EVENTS
    ImageView ColorBtn;
    ImageView StyleBtn;
    ImageView GravityBtn;
    ImageView FontBtn;
    ConstraintLayout coordinatorLayout;
    //***************BUTTONS BACKGROUND IMAGES
    ImageView bgPickColor;
    ImageView bgStyle;
    ImageView bgFont;
    ImageView bgGravity;
    //-----------------TODO LIST -----------------//
    private ArrayList<TodoNotes> todoList;
    //Viewer for will show as read-only mode to viewer as selection is made from to-do recyclerView
    RecyclerView recyclerViewPreView;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView.LayoutManager todoPreViewManager;
    //Title and content text received from the intent
    String titleText, contentText;

    /**
     * Sets defaults, reads the launching intent, builds the views for the note type, applies
     * pre-picked styles and images, fixes their stacking order, and then wires up the click
     * animation and the ad manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //This activity holds 2 different layouts for reusability
        try {
            // If inflating fails, including when memory runs out, a toast is shown and finish() is
            // requested, but the rest of onCreate still runs.
            setContentView(R.layout.activity_text);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // Fresh defaults: title selected, nothing bold, every color black, and an empty background
        // path and frame name.
        pickTitleOrContent = false;
        isStickerSet = false;
        isFrameSet = false;
        isDrawingMade = false;
        //Set to default
        isContentBold = false;
        isTitleBold = false;
        //Init
        idBtnClick = -1;
        bmpBgPath = "";
        nameFrame = "";
        todoList = new ArrayList<>();
        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<>();
        newColorContent = Color.BLACK;
        newColorTitle = Color.BLACK;
        oldColorTitle = Color.BLACK;
        oldColorContent = Color.BLACK;

        titleCustomText = new CustomText();
        contentCustomText = new CustomText();
        //set screen background and label colors
        setBG();
        // Like setBG above, this depends only on ApplicationClass statics and the layout, not on
        // the intent. Every label id it lists must exist, since none of them is null-checked.
        updateTextColor();
        mIntent = new Intent();
        /***************INTENT**********************/
        mIntent = getIntent();
        // mIntent is also used as the result intent, so the result carries every extra the caller
        // sent, next to the keys added on save.
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        // bgPath, title and content are compared with "" below without a null check, so the caller
        // has to send all three, using an empty string for none.
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        //Set Views holders and Other views launchers
        setHolder();
        // Order matters here. setHolder needs typeNote and finds the color, style and gravity
        // buttons, and initViews finds the shared views. initListeners needs both. setTypeData
        // needs the seek bar and content preview found by initViews.
        initViews();
        initListeners();
        setTypeData();
        //****************Start Text edit Title and Content
        if (!bmpBgPath.equalsIgnoreCase("")) {
            setPrePickedBG();
        }
        // Content is applied before the title. setPrePickedContent selects the content and moves
        // the seek bar to its size, then setPrePickedTitle selects the title and moves the seek
        // bar again, so the title ends up as the target. With an empty title only the size is set,
        // and the content stays selected if it was pre-picked.
        if (!contentText.equalsIgnoreCase("")) {
            setPrePickedContent();
        }
        if (!titleText.equalsIgnoreCase("")) {
            setPrePickedTitle();
        } else {
            titleSetData();
        }
        // frameName is a drawable resource name looked up at run time and drawn as the frame
        // view's background.
        if (isFrameSet && frameImgView != null) {
            nameFrame = mIntent.getStringExtra("frameName");
            frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame,
                    "drawable", getPackageName()));
            frameImgView.setVisibility(View.VISIBLE);
        }

        if (isDrawingMade) {
            //set prePicked drawing
            setPreDrawingBmp();
        }

        if (isStickerSet) {
            //set prepickedSticker
            setPrePickedSticker();
        }
        //Buttons animation
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // A tapped button's action runs only when this animation ends, after onClick has stored
        // the button's number in idBtnClick.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    // Color: the picker gets the target's current color as its start value. Black
                    // is first swapped for the red color resource, and this swap stays in the
                    // field whether or not the picker returns a result.
                    case 1:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text color");
                        }
                        Intent intent = new Intent(TextActivity.this, ColorPickerActivity.class);
                        if (!pickTitleOrContent) {
                            //****************For Title as Default
                            if (newColorTitle == Color.BLACK)
                                newColorTitle = ContextCompat.getColor(TextActivity.this, R.color.redColor);
                            intent.putExtra("Color", newColorTitle);
                            //call startActivityForResult to get colorFile from colorPicker Intent then set @def PreViewTitle
                            startActivityForResult(intent, COLOR_CODE_TITLE);
                        } else {
                            //****************As content pickColor is calling to set
                            if (newColorContent == Color.BLACK)
                                newColorContent = ContextCompat.getColor(TextActivity.this, R.color.redColor);
                            intent.putExtra("Color", newColorContent);
                            //call startActivityForResult to get colorFile from colorPicker Intent then set content color
                            startActivityForResult(intent, COLOR_CODE_CONTENT);
                        }
                        break;
                    // Bold toggles only the selected target; for type 2 content it also restyles
                    // every non-empty row.
                    case 2:
                        if (!pickTitleOrContent) {
                            setTitleBold();
                        } else {
                            setContentBold();
                        }
                        break;
                    // The font picker gets the target's current font number and color; its answer
                    // comes back through onActivityResult under the matching request code.
                    case 3:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text font");
                        }
                        //calling FontPickerActivity to pick a font
                        intent = new Intent(TextActivity.this, FontPickerActivity.class);
                        //****************For Title as Default
                        if (!pickTitleOrContent) {
                            intent.putExtra("font", fontPickedTitle);
                            intent.putExtra("fontColor", newColorTitle);
                            startActivityForResult(intent, FONT_CODE_TITLE);
                        } else {//****************As content pickColor is calling to set
                            intent.putExtra("font", fontPickedContent);
                            intent.putExtra("fontColor", newColorContent);
                            startActivityForResult(intent, FONT_CODE_CONTENT);
                        }
                        break;

                    // Gravity advances one step through the cycle in setGravityOnType. Both
                    // branches pass the same flag, so the selected target alone decides which
                    // cycle is used.
                    case 4:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text position");
                        }
                        if (!pickTitleOrContent) {
                            setGravityOnType(pickTitleOrContent);
                        } else {
                            setGravityOnType(pickTitleOrContent);
                        }
                        break;

                    // Back marks the result as unchanged with RESULT_CANCELED before calling
                    // onBackPressed. That call may show an interstitial first, and the activity
                    // then finishes either there or in onInterstitialShow.
                    case 5:
                        //set result canceled, no change made
                        mIntent.putExtra("ChangeMade", false);
                        setResult(RESULT_CANCELED, mIntent);
                        // closing text activity finish(); our can use the method of onBackPressed
                        onBackPressed();
                        break;

                    // Save copies every title and content setting from the CustomText holders,
                    // plus both font numbers, into the launching intent and returns it with
                    // RESULT_OK. These keys start with a capital letter, so they sit beside the
                    // lowercase input keys in the same intent.
                    case 6:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text saved");
                        }
                        //sending back result after saving
                        //*****************TITLE_PROPERTIES
                        mIntent.putExtra("TitleSize", titleCustomText.getTextSize());
                        mIntent.putExtra("TitleColor", titleCustomText.getTextColor());
                        mIntent.putExtra("TitleGravity", titleCustomText.getGravity());
                        mIntent.putExtra("TitleFontNum", fontPickedTitle);
                        if (titleCustomText.getIsBold()) {
                            //GetBold is true
                            mIntent.putExtra("TitleStyle", true);
                        } else {
                            //GetBold is false
                            mIntent.putExtra("TitleStyle", false);
                        }
                        //*****************CONTENT_PROPERTIES
                        mIntent.putExtra("ContentSize", contentCustomText.getTextSize());
                        mIntent.putExtra("ContentColor", contentCustomText.getTextColor());
                        mIntent.putExtra("ContentGravity", contentCustomText.getGravity());
                        mIntent.putExtra("ContentFontNum", fontPickedContent);
                        if (contentCustomText.getIsBold()) {
                            //GetBold is true
                            mIntent.putExtra("ContentStyle", true);
                        } else {
                            //GetBold is false
                            mIntent.putExtra("ContentStyle", false);
                        }

                        setResult(RESULT_OK, mIntent);
                        // closing text activity finish(); our can use the method of onBackPressed
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // An ad manager is created. When getInstance returns one, this activity registers as its
        // listener so the banner and interstitial callbacks below reach it.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Runs last so the stacking order holds after the pre-picked images and stickers have been
        // added.
        viewsPriority();
    }

    /**
     * Used only when the intent brings no title text. It sets just the size from the "titleSize"
     * extra, 25 by default for to-do notes and 20 otherwise, and keeps a whole-number copy (25.7
     * becomes 25). Any exception finishes the activity.
     */
    private void titleSetData() {
        try {
            if (typeNote == 2) {
                if (titleCustomText != null && titlePreView != null) {
                    titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 25.0f));
                    titleSize = (int) titleCustomText.getTextSize();
                    titlePreView.setTextSize(titleCustomText.getTextSize());
                }
            } else {
                if (titleCustomText != null && titlePreView != null) {
                    titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 20.0f));
                    titleSize = (int) titleCustomText.getTextSize();
                    titlePreView.setTextSize(titleCustomText.getTextSize());
                }
            }
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * Finds the type-specific buttons and background images, loads the button background into
     * each, and shows the matching holder. Type 2 finds no font button background here. For any
     * other type nothing is found, so initListeners later throws on a null button and finishes.
     */
    private void setHolder() {
        switch (typeNote) {
            case 1:
                bgPickColor = findViewById(R.id.bg_btn_pickColor);
                bgStyle = findViewById(R.id.bg_btn_style);
                bgFont = findViewById(R.id.bg_btn_font);
                bgGravity = findViewById(R.id.bg_btn_gravity);
                todoHolder = findViewById(R.id.todoHolderTextEdit);
                notesHolder = findViewById(R.id.notesHolderTextEdit);
                ColorBtn = findViewById(R.id.pickerBtn);
                StyleBtn = findViewById(R.id.styleBtn);
                GravityBtn = findViewById(R.id.gravityBtn);
                //set buttons bg
                String name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                // The button background is the drawable named prefix_btn followed by
                // ApplicationClass.bgBtnNum, resolved by name at run time; a name with no match
                // gives 0.
                int picId = getResources().getIdentifier(name, "drawable", getPackageName());
                // Load failures, including running out of memory, are ignored and leave the image
                // views unchanged.
                try {
                    if (bgStyle != null) {
                        GlideApp.with(this).load(picId).into(bgStyle);
                    }
                    if (bgFont != null) {
                        GlideApp.with(this).load(picId).into(bgFont);
                    }
                    if (bgGravity != null) {
                        GlideApp.with(this).load(picId).into(bgGravity);
                    }
                    if (bgPickColor != null) {
                        GlideApp.with(this).load(picId).into(bgPickColor);
                    }
                } catch (Exception | OutOfMemoryError e) {

                }
                // Without its holder the note type cannot be shown, so a toast appears and the
                // activity finishes.
                if (notesHolder != null) {
                    notesHolder.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 2:
                bgPickColor = findViewById(R.id.bg_btn_pickColor2);
                bgStyle = findViewById(R.id.bg_btn_style2);
                bgGravity = findViewById(R.id.bg_btn_gravity2);
                todoHolder = findViewById(R.id.todoHolderTextEdit);
                notesHolder = findViewById(R.id.notesHolderTextEdit);
                ColorBtn = findViewById(R.id.pickerBtn2);
                StyleBtn = findViewById(R.id.styleBtn2);
                GravityBtn = findViewById(R.id.gravityBtn2);
                //set buttons bg
                name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                picId = getResources().getIdentifier(name, "drawable", getPackageName());
                try {
                    if (bgStyle != null) {
                        GlideApp.with(this).load(picId).into(bgStyle);
                    }
                    if (bgGravity != null) {
                        GlideApp.with(this).load(picId).into(bgGravity);
                    }
                    if (bgPickColor != null) {
                        GlideApp.with(this).load(picId).into(bgPickColor);
                    }
                } catch (Exception | OutOfMemoryError e) {

                }
                if (todoHolder != null) {
                    todoHolder.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Each bringToFront lifts a view above its siblings in its parent, so the call order is the
     * stacking order from back to front: background, drawing, frame, stickers, text, selection
     * frames and, for to-do notes, the row list on top. None of these views is null-checked.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        titleFrame.bringToFront();
        contentFrame.bringToFront();
        if (typeNote == 2)
            recyclerViewPreView.bringToFront();
    }

    /**
     * Toggles the title bold state, updating the preview, the style button image and its
     * background, and titleCustomText together. Type 1 reapplies the loaded title font with the
     * new style; type 2 restyles the face that is currently shown.
     */
    private void setTitleBold() {
        //bold
        if (isTitleBold) {
            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Bold on");
            }
            isTitleBold = false;
            switch (typeNote) {
                case 1:
                    titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);
                    break;
                case 2:
                    // Typeface.create derives the normal-style variant of the face shown now, so a
                    // bold variant set earlier is replaced rather than reused.
                    titlePreView.setTypeface(Typeface.create(titlePreView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            titleCustomText.setIsBold(false);
            //set buttons bg
            String name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
            // Not bold uses the plain button background (prefix_btn) and bold uses the
            // "btn_selected_" one; both names end with ApplicationClass.bgBtnNum.
            int picId = getResources().getIdentifier(name, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(picId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
        //No bold
        else {
            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Bold off");
            }
            isTitleBold = true;
            switch (typeNote) {
                case 1:
                    titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);
                    break;
                case 2:
                    titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_bold);
            titleCustomText.setIsBold(true);
            //set buttons bg
            String theName = "btn_selected_" + ApplicationClass.bgBtnNum;
            int selectedPicId = getResources().getIdentifier(theName, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(selectedPicId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Each branch passes the current flag to setBoldImage, which flips it; only the Flurry event
     * name differs between branches. For type 2, setTodoStyle runs after the flip so the rows take
     * the new value from contentCustomText.
     */
    private void setContentBold() {
        switch (typeNote) {
            case 1:
                if (isContentBold) {

                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold on");
                    }
                    setBoldImage(isContentBold);
                } else {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold off");
                    }
                    setBoldImage(isContentBold);
                }
                break;
            case 2:
                if (isContentBold) {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold on");
                    }
                    setBoldImage(isContentBold);
                    setTodoStyle();
                } else {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold off");
                    }
                    setBoldImage(isContentBold);
                    setTodoStyle();

                }
                break;
        }
    }

    /**
     * isBold is the state before the toggle: true turns bold off and false turns it on. The flag,
     * the preview typeface, the style button image and background, and contentCustomText all
     * change together.
     */
    private void setBoldImage(boolean isBold) {
        if (isBold) {
            isContentBold = false;
            contentPreView.setTypeface(pickedContentFont, Typeface.NORMAL);
            switch (typeNote) {
                case 1:
                    contentPreView.setTypeface(pickedContentFont, Typeface.NORMAL);
                    break;
                case 2:
                    contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.NORMAL);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            contentCustomText.setIsBold(false);
            //set buttons bg
            String name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
            int picId = getResources().getIdentifier(name, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(picId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
        //No bold
        else {
            isContentBold = true;
            switch (typeNote) {
                case 1:
                    contentPreView.setTypeface(pickedContentFont, Typeface.BOLD);
                    break;
                case 2:
                    contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.BOLD);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_bold);
            contentCustomText.setIsBold(true);
            //set buttons bg
            String theName = "btn_selected_" + ApplicationClass.bgBtnNum;
            int selectedPicId = getResources().getIdentifier(theName, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(selectedPicId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Copies the content bold flag onto every row whose text is non-empty; empty rows keep their
     * style. The adapter is given the list again and refreshed once after the loop.
     */
    private void setTodoStyle() {
        if (todoList != null && todoList.size() > 0) {
            for (int position = 0; position < todoList.size(); position++) {
                if (!todoList.get(position).getTitle().getText().equalsIgnoreCase("")) {
                    //apply content bold style to non-empty todo
                    todoList.get(position).getTitle().setIsBold(contentCustomText.getIsBold());
                    todoListPreViewAdapter.setToDoData(todoList);
                }
            }
            todoListPreViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the target's alignment one step. For type 1 the cycle is START, CENTER_HORIZONTAL, END
     * and back to START; END or any unknown value goes to START.
     */
    private void setGravityOnType(boolean isContent) {
        if (!isContent) {
            switch (typeNote) {
                case 1:
                    switch (titleCustomText.getGravity()) {
                        case Gravity.START:
                            titleCustomText.setGravity(Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                            titleCustomText.setGravity(Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                        default:
                            titleCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                    }
                    break;
                case 2:
                    // Type 2 title values keep BOTTOM in the stored gravity, but only the
                    // horizontal part reaches the preview. The cycle is centered, end, start,
                    // centered. A value outside it, such as the plain START a pre-picked title
                    // gets by default, becomes centered first.
                    switch (titleCustomText.getGravity()) {
                        case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                            titleCustomText.setGravity(Gravity.END | Gravity.BOTTOM);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            titlePreView.setGravity(Gravity.END);
                            break;
                        case Gravity.END | Gravity.BOTTOM:
                            titleCustomText.setGravity(Gravity.START | Gravity.BOTTOM);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            titlePreView.setGravity(Gravity.START);
                            break;
                        default:
                            titleCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            titlePreView.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                    }
                    break;
            }
        } else {
            switch (typeNote) {
                case 1:
                    switch (contentCustomText.getGravity()) {
                        case Gravity.START:
                            contentCustomText.setGravity(Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                            contentCustomText.setGravity(Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                        default:
                            contentCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                    }
                    break;
                // Type 2 content changes only the stored gravity and the rows, because the content
                // preview is invisible for this type.
                case 2:
                    switch (contentCustomText.getGravity()) {
                        case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                            contentCustomText.setGravity(Gravity.END | Gravity.BOTTOM);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            setGravityTodo();
                            break;
                        case Gravity.END | Gravity.BOTTOM:
                            contentCustomText.setGravity(Gravity.START | Gravity.BOTTOM);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            setGravityTodo();
                            break;
                        default:
                            contentCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            setGravityTodo();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Works like setTodoStyle but for alignment: every row with non-empty text takes the content
     * gravity, and the adapter is refreshed once.
     */
    private void setGravityTodo() {
        if (todoList != null && todoList.size() > 0) {
            for (int position = 0; position < todoList.size(); position++) {
                if (!todoList.get(position).getTitle().getText().equalsIgnoreCase("")) {
                    //set gravity chosen
                    todoList.get(position).getTitle().setGravity(contentCustomText.getGravity());
                    todoListPreViewAdapter.setToDoData(todoList);
                }
            }
            todoListPreViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the base context in the language saved under "Language" in the "Locale" preferences
     * (English when unset) before the activity uses it, so strings and resources load in that
     * language.
     */
    @Override
    protected void attachBaseContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        Context ctx = LocaleHelper.wrap(context, language);
        super.attachBaseContext(ctx);
    }

    /**
     * Finds the views shared by both note types. The seek bar, text previews, frames and font card
     * found here are used later without null checks.
     */
    public void initViews() {
        coordinatorLayout = findViewById(R.id.text_activity_layout);

        StickersLayout = findViewById(R.id.relative_layout_for_stickers);
        FontBtn = findViewById(R.id.fontBtn);
        seekBar = findViewById(R.id.seekBarTitle);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        BannerHolder = findViewById(R.id.bannerHolder);
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);
        preViewBG = findViewById(R.id.backgroundNotes);
        frameImgView = findViewById(R.id.frameImgHolder);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);
        titleFrame = findViewById(R.id.frameTitlePick);
        contentFrame = findViewById(R.id.frameContentPick);
        seekBarHolder = findViewById(R.id.seekBar_card);
        fontPick_card = findViewById(R.id.fontPick_card);
    }

    /**
     * Sets the seek bar range for each type: 10 to 40 for normal notes and 10 to 30 for to-do
     * notes. For type 2 it also hides the content preview and seek bar card, sets the content
     * alignment to start-bottom and builds the row list. An exception shows a toast and finishes.
     */
    private void setTypeData() {
        try {
            switch (typeNote) {
                case 1:
                    //category-1 of notes

                    //customized seekBar to indicate values
                    seekBar.setMax(40);
                    seekBar.setMin(10);
                    break;
                case 2:
                    //Category-2 of Notes
                    if (seekBar != null) {
                        seekBar.setMax(30);
                        seekBar.setMin(10);
                    }

                    //Text holder 01
                    if (contentPreView != null) {
                        contentPreView.setVisibility(View.INVISIBLE);
                    }
                    if (seekBarHolder != null) {
                        seekBarHolder.setVisibility(View.INVISIBLE);
                    }
                    // Start-bottom is the left position of the type 2 content cycle in
                    // setGravityOnType.
                    contentCustomText.setGravity(Gravity.START | Gravity.BOTTOM);

                    //data Supply todo # class: copies of the rows, so styles tried here reach
                    //the list only through a saved result
                    for (TodoNotes row : To_DoListActivity.todoNotesList) {
                        // Rows come from the static list of the to-do screen, which must hold a
                        // list when this screen opens; a null list throws and the catch below
                        // finishes the activity.
                        TodoNotes copy = new TodoNotes();
                        copy.setTitle(row.getTitle());
                        copy.setFinished(row.isFinished());
                        copy.setBulletPicked(row.getBulletPicked());
                        copy.setScribblePicked(row.getScribblePicked());
                        todoList.add(copy);
                    }

                    //init recyclerview
                    recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                    // The adapter reports row taps through onRecyclerClick, which selects the
                    // content as target.
                    todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                    todoListPreViewAdapter.setNoEditListener(this);
                    todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewPreView.setLayoutManager(todoPreViewManager);
                    recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewPreView.setAdapter(todoListPreViewAdapter);

                    if (recyclerViewPreView != null) {
                        recyclerViewPreView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Registers this activity on every control, including both previews, so tapping a preview
     * picks the edit target. Any missing view throws here, and the activity shows a toast and
     * finishes.
     */
    private void initListeners() {
        try {
            ColorBtn.setOnClickListener(this);
            StyleBtn.setOnClickListener(this);
            GravityBtn.setOnClickListener(this);
            FontBtn.setOnClickListener(this);
            seekBar.setOnSeekChangeListener(this);
            btnBack.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            titlePreView.setOnClickListener(this);
            contentPreView.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The screen background is the drawable named prefix_bg followed by ApplicationClass.bgNum;
     * load errors are ignored.
     */
    private void setBG() {
        bgImage = findViewById(R.id.bgImage);
        String name = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int picId = getResources().getIdentifier(name, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(picId).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * Gives fixed labels in the layout the color ApplicationClass.textColor. Every id must resolve
     * to a TextView, since each one is used without a null check.
     */
    private void updateTextColor() {
        List<TextView> textBack = new ArrayList<>();
        textBack.add((TextView) findViewById(R.id.textBack));
        textBack.add((TextView) findViewById(R.id.textBack1));
        textBack.add((TextView) findViewById(R.id.textView_brushColor));
        textBack.add((TextView) findViewById(R.id.textView_eraser));
        textBack.add((TextView) findViewById(R.id.textView_effect));
        textBack.add((TextView) findViewById(R.id.textView_clearCanvas));

        textBack.add((TextView) findViewById(R.id.textView_brushColor2));
        textBack.add((TextView) findViewById(R.id.textView_effect2));
        textBack.add((TextView) findViewById(R.id.textView_clearCanvas2));
        for (int i = 0; i < textBack.size(); i++) {
            textBack.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Buttons only start the click animation and record their action number; the work happens when
     * the animation ends. Paired ids are the type 1 and type 2 versions of the same button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pickerBtn:
            case R.id.pickerBtn2: {
                ColorBtn.startAnimation(btnClickAnim);
                idBtnClick = 1;
            }
            break;

            case R.id.styleBtn:
            case R.id.styleBtn2: {
                StyleBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
            }
            break;

            case R.id.fontBtn: {
                FontBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;
            }
            break;
            case R.id.gravityBtn:
            case R.id.gravityBtn2: {
                GravityBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
            }
            break;
            case R.id.btnBack: {
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 5;
            }
            break;

            case R.id.btnSave: {
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 6;
            }
            break;
            // Tapping the title selects it. The seek bar, gravity image and bold image are reset
            // to the title's values and its selection frame is shown. If a row was picked before,
            // the font card appears again.
            case R.id.input_title: {
                //set current view to type
                pickTitleOrContent = false;
                //set seekBar progress
                seekBar.setProgress(titleSize);
                //set gravity
                setOnCreateGravityTitle();
                //set bold titleView
                setBoldTitle();
                if (titleFrame != null) {
                    titleFrame.setVisibility(View.VISIBLE);
                }
                if (contentFrame != null) {
                    contentFrame.setVisibility(View.INVISIBLE);
                }
                if (isTaskPicked) {
                    isTaskPicked = false;
                    fontPick_card.setVisibility(View.VISIBLE);
                }
            }
            break;

            // Tapping the content does the same for the content, but leaves the font card as it
            // is.
            case R.id.input_content: {
                //set current view to type
                pickTitleOrContent = true;
                //set seekBar progress
                seekBar.setProgress(contentSize);
                //set gravity
                setOnCreateGravityContent();
                //set bold contentView
                setBoldContent();
                if (titleFrame != null) {
                    titleFrame.setVisibility(View.INVISIBLE);
                }
                if (contentFrame != null) {
                    contentFrame.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    /**
     * Only RESULT_OK answers are applied, so a cancelled picker keeps the current values. data is
     * read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A missing "Color" extra falls back to the color the title had when the screen
                // opened, not to the last color picked.
                case COLOR_CODE_TITLE:
                    newColorTitle = data.getIntExtra("Color", oldColorTitle);
                    titlePreView.setTextColor(newColorTitle);
                    titleCustomText.setTextColor(newColorTitle);
                    break;

                // The font number is stored before the asset is loaded, so it is saved even if
                // loading throws; in that case the preview keeps its old face. The current bold
                // flag is reapplied with the new face. A missing "fontNum" gives 0, which is
                // loaded from "font/font0.ttf".
                case FONT_CODE_TITLE:
                    fontPickedTitle = data.getIntExtra("fontNum", 0);
                    titleCustomText.setFont(fontPickedTitle);
                    try {
                        fontTitleName = "font/font" + fontPickedTitle + ".ttf";
                        pickedTitleFont = Typeface.createFromAsset(getAssets(), fontTitleName);
                        //keep bold state with the new font
                        if (isTitleBold) {
                            titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);
                        }
                    } catch (RuntimeException e) {

                    }
                    break;
                case COLOR_CODE_CONTENT:

                    //for implement contentColor
                    switch (typeNote) {
                        case 1:
                            newColorContent = data.getIntExtra("Color", oldColorContent);
                            contentPreView.setTextColor(newColorContent);
                            contentCustomText.setTextColor(newColorContent);
                            break;
                        // For to-do notes the color goes to contentCustomText and to each
                        // non-empty row; the hidden content preview is left alone.
                        case 2:
                            newColorContent = data.getIntExtra("Color", oldColorContent);
                            contentCustomText.setTextColor(newColorContent);
                            if (todoList != null && todoList.size() > 0) {
                                for (int position = 0; position < todoList.size(); position++) {
                                    if (!todoList.get(position).getTitle().getText().equalsIgnoreCase("")) {
                                        todoList.get(position).getTitle().setTextColor(contentCustomText.getTextColor());
                                        todoListPreViewAdapter.setToDoData(todoList);
                                    }
                                }
                                todoListPreViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case FONT_CODE_CONTENT:
                    //set font
                    fontPickedContent = data.getIntExtra("fontNum", 0);
                    contentCustomText.setFont(fontPickedContent);
                    switch (typeNote) {
                        case 1:
                            try {
                                fontContentName = "font/font" + fontPickedContent + ".ttf";
                                pickedContentFont = Typeface.createFromAsset(getAssets(), fontContentName);
                                //keep bold state with the new font
                                if (isContentBold) {
                                    contentPreView.setTypeface(pickedContentFont, Typeface.BOLD);
                                } else {
                                    contentPreView.setTypeface(pickedContentFont, Typeface.NORMAL);
                                }
                            } catch (RuntimeException e) {

                            }

                            break;

                        // For to-do notes only the font number is stored and copied onto the
                        // non-empty rows; no typeface is loaded here.
                        case 2:
                            contentCustomText.setFont(fontPickedContent);
                            if (todoList != null && todoList.size() > 0) {
                                for (int position = 0; position < todoList.size(); position++) {
                                    if (!todoList.get(position).getTitle().getText().equalsIgnoreCase("")) {
                                        //change font
                                        todoList.get(position).getTitle().setFont(contentCustomText.getFont());
                                        todoListPreViewAdapter.setToDoData(todoList);
                                    }
                                }
                                todoListPreViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Applies the title styles sent by the caller and makes the title the selected target. The
     * defaults are the red color resource, START alignment, font 0 and not bold. Old and new color
     * both take the incoming color, so a picker answer without a color restores it.
     */
    public void setPrePickedTitle() {
        //Pre-chose text to edit
        titlePreView.setText(titleText);
        titleCustomText.setText(titleText);

        // The default size here is 20 for both types, while titleSetData uses 25 for to-do notes.
        titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 20.0f));
        titlePreView.setTextSize(titleCustomText.getTextSize());

        titleCustomText.setTextColor(mIntent.getIntExtra("titleColor", ContextCompat.getColor(TextActivity.this, R.color.redColor)));
        oldColorTitle = newColorTitle = titleCustomText.getTextColor();
        titlePreView.setTextColor(titleCustomText.getTextColor());
        titleCustomText.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
        titlePreView.setGravity(titleCustomText.getGravity());
        //writing to default title
        pickTitleOrContent = false;
        // The seek bar is moved to the title size before titleSize keeps its whole-number copy,
        // for example 22.5 becomes 22.
        seekBar.setProgress(titleCustomText.getTextSize());
        titleSize = (int) titleCustomText.getTextSize();
        titleCustomText.setFont(mIntent.getIntExtra("titleFontNum", 0));
        fontPickedTitle = titleCustomText.getFont();
        // In type 1 a failed font load jumps to the empty catch and skips the bold and gravity
        // button updates below.
        try {
            titleCustomText.setIsBold(mIntent.getBooleanExtra("titleStyle", false));
            isTitleBold = titleCustomText.getIsBold();

            switch (typeNote) {
                case 1:
                    //For Title font from previous activity
                    fontTitleName = "font/font" + fontPickedTitle + ".ttf";
                    pickedTitleFont = Typeface.createFromAsset(getAssets(), fontTitleName);
                    if (isTitleBold) {
                        titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);
                    }
                    break;
                // Type 2 keeps the preview's current face and only changes its style.
                case 2:
                    if (isTitleBold) {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                    }
                    break;
                default:
                    break;
            }

            setBoldTitle();
            //set Gravity btn image according to gravity
            setOnCreateGravityTitle();
        } catch (RuntimeException e) {
        }
    }

    /**
     * Content counterpart of setPrePickedTitle, with defaults of size 20, the red color resource,
     * start-bottom alignment, font 0 and not bold. It leaves the content selected, which
     * setPrePickedTitle may change afterwards.
     */
    public void setPrePickedContent() {

        //Set pre pick content types
        contentCustomText.setText(contentText);
        if (contentPreView == null) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        } else {
            contentPreView.setText(contentText);
            contentCustomText.setTextSize(mIntent.getFloatExtra("contentSize", 20.0f));
            contentPreView.setTextSize(contentCustomText.getTextSize());
            contentCustomText.setTextColor(mIntent.getIntExtra("contentColor", ContextCompat.getColor(TextActivity.this, R.color.redColor)));
            oldColorContent = newColorContent = contentCustomText.getTextColor();
            contentPreView.setTextColor(contentCustomText.getTextColor());
            contentCustomText.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START | Gravity.BOTTOM));
            contentPreView.setGravity(contentCustomText.getGravity());
            setGravityTodo();
            setOnCreateGravityContent();
            //for start seekBar
            pickTitleOrContent = true;
            seekBar.setProgress(contentCustomText.getTextSize());
            // contentSize keeps a whole-number copy of the size, for example 22.5 becomes 22, for
            // later seek bar restores.
            contentSize = (int) contentCustomText.getTextSize();
            //insert font
            contentCustomText.setFont(mIntent.getIntExtra("contentFontNum", 0));
            fontPickedContent = contentCustomText.getFont();
            try {
                contentCustomText.setIsBold(mIntent.getBooleanExtra("contentStyle", false));
                isContentBold = contentCustomText.getIsBold();
                switch (typeNote) {
                    case 1:
                        //For Content font from previous activity
                        fontContentName = "font/font" + fontPickedContent + ".ttf";
                        pickedContentFont = Typeface.createFromAsset(getAssets(), fontContentName);
                        if (isContentBold) {
                            contentPreView.setTypeface(pickedContentFont, Typeface.BOLD);
                        } else {
                            contentPreView.setTypeface(pickedContentFont, Typeface.NORMAL);
                        }
                        break;
                    case 2:
                        if (isContentBold) {
                            contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.BOLD);
                        } else {
                            contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.NORMAL);
                        }
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Only refreshes the style button image and its background from isTitleBold, without changing
     * any state; used when the title becomes the target.
     */
    private void setBoldTitle() {
        if (isTitleBold) {
            StyleBtn.setImageResource(R.drawable.btn_bold);
            //set bg
            String theName = "btn_selected_" + ApplicationClass.bgBtnNum;
            int selectedPicId = getResources().getIdentifier(theName, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(selectedPicId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            //set buttons bg
            String name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
            int picId = getResources().getIdentifier(name, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(picId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Only refreshes the style button image and its background from isContentBold, without
     * changing any state; used when the content or a row becomes the target.
     */
    private void setBoldContent() {
        if (isContentBold) {
            StyleBtn.setImageResource(R.drawable.btn_bold);
            //set bg
            String theName = "btn_selected_" + ApplicationClass.bgBtnNum;
            int selectedPicId = getResources().getIdentifier(theName, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(selectedPicId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            //set buttons bg
            String name = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
            int picId = getResources().getIdentifier(name, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(picId).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Takes the sticker list from the design screen for the note type. This is the same list
     * object, not a copy. Other types leave mSticker as the empty list set in onCreate.
     */
    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds one StickerImage for each saved sticker from its name, position, size, scale and
     * last angle, passing the loop index as the last argument. A null list adds nothing.
     */
    public void setPrePickedSticker() {
        writeMSticker();
        stickerImage.clear();
        if (mSticker != null) {
            countSticker = mSticker.size();
            //Sticker
            for (int i = 0; i < countSticker; i++) {
                currentSticker = mSticker.get(i);

                stickerImage.add(new StickerImage(TextActivity.this, currentSticker.getName(), null, currentSticker.getCoordinateX(), currentSticker.getCoordinateY(),
                        currentSticker.getWidth(), currentSticker.getHeight(), currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i));
                // The canvas size is set before the view is added to the sticker layout.
                setStickerLayoutSize(i);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    /**
     * Passes the cropped width and height kept as statics on the screen the stickers came from.
     */
    private void setStickerLayoutSize(int i) {
        switch (typeNote) {
            case 1:
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the background view to transparent and then loads the pre-picked image into it. A
     * load error shows a toast but keeps the screen open.
     */
    public void setPrePickedBG() {
        /**To update image with same name from previous activity,cache use telling glide to refresh image with same name.**/
        ObjectKey key = new ObjectKey(new Object());
        //set null color
        if (preViewBG != null) {
            preViewBG.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            // A path containing "card" is a drawable resource name resolved at run time; any other
            // value is loaded as a file path or URI string.
            if (bmpBgPath.contains("card")) {
                int picInt = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(picInt).signature(key).into(preViewBG);
            } else {
                GlideApp.with(this).load(bmpBgPath).signature(key).into(preViewBG);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the image at the "drawingPath" extra into the drawing layer, shows it and raises it
     * above its siblings; a load error shows a toast.
     */
    private void setPreDrawingBmp() {
        //Set pre image
        /**To update image with same name from previous activity,cache use telling glide to refresh image with same name.**/
        ObjectKey key = new ObjectKey(new Object());
        String drawLocalUri = mIntent.getStringExtra("drawingPath");
        try {
            GlideApp.with(this).load(drawLocalUri).signature(key).into(drawingImgHolder);
            drawingImgHolder.setVisibility(View.VISIBLE);
            drawingImgHolder.bringToFront();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets inApp while this screen is visible and takes the ad listener back, in case another
     * screen registered in the meantime. It then empties the banner holder and adds a fresh
     * banner; without a manager instance the holder is only emptied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Clears inApp while this screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * A Flurry session is opened here and closed in onStop, only when the hasFlurry string
     * resource is "yes".
     */
    @Override
    protected void onStart() {
        super.onStart();
        //Flurry integration
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    /**
     * Closes the Flurry session opened in onStart, under the same hasFlurry check.
     */
    @Override
    protected void onStop() {
        super.onStop();
//Flurry
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Syncs the title preview and the gravity button image with the stored title gravity without
     * changing it; a value outside the known set leaves both untouched. Stored type 2 values carry
     * BOTTOM, and only their horizontal part reaches the preview.
     */
    private void setOnCreateGravityTitle() {
        switch (typeNote) {
            case 1:
                switch (titleCustomText.getGravity()) {
                    case Gravity.START:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.END:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (titleCustomText.getGravity()) {
                    case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                        titlePreView.setGravity(Gravity.CENTER_HORIZONTAL);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);

                        }
                        break;
                    case Gravity.END | Gravity.BOTTOM:
                        titlePreView.setGravity(Gravity.END);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;

                    case Gravity.START | Gravity.BOTTOM:
                        titlePreView.setGravity(Gravity.START);

                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Same sync for the content. For type 2, any value other than centered-bottom or end-bottom is
     * shown as start-bottom.
     */
    private void setOnCreateGravityContent() {
        switch (typeNote) {
            case 1:
                switch (contentCustomText.getGravity()) {
                    case Gravity.START:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }

                        break;
                    case Gravity.END:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (contentCustomText.getGravity()) {
                    case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                        contentPreView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.END | Gravity.BOTTOM:
                        contentPreView.setGravity(Gravity.END | Gravity.BOTTOM);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                    default:
                        contentPreView.setGravity(Gravity.START | Gravity.BOTTOM);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
    }

    /**
     * Writes the seek bar value into the selected target. For example, with the title selected and
     * the thumb at 28, titleSize becomes 28 and the preview text becomes 28sp.
     */
    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
        if (!pickTitleOrContent) {
            titleSize = progress;
            titleCustomText.setTextSize(progress);
            titlePreView.setTextSize(titleCustomText.getTextSize());
        } else {
            contentSize = progress;
            contentCustomText.setTextSize(progress);
            contentPreView.setTextSize(contentCustomText.getTextSize());
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbSeenFromLeft, String textBelowTick, boolean fromUserTouch) {
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    }

    /**
     * Finishes at once when there is no ad manager or showAd returns false. When showAd returns
     * true, finishing is left to onInterstitialShow. A result set before this call stays in place
     * either way.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().
                showAd(getString(R.string.Ad))) {
            finish();
        }

    }

    /**
     * Closes the screen as soon as an interstitial appears, completing the back or save action
     * that started it.
     */
    @Override
    public void onInterstitialShow(String interstitialName) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String interstitialName) {
    }

    @Override
    public void onRewardedVideoEnds(String rewardedVideoName, boolean isLoaded) {
    }

    @Override
    public void onInterstitialClose(String interstitialName) {
    }

    /**
     * Replaces the clicked banner. The first child of the holder is treated as an AdView and
     * destroyed, then a new banner is added if a manager exists.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }

    @Override
    public void onNativeClicked() {
    }

    /**
     * The holder is shown only once a banner has loaded.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the banner holder when a banner fails to load.
     */
    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Frees Glide's memory cache, ignoring any errors, and destroys the banner before the activity
     * is torn down. The first child of a non-empty holder is treated as an AdView.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * A tap on a to-do row selects the content as target and shows the content frame. It syncs the
     * seek bar, gravity image and bold image with the content and hides the font card;
     * isTaskPicked lets the next title tap show the card again.
     */
    @Override
    public void onRecyclerClick() {
        if (contentFrame != null) {
            contentFrame.setVisibility(View.VISIBLE);
        }
        if (titleFrame != null) {
            titleFrame.setVisibility(View.INVISIBLE);
        }

        //set current view to type
        pickTitleOrContent = true;
        //set seekBar progress
        seekBar.setProgress(contentSize);
        //set gravity
        setOnCreateGravityContent();
        //set bold contentView
        setBoldContent();
        fontPick_card.setVisibility(View.GONE);
        isTaskPicked = true;
    }
}
