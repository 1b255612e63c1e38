/*
 * Runs a drawing screen layered over a read-only preview of a sticky note, and hands the finished
 * drawing back to the activity that started it. onCreate reads the note's title, content,
 * background, frame, stickers and any earlier drawing from the incoming Intent, rebuilds them as
 * views, and sets up a PaintView on top for drawing. Every tool button starts one shared click
 * animation and stores a numeric id. The animation's end listener then switches pen, emboss, outer
 * blur, colour, eraser or clear-all mode, or leaves the screen. Saving writes the canvas and
 * returns its path and flags as extras on the same Intent, and leaving always goes through an
 * optional interstitial ad before finish.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

import android.app.AlertDialog;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.adapter.ToDoNoEditAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.PaintView;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

/**
 * Acts as the click, brush-size, colour-slider and ad-event listener, so all tool input arrives
 * through the overridden callbacks in this class.
 */
public class DrawingActivity extends AppCompatActivity implements View.OnClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener,
        WebelinxAdManager.AdManagerListener {

    /**
     * Copied from the incoming Intent in onCreate; when true the frame drawable named by the
     * "frameName" extra is shown over the background.
     */
    boolean isFrameSet;
    /**
     * True when the caller passed "StickerSet"; the sticker list is then read from the static list
     * of the caller's note activity.
     */
    boolean isStickerSet;
    /**
     * isDrawingMade selects between loading an earlier bitmap and starting an empty one;
     * isEraserOn decides whether brush-size changes go to eraserSize or penSize.
     */
    boolean isDrawingMade,isEraserOn;
    /**
     * Shared by every tool button; its end listener performs the action recorded in idBtnClick.
     */
    Animation btnClickAnim;
    RelativeLayout preViewHolder;
    /**
     * Sticker models for the note, taken by reference from the note activity's static list in
     * writeMSticker.
     */
    ArrayList<Sticker> mSticker;
    IndicatorSeekBar brushSizeSeekBar;
    PaintView mPaintView;
    /**
     * One StickerImage view per Sticker model, at the same index as in mSticker.
     */
    ArrayList<StickerImage> stickerImage;
    TextView titlePreView,contentPreView;
    RelativeLayout StickersLayout;
    /**
     * The bg... fields below hold the highlight images behind the tool buttons, while these fields
     * are the buttons that receive clicks.
     */
    ImageView preViewBG,frameImgView,brushColorBtn,eraserBtn,btnNormal,btnEmboss,btnOuterBlur,
            btnClearCanvas,btnBack,btnSave;
    ColorSeekBar colorSeekBar;
    ImageView imgSmallPen,imgLargePen;
    String nameFrame;
    /**
     * Holds the Intent that started this activity and is also passed back with setResult, so the
     * caller gets its own extras plus the drawing extras.
     */
    Intent mIntent;
    String bmpBgPath;
    String titleText, contentText;
    /**
     * Note kind from the "typeNotes" extra, default 1: 1 uses NormalDesignActivity data and sizes,
     * 2 uses To_DoListActivity data and shows the to-do preview list; any other value skips the
     * type-specific setup.
     */
    int typeNote;

    /**
     * Created in onCreate but not shown from this class.
     */
    AlertDialog.Builder dialogEffects;
    Sticker currentSticker;
    /**
     * Action code read when the click animation ends: 1 normal, 2 emboss, 3 outer blur, 4 colour,
     * 5 eraser, 6 clear all, 7 back, 8 save; -1 until a button is tapped.
     */
    int idBtnClick;
    /**
     * Set to the size of mSticker when stickers are rebuilt.
     */
    int countSticker;
    RecyclerView recyclerViewPreView;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView.LayoutManager todoPreViewManager;
    /**
     * Scratch values reused by every highlight update: a drawable name is built into nameBtnBG,
     * then resolved into bgId.
     */
    int bgId;
    String nameBtnBG;
    ImageView bgNormalEffect,bgEmbossEffect,bgOuterEffect,bgEraser,bgEraserAll,bgImage,bgColorPicker;
    /**
     * Last colour picked on the colour slider, starting as redColor; eraserOff uses it to give the
     * pen its colour back after erasing.
     */
    int defColor;
    /**
     * Pen and eraser widths are stored separately, so switching tools restores each one's last
     * size; both start at the seek bar minimum of 5.
     */
    float penSize,eraserSize;
    /**
     * At most one of emboss or outer blur is on, because turning either on first calls the other's
     * ...Off method.
     */
    boolean isOuterBlurOn, isBlurOn, isEmbossOn;

    /**
     * Order matters here: views must be bound before the Intent data is applied, the PaintView
     * must be initialised before it is checked, and the layering in viewsPriority runs last so the
     * paint view ends on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure to inflate the layout or get memory for it shows the retry toast and
        // finishes the activity.
        super.onCreate(savedInstanceState);

        // View of the layout
        try {
            setContentView(R.layout.activity_drawing);
        } catch (Exception e){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        } catch (OutOfMemoryError om){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        }

        // Resets the flags and strings to defaults; the Intent values read next overwrite most of
        // them.
        setValues();
        setBG();
        setBtnBG();
        updateTextColor();
        // The fresh Intent is replaced at once by the launching Intent, which then serves as both
        // input and result.
        mIntent = new Intent();
        mIntent = getIntent();

        // Cleared again here, then set from the "FrameSet" extra just below.
        isFrameSet  = false;

        // Flag that show whether there is sticker set or not
        isStickerSet=mIntent.getBooleanExtra("StickerSet", false);

        // Flag that show whether there is frame set or not
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);

        // Path of the previously picked background
        bmpBgPath = mIntent.getStringExtra("bgPath");

        // Title and content are compared with "" further down to decide whether the preview text
        // is restored.
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");

        // Flag that show whether there is previous user drawing made or not
        isDrawingMade  = mIntent.getBooleanExtra("isDrawingMade", false);
        // Defaults to 1 when the caller sends no type.
        typeNote = mIntent.getIntExtra("typeNotes",1);

        // All stickers objects
        mSticker = new ArrayList<>();

        // Needed sticker object
        currentSticker = new Sticker();

        // All stickers that appear
        stickerImage = new ArrayList<>();

        //Binding layout that holds the notes template
        preViewHolder = findViewById(R.id.preview_holder);

        // Binds the canvas, preview views, seek bars and buttons; setClicks and setTypeData below
        // use these fields, so this must run first.
        initLayouts();

        setClicks();

        // For type 2 this is where recyclerViewPreView is created; viewsPriority relies on it
        // being set.
        setTypeData();

        // Stickers are rebuilt only when the caller flagged them, using the note activity's shared
        // sticker list.
        if (isStickerSet){

            setPrePickedSticker();
        }
        // An empty path means no background was picked, so the preview keeps its layout default.
        if (!bmpBgPath.equalsIgnoreCase("")){

            setPrePickedBG();
        }
        if (!titleText.equalsIgnoreCase("")){

            setPrePickedTitle();
        }
        if (!contentText.equalsIgnoreCase("")){

            setPrePickedContent();
        }

        // Check if the frame is set
        if (isFrameSet){

            // Previous frame name
            nameFrame  = mIntent.getStringExtra("frameName");

            // The frame drawable is looked up by its name from the "frameName" extra.
            if (frameImgView != null){

                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable",
                        getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }
        }

        // Check if there is a previous drawing
        if (isDrawingMade){

            // Loads the earlier bitmap from the "drawingPath" extra; the else branch starts a
            // blank bitmap instead (init with true).
            setPreDrawingBmp();

        } else {

            // Bitmap creation may run out of memory or get invalid arguments; either case shows
            // the retry toast and closes the screen.
            try {
                // Create a new bitmap for drawing
                mPaintView.init(true,typeNote);
            } catch (OutOfMemoryError om){
                Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

                // Close DrawingActivity
                finish();
            } catch (IllegalArgumentException il){
                Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

                // Close DrawingActivity
                finish();
            }
        }

        // A second guard: even without an exception the paint view may end up with no bitmap, and
        // drawing would then be impossible, so the screen is closed.
        if (mPaintView.getBitmapNull()){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        }

        // Raises the paint view above the preview views so touches reach the canvas.
        mPaintView.bringToFront();

        // All tools start off, so the first stroke is a plain pen stroke in the default red.
        isEraserOn =false;
        isOuterBlurOn=false;
        isBlurOn=false;
        isEmbossOn=false;
        // Same red used as the default text colour of the title and content preview.
        defColor= ContextCompat.getColor(this, R.color.redColor);
        dialogEffects = new AlertDialog.Builder(this);

        // Load animation.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The tool change happens only after the press animation has finished, so the button
        // feedback plays fully first. As the listener is shared, the action run is whichever id
        // was stored last in onClick.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Each tool case follows the same pattern: switch off the other modes, set the
            // PaintView state and stroke width, then mark its own highlight with btn_selected_
            // plus ApplicationClass.bgBtnNum and reset the other highlights to the prefix_btn
            // image with the same number.
            @Override
            public void onAnimationEnd(Animation animation) {

                // Cases with no match, such as -1, do nothing.
                switch (idBtnClick){
                    //Normal Effect
                    case 1:
                        // Normal pen: every effect, the eraser and the colour slider are turned
                        // off, leaving plain strokes at the stored pen width.
                        pickColorOff();
                        eraserOff();
                        embossEffectOff();
                        outerBlurEffectOff();
                        // Restores the pen width saved by onProgressChanged, e.g. a pen left at 18
                        // goes back to 18 even if the eraser was just at 40.
                        mPaintView.setStrokeWidth((int)penSize);
                        brushSizeSeekBar.setProgress(penSize);
                        // Build pen and selected button image resource name
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        // Get the pen and selected button image resource
                        bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                        // Here a failed image load only shows the toast; the screen stays open.
                        try {

                            //Set button image resource
                            loadImg(bgNormalEffect, bgId);

                            // Build normal, emboss, outer blur and deactivated button image resource name
                            nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                            // Get the normal, emboss, outer blur and deactivated button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            //Set button image resource
                            loadImg(bgEmbossEffect, bgId);
                            // The highlight images are all loaded from the same resource id, so
                            // only bgNormalEffect shows the selected state.
                            loadImg(bgOuterEffect, bgId);
                            loadImg(bgColorPicker, bgId);
                            loadImg(bgEraser, bgId);
                        } catch (Exception e){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        } catch (OutOfMemoryError o){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        }
                        // Emboss below differs from the pen case only in turning emboss on.
                        break;

                    //Emboss Effect
                    case 2:
                        // Usage events are logged only when the hasFlurry string resource equals
                        // "yes", ignoring case.
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            // FlurryAgent-captures different event
                            FlurryAgent.logEvent("Emboss effect");
                        }
                        // Outer blur is switched off first, so emboss and outer blur are never
                        // both on.
                        outerBlurEffectOff();
                        pickColorOff();
                        eraserOff();

                        // The flag and the PaintView setting are kept in step: the flag is set,
                        // then passed on.
                        isEmbossOn = true;
                        mPaintView.setEmboss(isEmbossOn);
                        mPaintView.setStrokeWidth((int)penSize);
                        brushSizeSeekBar.setProgress(penSize);
                        // Build pen and selected button image resource name
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        // Get the pen and selected button image resource
                        bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                        // From this case on, a failed highlight load shows the toast and closes
                        // the screen.
                        try {
                            //Set button image resource
                            loadImg(bgEmbossEffect, bgId);

                            // Build normal, emboss, outer blur and deactivated button image resource name
                            nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                            // Get the normal, emboss, outer blur and deactivated button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            //Set button image resource
                            loadImg(bgNormalEffect, bgId);
                            loadImg(bgOuterEffect, bgId);
                            loadImg(bgColorPicker, bgId);
                            loadImg(bgEraser, bgId);
                        } catch (Exception e){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        } catch (OutOfMemoryError o){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        }
                        // Outer blur below is the mirror of emboss: emboss is switched off and
                        // outer blur turned on.
                        break;

                    //Outer Blur Effect
                    case 3:
                        // Logged only when hasFlurry is "yes".
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            // FlurryAgent-captures different event
                            FlurryAgent.logEvent("Outer blur effect");
                        }
                        embossEffectOff();
                        pickColorOff();
                        eraserOff();
                        // Turning blur on after embossEffectOff leaves only the blur effect active
                        // on the PaintView.
                        isOuterBlurOn = true;
                        mPaintView.setOuterBlur(isOuterBlurOn);
                            // Pen width is reapplied because the eraser may have left a different
                            // stroke width on the canvas.
                            mPaintView.setStrokeWidth((int)penSize);
                            brushSizeSeekBar.setProgress(penSize);
                            // Build pen and selected button image resource name
                            nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                            // Get the pen and selected button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                            // Same highlight swap as the other modes, with bgOuterEffect as the
                            // selected one.
                            try {

                                //Set button image resource
                                loadImg(bgOuterEffect, bgId);

                                // Build normal, emboss, outer blur and deactivated button image resource name
                                nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                                // Get the normal, emboss, outer blur and deactivated button image resource
                                bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                                //Set button image resource
                                loadImg(bgEmbossEffect, bgId);
                                loadImg(bgNormalEffect, bgId);
                                loadImg(bgColorPicker, bgId);
                                loadImg(bgEraser, bgId);
                            } catch (Exception e){
                                Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                                // Close DrawingActivity
                                finish();
                            } catch (OutOfMemoryError o){
                                Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                                // Close DrawingActivity
                                finish();
                            }
                        // Colour picking below leaves the emboss or blur state as it is and only
                        // swaps the brush-size bar for the colour slider.
                        break;

                    //Brush Color
                    case 4:
                        // Leaving eraser mode first gives the pen back defColor, so the slider
                        // edits a visible pen colour.
                        eraserOff();
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            // FlurryAgent-captures different event
                            FlurryAgent.logEvent("Brush color");
                        }

                            // The colour slider and the brush-size bar are never shown together;
                            // pickColorOff reverses this swap.
                            colorSeekBar.setVisibility(View.VISIBLE);
                            brushSizeSeekBar.setVisibility(View.GONE);

                            // Build color and selected button image resource name
                            nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            // Get the color and selected button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                            // Only the picker is marked and only the eraser highlight is reset;
                            // the effect highlights keep their state because the effects stay on.
                            try {

                                //Set button image resource
                                loadImg(bgColorPicker, bgId);

                                // Build  button image resource name
                                nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                                //Get the button image resource
                                bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                                //Set eraser
                                loadImg(bgEraser, bgId);

                            }catch (Exception e){
                                Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                                // Close DrawingActivity
                                finish();
                            } catch (OutOfMemoryError o){
                                Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                                // Close DrawingActivity
                                finish();
                            }
                        // The eraser below reuses the brush-size bar but stores its own width.
                        break;

                    //Eraser
                    case 5:
                        // The flag is set before setProgress below, so any size report from the
                        // seek bar is stored as eraserSize rather than penSize.
                        isEraserOn = true;
                        // The eraser Xfermode set here is cleared again in eraserOff.
                        mPaintView.setEraserOn();
                        // FlurryAgent-captures different event
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Eraser");
                        }
                        // The small and large pen icons at the ends of the size bar are replaced
                        // by the eraser icon while erasing; eraserOff puts the pen icons back.
                        bgId = getResources().getIdentifier("btn_eraser_seek", "drawable", getPackageName());
                        loadImg(imgSmallPen, bgId);
                        loadImg(imgLargePen, bgId);
                        colorSeekBar.setVisibility(View.GONE);
                        brushSizeSeekBar.setVisibility(View.VISIBLE);
                        // Example: eraser last set to 30 and pen at 10, so the stroke width and
                        // seek bar both change to 30.
                        mPaintView.setStrokeWidth((int)eraserSize);
                        // The bar can only go as low as 5, the minimum set in initLayouts.
                        brushSizeSeekBar.setProgress(eraserSize);
                        // Build pen and selected button image resource name
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        // Get the pen and selected button image resource
                        bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                        // The eraser highlight is marked and the four other tool highlights are
                        // reset.
                        try {

                            //Set button image resource
                            loadImg(bgEraser, bgId);

                            // Build normal, emboss, outer blur and deactivated button image resource name
                            nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                            // Get the normal, emboss, outer blur and deactivated button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            //Set button image resource
                            loadImg(bgEmbossEffect, bgId);
                            loadImg(bgNormalEffect, bgId);
                            loadImg(bgColorPicker, bgId);
                            loadImg(bgOuterEffect, bgId);
                        } catch (Exception e){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        } catch (OutOfMemoryError o){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        }
                        break;

                    //Eraser All
                    case 6:
                        // Clear-all first returns every tool to plain pen mode, then wipes the
                        // canvas.
                        pickColorOff();
                        eraserOff();
                        embossEffectOff();
                        outerBlurEffectOff();
                        // The PaintView records the clear, and Save later returns it as the
                        // "isClearLast" extra.
                        mPaintView.clear();
                        // FlurryAgent-captures different event
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                            FlurryAgent.logEvent("Eraser All");
                        }
                        // Build pen and selected button image resource name
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        // Get the pen and selected button image resource
                        bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());
                        // The highlight goes back to the normal pen, the mode left active after
                        // clearing.
                        try {

                            //Set button image resource
                            loadImg(bgNormalEffect, bgId);

                            // Build normal, emboss, outer blur and deactivated button image resource name
                            nameBtnBG = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

                            // Get the normal, emboss, outer blur and deactivated button image resource
                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            //Set button image resource
                            loadImg(bgEmbossEffect, bgId);
                            loadImg(bgOuterEffect, bgId);
                            loadImg(bgColorPicker, bgId);
                            loadImg(bgEraser, bgId);
                        } catch (Exception e){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        } catch (OutOfMemoryError o){
                            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            // Close DrawingActivity
                            finish();
                        }
                        break;

                    //Back
                    case 7:
                        // Back returns RESULT_CANCELED with the unchanged Intent, so the caller
                        // ignores the drawing.
                        setResult(RESULT_CANCELED, mIntent);
                        // Goes through onBackPressed so an interstitial may be shown before the
                        // activity finishes.
                        onBackPressed();
                        break;

                    // Save
                    case 8:
                        // Nothing is written when the canvas holds no drawing; the caller then
                        // gets RESULT_CANCELED as with Back.
                        if (mPaintView.isDrawingMade) {
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
                                // FlurryAgent-captures different event
                                FlurryAgent.logEvent("Saved drawing");
                            }
                        // The canvas is saved before the extras are read, so the drawingPath sent
                        // back is the one this save produced.
                        mPaintView.saveCanvas();
                        // Three extras tell the caller whether the last action was a clear,
                        // whether a drawing exists, and where the saved bitmap is.
                        mIntent.putExtra("isClearLast", mPaintView.isClearDone);
                        mIntent.putExtra("isDrawingMade", mPaintView.isDrawingMade);
                        mIntent.putExtra("drawingPath", mPaintView.drawingPath);

                        // The caller gets RESULT_OK and the launching Intent with the drawing
                        // extras added on top of its own.
                        setResult(RESULT_OK, mIntent);
                        onBackPressed();
                    } else {
                        // Unchanged canvas: the same cancel path as Back.
                        setResult(RESULT_CANCELED, mIntent);
                        onBackPressed();
                    }

                        break;

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager when no instance exists yet; the second check then registers this
        // activity for interstitial callbacks only if an instance is available.
        if (WebelinxAdManager.getInstance() == null){
            new WebelinxAdManager(this,false);
        }
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Run last so the layers end up in the right order after every view has been filled.
        viewsPriority();
    }

    /**
     * Routes every tool button to onClick, the size bar to onProgressChanged and the colour slider
     * to onColorChangeListener.
     */
    private void setClicks() {
        brushSizeSeekBar.setOnSeekChangeListener(this);
        eraserBtn.setOnClickListener(this);
        btnNormal.setOnClickListener(this);
        btnEmboss.setOnClickListener(this);
        btnOuterBlur.setOnClickListener(this);
        btnClearCanvas.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        colorSeekBar.setOnColorChangeListener(this);
        brushColorBtn.setOnClickListener(this);
    }

    /**
     * Must run before setClicks and setTypeData, which use the views bound here.
     */
    private void initLayouts() {

        // The title and content previews are bound here and again further down to the same ids.
        mPaintView = findViewById(R.id.paintView);
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);

        //Sticker Holder
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);

        //background
        preViewBG = findViewById(R.id.backgroundNotes);

        //frame
        frameImgView = findViewById(R.id.frameImgHolder);
        //title holder
        titlePreView = findViewById(R.id.input_title);
        //content holder
        contentPreView = findViewById(R.id.input_content);
        //seek bar
        brushSizeSeekBar = findViewById(R.id.seekBarDrawing);
        brushColorBtn=findViewById(R.id.brushColorPicker);
        eraserBtn=findViewById(R.id.btn_eraser);
        //normal effect
        btnNormal =  findViewById(R.id.btnNormal_effect);
        // emboss
        btnEmboss =  findViewById(R.id.btnEmboss_effect);
        //blur effect
        btnOuterBlur = findViewById(R.id.btn_outerBlur);
        // clear canvas
        btnClearCanvas = findViewById(R.id.btn_clear_canvas);
        // 5 is the smallest brush width, and both stored sizes start there so the first
        // setProgress call stays within range.
        brushSizeSeekBar.setMin(5);
        // Equal starting sizes mean the first switch between pen and eraser does not change the
        // stroke width.
        eraserSize=5;
        penSize=5;
        //back
        btnBack=findViewById(R.id.btnBack);
        //save
        btnSave=findViewById(R.id.btnSave);
        // The colour slider starts hidden and appears only in colour mode.
        colorSeekBar = findViewById(R.id.colorSlider);
        colorSeekBar.setVisibility(View.GONE);
        //small pen image
        imgSmallPen=findViewById(R.id.pen_small);
        //large pen image
        imgLargePen=findViewById(R.id.pen_large);
    }

    /**
     * Defaults applied before the Intent is read; empty strings and -1 mark values not yet chosen.
     */
    private void setValues() {
        //set frame state
        isFrameSet = false;

        //set drawing state
        isDrawingMade  = false;

        //set sticker state
        isStickerSet = false;

        //set sticker counter
        countSticker = 0;

        // -1 for idBtnClick matches no case in the animation listener, so no action runs before a
        // tap.
        bgId=-1;
        idBtnClick=-1;
        nameBtnBG = "";
        nameFrame="";
        bmpBgPath="";
    }

    /**
     * Set the order of the layer in the layout
     */
    public void viewsPriority() {
        // bringToFront puts each view above its siblings, so the call order is the stacking order
        // from bottom to top: background, frame, stickers, title, content, to-do list, canvas.
        preViewBG.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        // Only type 2 creates recyclerViewPreView in setTypeData; for other types the field stays
        // unset, so this call is skipped.
        if (typeNote == 2){
            recyclerViewPreView.bringToFront();
        }
        // Raised last so the drawing canvas is always the top layer and gets the touch events.
        mPaintView.bringToFront();
    }

    /**
     * Load the image in to imageview
     */
    private void loadImg(ImageView imageView, int drawable) throws OutOfMemoryError{

        // A new Object gives a key that never matches an earlier one, so Glide does not reuse a
        // cached result for this request and loads the image again.
        ObjectKey signature = new ObjectKey(new Object());
        // A view the layout does not contain is skipped without error.
        if (imageView != null){

            // Load the image
            GlideApp.with(this).load(drawable)
                    .signature(signature)
                    .into(imageView);
        }
    }


    /**
     * Set sticker image layout parameters
     */
    private void setStickerLayoutSize(int stickerCount) {
        // Each sticker is given the cropped canvas size of the note activity it came from, so its
        // stored coordinates and scale map onto the same area; other note types leave the size
        // unset.
        switch (typeNote){
            case 1:
                stickerImage.get(stickerCount).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,
                        NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(stickerCount).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,
                        To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;

            default:
                break;
        }
    }

    /**
     * Flurry on start
     */
    @Override
    protected void onStart() {
        // The Flurry session spans start to stop and, like the events, runs only when hasFlurry is
        // "yes".
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onStartSession(this);
        }
    }

    /**
     * Flurry on stop
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Take the Sticker object from the note activity
     */
    private void writeMSticker() {
        // Takes the static list of the note activity by reference, not a copy; for other types
        // mSticker stays the empty list made in onCreate.
        switch (typeNote){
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
     * Mark the app as being in the foreground for ads
     */
    @Override
    protected void onResume() {
        // The shared inApp flag is true only between onResume and onPause of this screen.
        super.onResume();
        WebelinxAdManager.inApp = true;
    }
    /**
     * Mark the app as no longer in the foreground for ads
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Restores the title preview from the extras, using defaults when one is missing: size 15,
     * redColor, gravity START and font number 0.
     */
    public void setPrePickedTitle() {

        // The TextView may be absent from the layout, in which case nothing is restored.
        if (titlePreView != null){

            //applying the text this textview
            titlePreView.setText(mIntent.getStringExtra("title"));

            // Set size
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));

            // Set color
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor",
                    ContextCompat.getColor(this, R.color.redColor)));

            //Set position
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));

            // Font number
            int fontNumber = mIntent.getIntExtra("titleFontNum",0);

            // Typeface.createFromAsset throws a RuntimeException when the font asset cannot be
            // found; it is caught so the title keeps its current typeface.
            try {
                // Whether the text is bold
                boolean isBold = mIntent.getBooleanExtra("titleStyle",false);
                // Set font type
                switch (typeNote){
                    // Type 1 loads the numbered asset font, e.g. font number 4 gives
                    // "font/font4.ttf", and applies bold or normal on top of it.
                    case 1:
                        // Build font name
                        String fontName = "font/font" + fontNumber +".ttf";
                        // Get the font by index
                        Typeface fontStyle = Typeface.createFromAsset(getAssets(), fontName);
                        // Set text style
                        if (isBold)

                            // Bold font style
                            titlePreView.setTypeface(fontStyle, Typeface.BOLD);
                        else
                            // Normal font style
                            titlePreView.setTypeface(fontStyle, Typeface.NORMAL);
                        break;
                    // Type 2 uses no asset font: it keeps the current typeface and only changes
                    // bold or normal.
                    case 2:
                        // Set text style
                        if (isBold)

                            // Bold font style
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        else
                            // Normal font style
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);

                        break;

                    default:
                        break;
                }
            } catch (RuntimeException s){
            }


        }

    }

    /**
     * Restores the content preview as the title is restored, with the same defaults, but it always
     * loads the numbered asset font whatever the note type.
     */
    public void setPrePickedContent() {

        if (contentPreView != null){


            //applying the text this textview
            contentPreView.setText(mIntent.getStringExtra("content"));

            // Set size
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15));
            // Set color
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",
                    ContextCompat.getColor(this, R.color.redColor)));

            //Set position
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));

            // Font number
            int fontNumber = mIntent.getIntExtra("contentFontNum",0);

            // The font is applied first plain and then again with the bold or normal style; a
            // missing asset ends the block early and leaves the content in its default typeface.
            try {
                // Build font name
                String fontName = "font/font" + fontNumber +".ttf";

                // Get the font by index
                Typeface fontStyle = Typeface.createFromAsset(getAssets(), fontName);

                // Set font style
                contentPreView.setTypeface(fontStyle);

                // Whether the text is bold
                boolean isBold = mIntent.getBooleanExtra("contentStyle",false);

                // Set text style
                if (isBold)

                    // Bold font style
                    contentPreView.setTypeface(fontStyle, Typeface.BOLD);
                else
                    // Normal font style
                    contentPreView.setTypeface(fontStyle, Typeface.NORMAL);

            } catch (RuntimeException s){
            }




        }

    }


    /**
     * Initializing all sticker by number
     */
    public void setPrePickedSticker() {


        // Get the sticker objects from the note activity
        writeMSticker();

        // Reset stickerImage
        stickerImage.clear();

        // Check if mSticker isn't null
        if (mSticker != null){

            // Get sticker number
            countSticker = mSticker.size();

            // Check all stickers
            for (int i=0; i<countSticker ; i++){

                // Get one sticker object
                currentSticker  = mSticker.get(i);

                // Add the sticker on the sticker storage list
                stickerImage.add(new StickerImage(this, currentSticker.getName(),
                        null,
                        currentSticker.getCoordinateX(),
                        currentSticker.getCoordinateY(),
                        currentSticker.getWidth(),
                        currentSticker.getHeight(),
                        currentSticker.getScaleFactor(),
                        currentSticker.getLastAngle(),
                        i));

                //Set the various sticker dimensions
                setStickerLayoutSize(stickerImage.size()-1);

                // Add sticker for display
                StickersLayout.addView(stickerImage.get(i));

                // Prepare to redraw the layout
                stickerImage.get(i).invalidate();

                // Now we need to make sure that the stickers will appear
                // Now just bring in front the layout that is holding them
                StickersLayout.bringToFront();

            }

        }

    }

    /**
     * Initialize background that was set in the note
     */
    public void setPrePickedBG() {

        // Same unique-key trick as in loadImg, so the background is not taken from a stale Glide
        // cache.
        ObjectKey signature = new ObjectKey(new Object());
        // Set background to transparent
        preViewBG.setBackgroundColor(Color.TRANSPARENT);

        try {
            // A path containing "card" is treated as the name of a built-in drawable; any other
            // value is given to Glide as a file path or URI string, e.g. a picked photo.
            if (bmpBgPath.contains("card")){

                // getIdentifier returns 0 when no drawable has that name.
                int drawable = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());

                //load the background
                loadImg(preViewBG, drawable);

            }else {

                //load the background
                GlideApp.with(this).load(bmpBgPath)
                        .signature(signature)
                        .into(preViewBG);
            }
        }catch (Exception e){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        } catch (OutOfMemoryError o){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        }
    }

    /**
     * Set parameters that are to do with type
     */
    private void setTypeData() {
        // Changes which preview holds the note body: type 1 shows the content text, type 2 shows a
        // list of to-do items.
        switch (typeNote) {
            case 1:

                // At this point the list view has not been looked up for type 1, so the guard
                // keeps the call from running on an unset field.
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.GONE);
                }

                if (contentPreView != null) {
                    contentPreView.setVisibility(View.VISIBLE);
                }

                break;
            // INVISIBLE hides the content text but keeps its place in the layout, while the to-do
            // list is shown instead.
            case 2:

                if(contentPreView != null) {
                    contentPreView.setVisibility(View.INVISIBLE);
                }

                // Uses the same list object the to-do activity holds, so the preview shows its
                // items as they are now.
                ArrayList<TodoNotes> toDoList =To_DoListActivity.todoNotesList;

                // The list view is bound only for type 2; viewsPriority depends on this.
                recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this,toDoList);
                // No listener is set, so the preview items do not react to input.
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);

                // The list is shown once the adapter is set.
                if(recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Initialize the previously saved drawing
     */
    private void setPreDrawingBmp() {

        // The path must be set before init(false, ...), which loads the previous bitmap from it.
        mPaintView.drawingPath = mIntent.getStringExtra("drawingPath");

        // Out-of-memory and invalid-argument failures while loading the old bitmap close the
        // screen with the retry toast.
        try {
            // Load the previous bitmap for drawing
            mPaintView.init(false,typeNote);
        } catch (OutOfMemoryError om){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        } catch (IllegalArgumentException il){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        }

        // Covers the case where init returns without a bitmap and without throwing.
        if (mPaintView.getBitmapNull()){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            // Close DrawingActivity
            finish();
        }
    }

    /**
     * Sets the color of the brush
     */
    @Override
    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
        // Stored so eraserOff can give the pen this colour back after erasing.
        defColor=color;
        mPaintView.setCurrentColor(color);
    }

    /**
     * Only starts the press animation and records which action to run; the work itself happens in
     * the animation end listener.
     */
    @Override
    public void onClick(View v) {

        // Ids not listed here are ignored and leave idBtnClick unchanged.
        switch(v.getId()) {

        //Back Button
        case R.id.btnBack:
            // Back and Save also wait for the animation, so the screen closes only after the press
            // animation ends.
            btnBack.startAnimation(btnClickAnim);
            idBtnClick=7;
            break;

        //Save Button
        case R.id.btnSave:
            btnSave.startAnimation(btnClickAnim);
            idBtnClick=8;
            break;

        // Button Normal Effect
        case R.id.btnNormal_effect:
            btnNormal.startAnimation(btnClickAnim);
            idBtnClick=1;
            break;

        // Button Emboss effect
        case R.id.btnEmboss_effect:
            btnEmboss.startAnimation(btnClickAnim);
            idBtnClick=2;
            break;

        // Button Outer Blur effect
        case R.id.btn_outerBlur:
            btnOuterBlur.startAnimation(btnClickAnim);
            idBtnClick=3;
            break;

        // Button Clear the entire canvas
        case R.id.btn_clear_canvas:
            btnClearCanvas.startAnimation(btnClickAnim);
            idBtnClick=6;
            break;

        //Button color picker
        case R.id.brushColorPicker:
            brushColorBtn.startAnimation(btnClickAnim);
            idBtnClick=4;
            break;

        //eraser Button
        case R.id.btn_eraser:
            eraserBtn.startAnimation(btnClickAnim);
            idBtnClick=5;
            break;
    }
}

    /**
     * Turns emboss off on the canvas and resets the button's vertical scale to 1.
     */
    public void embossEffectOff(){

        isEmbossOn =false;
        mPaintView.setEmboss(isEmbossOn);
        btnEmboss.setScaleY(1);

    }

    /**
     * Leaving eraser mode puts back the last colour picked and clears the Paint's Xfermode, which
     * returns it to normal drawing.
     */
    private void eraserOff() {

        // Needed because the eraser replaces the paint colour, and without this the pen would keep
        // drawing in the eraser's colour.
        mPaintView.setCurrentColor(defColor);
        // A null Xfermode is the Android Paint default, so strokes draw over the bitmap again
        // instead of clearing it.
        mPaintView.mPaint.setXfermode(null);
        mPaintView.setEraserOff();
        isEraserOn=false;
        // The pen icons replace the eraser icons at both ends of the size bar; a failed load only
        // shows the toast.
        try {
            loadImg(imgSmallPen, R.drawable.btn_pen_seek);
            loadImg(imgLargePen, R.drawable.btn_pen_seek);
        } catch (Exception e){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

        } catch (OutOfMemoryError o){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the outer blur off on the canvas and resets the button's vertical scale to 1.
     */
    public void outerBlurEffectOff(){

        isOuterBlurOn =false;
        mPaintView.setOuterBlur(isOuterBlurOn);
        btnOuterBlur.setScaleY(1);

    }

    /**
     * Shows the brush-size bar again in place of the colour slider; called by every tool that
     * needs a size.
     */
    public void pickColorOff() {

            colorSeekBar.setVisibility(View.GONE);
            brushSizeSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the screen background from the prefix_bg string followed by ApplicationClass.bgNum,
     * e.g. number 3 gives the prefix with "3" appended.
     */
    private void setBG(){
        bgImage= findViewById(R.id.bgImage);
        // The theme number is joined to the prefix to form a drawable name.
        String bgName = DrawingActivity.this.getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int drawable =  getResources().getIdentifier(bgName, "drawable", getPackageName());
        // A failed load only shows the toast; the screen stays open without the background.
        try {
            loadImg(bgImage, drawable);
        } catch (Exception e){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError o){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handle the back button
     */
    @Override
    public void onBackPressed() {

        // showAd returns false when no interstitial is shown, and then the activity finishes at
        // once; when an ad is shown, onInterstitialClose finishes it.
        if (WebelinxAdManager.getInstance() != null){
            // Uses the placement name from the Ad string resource.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    /**
     * Ends the screen once the interstitial started in onBackPressed is closed, so the result set
     * earlier reaches the caller.
     */
    @Override
    public void onInterstitialClose(String placement) {
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean isComplete) {

    }


    /**
     * Sets the first highlight state: the normal pen is marked as selected and every other tool,
     * clear-all included, shows the unselected image for the current theme number.
     */
    private void setBtnBG(){

        bgNormalEffect = findViewById(R.id.bg_normal_effect);
        bgEmbossEffect = findViewById(R.id.bg_emboss_effect);
        bgOuterEffect = findViewById(R.id.bg_outer_effect);
        bgColorPicker = findViewById(R.id.bg_color_picker);
        bgEraser = findViewById(R.id.bg_eraser);
        bgEraserAll = findViewById(R.id.bg_eraser_all);
        // Any load failure only shows the toast; the rest of the setup goes on.
        try {

            // Build  button image resource
            String btnName = DrawingActivity.this.getString(R.string.prefix_btn)+ApplicationClass.bgBtnNum;

            //Get the button image resource
            int btnDrawable = getResources().getIdentifier(btnName, "drawable", getPackageName());

            //Set unselected buttons
            loadImg(bgEmbossEffect, btnDrawable);
            // All unselected highlights share one resource id resolved from prefix_btn plus
            // ApplicationClass.bgBtnNum.
            loadImg(bgOuterEffect, btnDrawable);
            loadImg(bgColorPicker, btnDrawable);
            loadImg(bgEraser, btnDrawable);
            loadImg(bgEraserAll, btnDrawable);


            // Build pen and selected button image resource name
            String selectedName = "btn_selected_" + ApplicationClass.bgBtnNum;

            // Get the pen and selected button image resource
            int selectedDrawable = getResources().getIdentifier(selectedName, "drawable", getPackageName());

            // Normal effect is selected when the drawing view opens
            loadImg(bgNormalEffect, selectedDrawable);


            //Get the Seekbar image resource
            imgSmallPen = findViewById(R.id.pen_small);
            // The pen icons are bound here because this runs before initLayouts, which binds them
            // again.
            imgLargePen = findViewById(R.id.pen_large);

            //Set pen small
            loadImg(imgSmallPen, R.drawable.btn_pen_seek);

            //Set pen large
            loadImg(imgLargePen, R.drawable.btn_pen_seek);

        } catch (Exception e){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

        } catch (OutOfMemoryError o){
            Toast.makeText(this, DrawingActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Updates main UI text color
     */
    private void updateTextColor(){

        // Collects the eight tool labels so one loop can give them all the theme text colour.
        ArrayList<TextView> currentTextColorHolders = new ArrayList<>();

        currentTextColorHolders.add(findViewById(R.id.textViewNormal_effect));
        currentTextColorHolders.add(findViewById(R.id.textViewEmboss_effect));
        currentTextColorHolders.add(findViewById(R.id.textView_effect));
        currentTextColorHolders.add(findViewById(R.id.textView_clearCanvas));
        currentTextColorHolders.add(findViewById(R.id.textBack));
        currentTextColorHolders.add(findViewById(R.id.textBack1));
        currentTextColorHolders.add(findViewById(R.id.textView_eraser));
        currentTextColorHolders.add(findViewById(R.id.textView_brushColor));
        // Set text color of main holders
        for (int i=0; i<currentTextColorHolders.size(); i++){

            // Every label gets ApplicationClass.textColor; an id missing from the layout would
            // give a null entry here.
            currentTextColorHolders.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPostion, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPostion) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Set the size of the brush
     */
    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int thumbPostion, float thumbPosOffset, boolean fromUserTouch) {

        // Whichever tool is active gets the new width and stores it, e.g. moving the bar to 25 in
        // eraser mode sets eraserSize to 25 and leaves penSize as it was.
        if (!isEraserOn) {
            penSize = thumbPostion;
            mPaintView.setStrokeWidth(thumbPostion);
        } else {
            // Only eraserSize is updated, so the pen gets its own width back when eraser mode
            // ends.
            eraserSize = thumbPostion;
            mPaintView.setStrokeWidth(thumbPostion);
        }
    }
    /**
     * Clears Glide's in-memory cache while the screen is destroyed.
     */
    @Override
    public void onDestroy() {

        // Errors from clearing the cache are ignored so super.onDestroy still runs.
        try{
            // Clear image cache
            GlideApp.get(DrawingActivity.this).clearMemory();

        } catch (Exception e){

        } catch (OutOfMemoryError o){

        }

        // The super call comes after the cache clear, with the Activity still valid as the Glide
        // context.
        super.onDestroy();
    }
    /**
     * Changes the base of the main ui according to the new language chosen by user
     */
    @Override
    protected void attachBaseContext(Context base) {

        // The language saved under "Language" in the private "Locale" preferences, or "en" when
        // none is stored, decides which string resources the screen uses.
        SharedPreferences prefs = base.getSharedPreferences("Locale",
                Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        // The context is wrapped before the activity uses any resource, so every later getString
        // call returns text in the chosen language.
        super.attachBaseContext(LocaleHelper.wrap(base,language));
    }

}
