/*
 * Lets the user pick a note background over a live preview of the note, which is rebuilt from the
 * launching intent's extras: title, content, stickers, frame, drawing and, for to-do notes, the
 * list. The background can be a classic or special card drawable, a solid color from a picker, or
 * a gallery or camera image passed through a cropper. Toolbar taps only record a code in
 * idBtnClick and start a press animation, and onAnimationEnd then performs the action. Each new
 * pick is drawn into both bgNotes and a bgFadeOut overlay, which fades out and is hidden when its
 * animation ends. On Save, whatIsPicked and lastPosition become a "BmpPath" extra (a drawable name
 * or the path of a saved PNG) on the launching intent, which is returned as the result. Sticker
 * data, canvas sizes, the to-do list and a content resolver come from static fields of
 * NormalDesignActivity or To_DoListActivity, chosen by the typeNote extra.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.adapter.GalleryAdapter;
import com.example.cutestickynoteswidgetmba.adapter.PredefineBgAdapter;
import com.example.cutestickynoteswidgetmba.adapter.SpecialBgAdapter;
import com.example.cutestickynoteswidgetmba.adapter.ToDoNoEditAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.gallery.PhotosData;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, color-change, animation and ad-manager listener, so one instance
 * receives button taps, picker updates, the end of both animations and the interstitial-close
 * callback.
 */
public class BackGroundActivity extends AppCompatActivity implements View.OnClickListener,
        OnColorChangedListener, Animation.AnimationListener, WebelinxAdManager.AdManagerListener {

    ImageView imageViewSpecialBG, imageViewBG, galleryBtn, cameraBtn, cropDoneBtn, cropCancelBtn, predefineBtn,
            btnBack, btnSave, bgFadeOut, bgImage, bgCropper, bgNotes;
    ImageView bgSpecialCard, bgNormalCard, bgColorPick, bgGallery, bgCamera;
    /**
     * isBgOpen, isSpecialBgOpen, isColorPickerOpen and isGalleryOpen mark the open panel. Each
     * panel branch sets its own flag, clears the other three and does nothing when its panel is
     * already open. isSelected records whether a pending permission request came from the camera
     * (true) or the gallery (false).
     */
    boolean isBgOpen, isSpecialBgOpen, isColorPickerOpen, isGalleryOpen, isPermissionGranted, isSelected, gotImages,
            cropVisible, isStickerSet, isFrameSet, isDrawingMade;

    RecyclerView.LayoutManager mLayoutManager;
    Activity mActivity;
    RecyclerView.LayoutManager predefineManager, specialBgManager, todoPreViewManager;
    PredefineBgAdapter predefineAdapter;
    SpecialBgAdapter specialBgAdapter;
    ToDoNoEditAdapter todoListPreViewAdapter;
    boolean initializedRecyclerView;
    private GalleryAdapter mAdapter;
    List<Uri> galleryImages;
    ConstraintLayout colorPickerHolder, coordinatorLayout;
    ColorPickerView colorPickerView;
    /**
     * Both storage permissions are requested together, and onRequestPermissionsResult only acts on
     * a result array of exactly two entries.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This field is never assigned, so it holds Java's default 0; the request and the check in
     * onRequestPermissionsResult both read it, so they stay in step.
     */
    private static int PERMISSION_REQUEST;
    /**
     * These are MediaStore column names: row id, file data path, bucket name, bucket id and
     * display name. They are passed as the projection of the gallery query in getFilePaths.
     */
    public static final String[] projections = {"_id", "_data", "bucket_display_name", "bucket_id", "_display_name"};
    /**
     * Holds the last color reported by the picker and starts at redColor. Save paints it into a
     * full-size bitmap when whatIsPicked is 3.
     */
    int newColor;
    LightnessSlider lightnessSlider;
    /**
     * Holds the launching intent, which is also passed to setResult, so the caller gets back its
     * own extras plus any "BmpPath" added on Save.
     */
    Intent mIntent;
    TextView titlePreView, contentPreView, textSaveBtn;
    ImageView drawingImgHolder, frameImgView;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    BackGroundActivity mBackGroundActivity;
    /**
     * Created once in onCreate, so every load that uses it shares one cache signature for the life
     * of this activity. loadImg and the restore methods instead create a new key per call.
     */
    Key glideSignature;
    Animation bgFadeOutAnim;
    /**
     * Holds the bitmap that bgSet writes to disk: either the crop scaled to the preview size or
     * the color fill built on Save. Backing out of the visible cropper clears it.
     */
    Bitmap bmp;
    /**
     * idBtnClick codes used in onAnimationEnd: 1 color picker, 2 special grid, 3 classic grid, 4
     * gallery, 5 camera, 6 save, 7 back. The values -1 (from setValues) and 8 (set by
     * onColorChanged) match no case.
     */
    int preWidth, preHeight, idBtnClick, countSticker, oldColor, whatIsPicked;
    RelativeLayout preViewHolder, cropHolder, StickersLayout;
    /**
     * bmpBgPath is the incoming background: a drawable name containing "card", or a path that
     * Glide can load. chosenImagePath is the camera output file set by openCamera.
     */
    String bmpBgPath, chosenImagePath;
    /**
     * nameBG is scratch space for building drawable names. bitmapPath is filled by saveBitMap and
     * then copied into the result by bgSet.
     */
    String nameBG, contentText, nameFrame,bitmapPath,titleText;
    ArrayList<Sticker> mSticker;
    Sticker currentSticker;
    ArrayList<StickerImage> stickerImage;
    ImageView cropRotateLeftBtn, cropRotateRightBtn;
    Animation btnClickAnim;
    CropImageView cropImageView;
    /**
     * Request code for the capture intent, matched in onActivityResult.
     */
    private final int CAMERA_CODE = 2;
    View loadingIndicator;
    RecyclerView recyclerViewPreView;
    /**
     * 1 selects the NormalDesignActivity statics and 2 selects the To_DoListActivity statics. The
     * intent default is 1.
     */
    int typeNote;
    Uri cameraUri;
    public BackGroundActivity(){
        cropStarted = false;
    }
    /**
     * Decides whether onBackPressed returns RESULT_OK or RESULT_CANCELED. Save paths set it to
     * true, and the back button and Save with no card chosen set it to false.
     */
    boolean isChangesMade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_back_ground);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // setValues runs before the extras are read, so the intent values below replace its
        // defaults for stickers, frame, drawing and bmpBgPath.
        setValues();
        // setBG, setBtnBG and updateTextColor all look up views, so they depend on setContentView
        // having run.
        setBG();
        setBtnBG();
        updateTextColor();
        // Both references must be set before initViews, which hands mActivity to the grid layout
        // managers and mBackGroundActivity to the gallery adapter.
        mBackGroundActivity = this;
        mActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();
        newColor = ContextCompat.getColor(this, R.color.redColor);
        glideSignature = new ObjectKey(new Object());
        // Mode 0 is MODE_PRIVATE. This file holds the "predefineNormalBgPicked" and
        // "predefineSpecialBgPicked" selections, which are reset to -1 below.
        sharedpreferences = getSharedPreferences(getString(R.string.appSpName), 0);
        // initViews must come before initListeners and setCropListener, because both attach to
        // views it looks up.
        initViews();
        initListeners();
        setCropListener();
        // Sets isPermissionGranted, which the gallery and camera branches check before acting.
        onCreateCheck();

        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        typeNote = mIntent.getIntExtra("typeNotes",1);
        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<>();
        // For typeNote 2, setTypeData is what looks up recyclerViewPreView, so it must run before
        // viewsPriority brings that view forward.
        setTypeData();
        if (isStickerSet) {
            setPrePickedSticker();
        }
        // An empty "bgPath" extra means no background was chosen yet, and the default layout
        // background stays.
        if (!bmpBgPath.equalsIgnoreCase("")) {
            setPrePickedBG();
        }
        if (!titleText.equalsIgnoreCase("")) {
            setPrePickedTitle();
        }
        if (!contentText.equalsIgnoreCase("")) {
            setPrePickedContent();
        }
        if (isFrameSet && frameImgView != null) {
            nameFrame = mIntent.getStringExtra("frameName");
            // The frame drawable is resolved by the name given in the "frameName" extra.
            int resId = getResources().getIdentifier(nameFrame, "drawable", getPackageName());
            frameImgView.setBackgroundResource(resId);
            changeVisibility(frameImgView, View.VISIBLE);
        }
        if (isDrawingMade) {
            setPreDrawingBmp();
        }

        // Both animations share this activity as listener; onAnimationEnd tells them apart by
        // comparing references with bgFadeOutAnim.
        bgFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.bg_fade_out);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(this);
        bgFadeOutAnim.setAnimationListener(this);

        viewsPriority();
        // If no ad-manager instance exists, one is constructed. The listener is attached only when
        // getInstance then returns an instance.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    /**
     * Loads a drawable resource id into img with Glide and skips a null view. A new ObjectKey
     * signature on each call gives the request its own cache key, so an earlier cached result for
     * the same id is not reused. Callers catch the OutOfMemoryError named in the throws clause.
     */
    private void loadImg(ImageView img, int res) throws OutOfMemoryError {
        ObjectKey signature1 = new ObjectKey(new Object());
        if (img != null) {
            GlideApp.with(this).load(res).signature(signature1).into(img);
        }
    }

    /**
     * Resets the panel flags and preview state before onCreate reads the intent. whatIsPicked
     * starts at 2, the classic card, so Save with no pick relies on lastPosition staying -1 to
     * return a cancel.
     */
    private void setValues() {
        isGalleryOpen = false;
        isBgOpen = false;
        isSpecialBgOpen = false;
        isColorPickerOpen = false;
        initializedRecyclerView = false;
        gotImages = false;
        cropVisible = false;
        isDrawingMade = false;
        isFrameSet = false;
        isStickerSet = false;
        bmpBgPath = "";
        nameFrame = "";
        bitmapPath = "";
        idBtnClick = -1;
        countSticker = 0;
        whatIsPicked = 2;

    }

    /**
     * Each bringToFront raises a view above its siblings in its parent, so the last call ends on
     * top. The stacking order becomes bgNotes, then the drawing, frame, stickers, title and
     * content, with the to-do list on top for typeNote 2.
     */
    public void viewsPriority() {
        bgNotes.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2){
            recyclerViewPreView.bringToFront();
        }
    }

    /**
     * Restores the title preview from extras, with defaults of size 15, color redColor and gravity
     * START. For typeNote 1 the font is the asset font/font<N>.ttf, so titleFontNum 3 loads
     * font/font3.ttf. For typeNote 2 the current typeface is kept and only bold or normal is
     * applied.
     */
    public void setPrePickedTitle() {
        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15f));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor",ContextCompat.getColor(this,R.color.redColor)));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
            int titleFontNum = mIntent.getIntExtra("titleFontNum", 0);
            boolean titleStyle;
            try {
                titleStyle = mIntent.getBooleanExtra("titleStyle", false);
                switch (typeNote){
                    case 1:
                        String title_font_file_path;
                        title_font_file_path = "font/font" + titleFontNum + ".ttf";
                        Typeface title_tf = Typeface.createFromAsset(getAssets(), title_font_file_path);
                        if (titleStyle) {
                            titlePreView.setTypeface(title_tf, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(title_tf, Typeface.NORMAL);
                        }
                        break;
                    case 2:
                        if (titleStyle){
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        }else {
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        }
                        break;
                }
            } catch (RuntimeException e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Works like the title restore, but it always uses the asset font font/font<N>.ttf whatever
     * typeNote is. For typeNote 2, setTypeData has already made this view invisible.
     */
    public void setPrePickedContent() {
        if (contentPreView != null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15f));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",ContextCompat.getColor(this,R.color.redColor)));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity",Gravity.START));
            int contentFontNum = mIntent.getIntExtra("contentFontNum", 0);
            try {
                boolean contentStyle;
                String content_font_file_path;
                content_font_file_path = "font/font" + contentFontNum + ".ttf";
                Typeface content_tf = Typeface.createFromAsset(getAssets(), content_font_file_path);
                contentPreView.setTypeface(content_tf);
                contentStyle = mIntent.getBooleanExtra("contentStyle", false);
                if (contentStyle) {
                    contentPreView.setTypeface(content_tf, Typeface.BOLD);
                } else {
                    contentPreView.setTypeface(content_tf, Typeface.NORMAL);
                }
            } catch (RuntimeException e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Rebuilds each saved sticker as a StickerImage from its name, coordinates, size, scale
     * factor, last angle and list index, then adds it to StickersLayout. countSticker ends equal
     * to the number of stickers restored.
     */
    public void setPrePickedSticker() {
        writeMSticker();
        // The list is cleared first, so stickerImage.size() - 1 equals i when setStickerLayoutSize
        // runs. For example, the third sticker (i = 2) is sized at index 2.
        stickerImage.clear();
        if (mSticker!=null){
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                currentSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(this, currentSticker.getName(), null,
                        currentSticker.getCoordinateX(), currentSticker.getCoordinateY(), currentSticker.getWidth(),
                        currentSticker.getHeight(), currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i));
                setStickerLayoutSize(stickerImage.size() - 1);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }
    /**
     * Points mSticker at the static list of the screen that launched this one. This is the same
     * list object, not a copy. Any typeNote other than 1 or 2 leaves the empty list made in
     * onCreate.
     */
    private void writeMSticker() {
        switch (typeNote){
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    /**
     * Sets the canvas of sticker num to the launching screen's cropped width and height, so
     * restored sticker coordinates use the same dimensions as that screen.
     */
    private void setStickerLayoutSize(int num) {
        switch (typeNote){
            case 1:
                stickerImage.get(num).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,
                        NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(num).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,
                        To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }


    /**
     * A name containing "card" is treated as a drawable and loaded by resource id. lastPosition is
     * parsed from the name's final character, so a name ending in 5 gives 5. Any other value goes
     * to Glide as a path or URI. A final character that is not a digit makes parseInt throw, and
     * the catch shows a toast.
     */
    public void setPrePickedBG() {
        ObjectKey signature = new ObjectKey(new Object());
        if (bgNotes != null) {
            bgNotes.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            if (bmpBgPath.contains("card")) {
                int resId = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                loadImg(bgNotes, resId);
                lastPosition = Integer.parseInt(bmpBgPath.substring(bmpBgPath.length() - 1));
            } else {
                GlideApp.with(this).load(bmpBgPath).signature(signature).into(bgNotes);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the drawing overlay from the "drawingPath" extra. Because each call uses a new
     * signature, a drawing saved again under the same path is fetched fresh instead of from
     * Glide's cache.
     */
    private void setPreDrawingBmp() {
        ObjectKey signature = new ObjectKey(new Object());
        String drawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                changeVisibility(drawingImgHolder, View.VISIBLE);
                drawingImgHolder.bringToFront();
                GlideApp.with(this).load(drawingPath).signature(signature).into(drawingImgHolder);
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * typeNote 1 shows the content text and hides the to-do preview. typeNote 2 hides the content
     * with INVISIBLE, which keeps its space, and shows the shared to-do list in a read-only
     * adapter with a null listener.
     */
    private void setTypeData() {
        switch (typeNote){
            case 1:
                changeVisibility(recyclerViewPreView, View.GONE);
                changeVisibility(contentPreView, View.VISIBLE);
                break;
            case 2:
                changeVisibility(contentPreView, View.INVISIBLE);
                ArrayList<TodoNotes>todoNotesList = To_DoListActivity.todoNotesList;
                recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoNotesList);
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                changeVisibility(recyclerViewPreView, View.VISIBLE);
                break;
        }
    }

    public void initViews() {
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        frameImgView = findViewById(R.id.frameImgHolder);
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);
        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);
        bgFadeOut = findViewById(R.id.bgFadeOut);
        coordinatorLayout = findViewById(R.id.background_activity_layout);
        imageViewBG = findViewById(R.id.picker_icon_bg);
        imageViewSpecialBG = findViewById(R.id.special_predefineBgBtn);
        galleryBtn = findViewById(R.id.gallery_btn);
        cameraBtn = findViewById(R.id.camera_btn);
        cropDoneBtn = findViewById(R.id.image_crop_done_btn);
        cropCancelBtn = findViewById(R.id.cropCancelBtn);
        predefineBtn = (ImageView) findViewById(R.id.predefineBgBtn);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        textSaveBtn = findViewById(R.id.textBack1);
        bgNotes = findViewById(R.id.backgroundNotes);
        cropRotateLeftBtn = findViewById(R.id.rotate_left_btn);
        cropRotateRightBtn = findViewById(R.id.rotate_right_btn);
        cropImageView = findViewById(R.id.crop_image_view);
        cropHolder = findViewById(R.id.crop_holder_layout);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        // The gallery grid is built now while galleryImages is still null. initializedRecyclerView
        // tells GetGalleryImages whether it must build the grid itself after loading.
        mRecyclerViewGallery = (RecyclerView) findViewById(R.id.recyclerViewGallery);
        if (mRecyclerViewGallery != null) {
            initRecyclerViewGallery();
        } else {
            initializedRecyclerView = false;
        }
        // Both card grids are required; their init methods show a toast and finish the activity
        // when the view is missing.
        recyclerViewSpecialBg = (RecyclerView) findViewById(R.id.recyclerViewPreDefineSpecialBG);
        recyclerViewNormalBg = (RecyclerView) findViewById(R.id.gridViewPreDefineBG);
        initRecyclerViewNormalBG();
        initRecyclerViewSpecialBG();
        colorPickerHolder = findViewById(R.id.colorPickerHolder);

        //we hide the crop holder and color picker holder by default
        changeVisibility(cropHolder, View.GONE);
        changeVisibility(colorPickerHolder, View.GONE);
        changeVisibility(recyclerViewNormalBg, View.VISIBLE);
        colorPickerView = (ColorPickerView) findViewById(R.id.cpv_color_picker_view);
        lightnessSlider = (LightnessSlider) findViewById(R.id.v_lightness_slider);
        // The picker and slider start on redColor, the same value newColor is given in onCreate.
        // oldColor keeps that starting color.
        int pickerInitialColor = ContextCompat.getColor(this, R.color.redColor);
        oldColor = pickerInitialColor;
        if (lightnessSlider != null) {
            lightnessSlider.setColor(pickerInitialColor);
            lightnessSlider.setColorPicker(colorPickerView);
        }
        colorPickerView.setColor(pickerInitialColor, true);
        preViewHolder = findViewById(R.id.preview_holder);
    }

    /**
     * colorPickerView reports each color change to onColorChanged. Every button routes to the
     * single onClick below.
     */
    private void initListeners() {
        imageViewBG.setOnClickListener(this);
        imageViewSpecialBG.setOnClickListener(this);
        galleryBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        cropDoneBtn.setOnClickListener(this);
        cropCancelBtn.setOnClickListener(this);
        cropRotateLeftBtn.setOnClickListener(this);
        cropRotateRightBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        predefineBtn.setOnClickListener(this);
        colorPickerView.addOnColorChangedListener(this);
    }

    /**
     * Loads the app-wide theme background into both the screen and the cropper backdrop. The
     * drawable name is the prefix_bg string followed by ApplicationClass.bgNum, resolved by name.
     */
    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        bgCropper = (ImageView) findViewById(R.id.bgCropper);
        nameBG = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int resId = getResources().getIdentifier(nameBG, "drawable", getPackageName());
        try{
            loadImg(bgImage, resId);
            loadImg(bgCropper, resId);
        } catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each tab button gets the plain prefix_btn image for the current bgBtnNum, except the classic
     * grid tab. That tab gets btn_selected_<bgBtnNum> because the classic grid is the panel
     * visible at start. The panel branches in onAnimationEnd repeat this swap for whichever tab
     * opens.
     */
    private void setBtnBG() {
        bgSpecialCard = findViewById(R.id.bg_specialBg_btn);
        bgNormalCard = findViewById(R.id.bg_normalBg_btn);
        bgColorPick = findViewById(R.id.bg_pickColor_btn);
        bgGallery = findViewById(R.id.bg_gallery_btn);
        bgCamera = findViewById(R.id.bg_camera_btn);
        nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
        int resId1 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
        try{
            loadImg(bgSpecialCard, resId1);
            loadImg(bgColorPick, resId1);
            loadImg(bgGallery, resId1);
            loadImg(bgCamera, resId1);
            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
            resId1 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
            loadImg(bgNormalCard, resId1);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies ApplicationClass.textColor to the five tab labels and both back and save labels,
     * seven views in total.
     */
    private void updateTextColor() {
        ArrayList<TextView> textViewsList = new ArrayList<>();
        textViewsList.add((TextView) findViewById(R.id.textView_predefine));
        textViewsList.add((TextView) findViewById(R.id.textView_special));
        textViewsList.add((TextView) findViewById(R.id.textView_color));
        textViewsList.add((TextView) findViewById(R.id.textView_gallery));
        textViewsList.add((TextView) findViewById(R.id.textView_camera));
        textViewsList.add((TextView) findViewById(R.id.textBack));
        textViewsList.add((TextView) findViewById(R.id.textBack1));
        for (int j = 0; j < textViewsList.size(); j++) {
            textViewsList.get(j).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Ignores a null view, so optional layout views can be passed without checks.
     */
    private void changeVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    /**
     * True while an asynchronous crop is running. It blocks repeated taps on the done button and
     * is cleared at the end of the completion callback, whether the crop succeeded or failed.
     */
    boolean cropStarted;
    public void setCropListener() {
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // The crop is stretched to the preview holder's exact size, so its proportions
                // follow the holder. For example, a 1000x1000 crop into a 540x720 holder becomes
                // 540x720.
                preWidth = preViewHolder.getWidth();
                preHeight = preViewHolder.getHeight();
                try {
                    bmp = Bitmap.createScaledBitmap(result.getBitmap(), preWidth, preHeight, false);
                    cropVisible = false;
                    changeVisibility(cropHolder, View.GONE);
                    cropImageView.clearImage();
                    // The result is applied, Save is shown and whatIsPicked becomes 4 only when
                    // both preview layers exist. The cropper closes in either case.
                    if (bgFadeOut != null && bgNotes != null) {
                        changeVisibility(btnSave, View.VISIBLE);
                        changeVisibility(textSaveBtn, View.VISIBLE);
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();
                        whatIsPicked = 4;
                        changeVisibility(bgFadeOut, View.VISIBLE);
                        if (bgFadeOut != null) {
                            GlideApp.with(BackGroundActivity.this).load(bmp).signature(glideSignature).into(bgFadeOut);
                            bgFadeOut.startAnimation(bgFadeOutAnim);
                        }
                        if (bgNotes != null) {
                            GlideApp.with(BackGroundActivity.this).load(bmp).signature(glideSignature).into(bgNotes);
                        }
                        // Both saved grid selections are reset to -1 and both adapters are asked
                        // to redraw, because the preview now shows an image neither grid owns.
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineNormalBgPicked", -1);
                        editor.putInt("predefineSpecialBgPicked", -1);
                        specialBgAdapter.notifyDataSetChanged();
                        predefineAdapter.notifyDataSetChanged();
                        editor.apply();
                    }
                }catch (Exception | OutOfMemoryError e){
                    Toast.makeText(BackGroundActivity.this,
                            BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
                cropStarted = false;
            }
        });
    }

    /**
     * Toolbar buttons only start btnClickAnim and store a code in idBtnClick; onAnimationEnd
     * performs the action once the press animation ends. The cropper's cancel, rotate and done
     * buttons act at once.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_icon_bg:
                imageViewBG.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.special_predefineBgBtn:
                imageViewSpecialBG.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.gallery_btn:
                galleryBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;
            case R.id.camera_btn:
                cameraBtn.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;
            case R.id.predefineBgBtn:
                predefineBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 7;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;
            case R.id.cropCancelBtn:
                // Cancel hides the cropper without touching bmp or the preview, so the previous
                // background stays.
                changeVisibility(cropHolder, View.GONE);
                cropVisible = false;
                break;
            case R.id.rotate_left_btn:
                cropImageView.rotateImage(-90);
                break;
            case R.id.rotate_right_btn:
                cropImageView.rotateImage(90);
                break;
            case R.id.image_crop_done_btn:
                // The crop result arrives asynchronously in the listener set by setCropListener,
                // which resets cropStarted.
                if (!cropStarted){
                    cropStarted = true;
                    cropImageView.getCroppedImageAsync();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for CAMERA_CODE is handled. A cancelled capture leaves the
        // preview unchanged.
        if (resultCode == RESULT_OK && requestCode == CAMERA_CODE) {
            pickedFromCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the ad manager's static inApp flag and registers this activity again on each
        // resume, so ad callbacks such as onInterstitialClose come here.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened only when the hasFlurry string resource equals "yes",
        // ignoring case. onStop closes it under the same test.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * idCard 1 is the classic grid and sets whatIsPicked 2; idCard 2 is the special grid and sets
     * whatIsPicked 1. Each branch clears only the other grid's saved selection.
     */
    public void itemClick(int position, int idCard) {
        switch (idCard) {
            case 1:
                changeVisibility(btnSave, View.VISIBLE);
                changeVisibility(textSaveBtn, View.VISIBLE);
                whatIsPicked = 2;
                // The resource name is the prefix_card string followed by the position, so
                // position 4 gives that prefix followed by 4, resolved as a drawable by name.
                idImg = getString(R.string.prefix_card) + position;
                int resId = getResources().getIdentifier(idImg, "drawable", getPackageName());
                if (bgFadeOut != null && bgNotes != null) {
                    try{
                        // lastPosition is what Save reads back to build the returned drawable
                        // name.
                        lastPosition = position;
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();
                        changeVisibility(bgFadeOut, View.VISIBLE);
                        GlideApp.with(BackGroundActivity.this).load(resId).signature(glideSignature).into(bgFadeOut);
                        GlideApp.with(BackGroundActivity.this).load(resId).signature(glideSignature).into(bgNotes);
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineSpecialBgPicked", -1);
                        specialBgAdapter.notifyDataSetChanged();
                        editor.apply();
                        bgFadeOut.startAnimation(bgFadeOutAnim);
                    }catch (Exception | OutOfMemoryError e){
                        Toast.makeText(BackGroundActivity.this,
                                BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                changeVisibility(btnSave, View.VISIBLE);
                changeVisibility(textSaveBtn, View.VISIBLE);
                whatIsPicked = 1;
                // Special cards use the prefix_special_card string followed by the position.
                idImg = getString(R.string.prefix_special_card) + position;
                int resId1 = getResources().getIdentifier(idImg, "drawable", getPackageName());
                if (bgFadeOut != null && bgNotes != null) {
                    try {
                        lastPosition = position;
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();
                        changeVisibility(bgFadeOut, View.VISIBLE);
                        GlideApp.with(BackGroundActivity.this).load(resId1).signature(glideSignature).into(bgFadeOut);
                        GlideApp.with(BackGroundActivity.this).load(resId1).signature(glideSignature).into(bgNotes);
                        bgFadeOut.startAnimation(bgFadeOutAnim);
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineNormalBgPicked", -1);
                        predefineAdapter.notifyDataSetChanged();
                        editor.apply();
                    }catch (Exception | OutOfMemoryError e){
                        Toast.makeText(BackGroundActivity.this,
                                BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }


    private RecyclerView recyclerViewNormalBg;

    /**
     * Builds the classic card grid with two columns and scrolls it to the top. It stays visible
     * because it is the default panel.
     */
    private void initRecyclerViewNormalBG() {
        if (recyclerViewNormalBg != null) {
            recyclerViewNormalBg.setHasFixedSize(true);
            predefineManager = new GridLayoutManager(mActivity, 2);
            recyclerViewNormalBg.setLayoutManager(predefineManager);
            predefineAdapter = new PredefineBgAdapter(this);
            recyclerViewNormalBg.setAdapter(predefineAdapter);
            recyclerViewNormalBg.scrollToPosition(0);
        } else {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    private RecyclerView recyclerViewSpecialBg;

    /**
     * Builds the special card grid with two columns. It stays hidden until the special tab's
     * branch in onAnimationEnd shows it.
     */
    private void initRecyclerViewSpecialBG() {
        if (recyclerViewSpecialBg != null) {
            recyclerViewSpecialBg.setHasFixedSize(true);
            specialBgManager = new GridLayoutManager(mActivity, 2);
            recyclerViewSpecialBg.setLayoutManager(specialBgManager);
            specialBgAdapter = new SpecialBgAdapter(this);
            recyclerViewSpecialBg.setAdapter(specialBgAdapter);
            recyclerViewSpecialBg.scrollToPosition(0);
            changeVisibility(recyclerViewSpecialBg, View.GONE);
        } else {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private RecyclerView mRecyclerViewGallery;

    /**
     * Builds a four-column gallery grid. The adapter gets the current galleryImages, which is null
     * until the first load, and marks initializedRecyclerView so later loads only update the data.
     */
    private void initRecyclerViewGallery() {
        mRecyclerViewGallery = (RecyclerView) findViewById(R.id.recyclerViewGallery);
        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerViewGallery.setLayoutManager(mLayoutManager);
        mAdapter = new GalleryAdapter(mActivity, galleryImages, mBackGroundActivity);
        mRecyclerViewGallery.setAdapter(mAdapter);
        mRecyclerViewGallery.scrollToPosition(0);
        initializedRecyclerView = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fade overlay's animation only hides the overlay. Every other animation end is a
        // button press, handled by the idBtnClick code.
        if (animation == bgFadeOutAnim) {
            changeVisibility(bgFadeOut, View.GONE);
        } else {
            switch (idBtnClick) {
                case 1:
                    // Opening the color picker resets both saved grid selections to -1 right away,
                    // before any color is chosen.
                    if (!isColorPickerOpen) {
                        isColorPickerOpen = true;
                        isBgOpen = false;
                        isSpecialBgOpen = false;
                        isGalleryOpen = false;
                        changeVisibility(recyclerViewNormalBg, View.GONE);

                        changeVisibility(mRecyclerViewGallery, View.GONE);
                        changeVisibility(colorPickerHolder, View.VISIBLE);
                        changeVisibility(recyclerViewSpecialBg, View.GONE);
                        colorPickerView.bringToFront();
                        if (lightnessSlider != null) {
                            lightnessSlider.bringToFront();
                        }
                        try{
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            int resId2 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgColorPick, resId2);
                            nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                            int resId4 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgSpecialCard, resId4);
                            loadImg(bgNormalCard, resId4);
                            loadImg(bgGallery, resId4);
                            editor = sharedpreferences.edit();
                            editor.putInt("predefineNormalBgPicked", -1);
                            editor.putInt("predefineSpecialBgPicked", -1);
                            specialBgAdapter.notifyDataSetChanged();
                            predefineAdapter.notifyDataSetChanged();
                            editor.apply();
                        } catch (Exception | OutOfMemoryError e) {
                            Toast.makeText(BackGroundActivity.this,
                                    BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 2:
                    // Shows the special grid and highlights its tab. Unlike the color branch, a
                    // failed image load here finishes the activity.
                    if (!isSpecialBgOpen) {
                        isGalleryOpen = false;
                        isBgOpen = false;
                        isColorPickerOpen = false;
                        isSpecialBgOpen = true;
                        changeVisibility(recyclerViewSpecialBg, View.VISIBLE);

                        changeVisibility(recyclerViewNormalBg, View.GONE);
                        changeVisibility(mRecyclerViewGallery, View.GONE);
                        changeVisibility(colorPickerHolder, View.GONE);
                        try{
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            int resId3 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgSpecialCard, resId3);
                            nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                            int resId4 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgNormalCard, resId4);
                            loadImg(bgGallery, resId4);
                            loadImg(bgColorPick, resId4);
                        }catch (Exception | OutOfMemoryError e){
                            Toast.makeText(BackGroundActivity.this,
                                    BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                    break;
                case 3:
                    // Shows the classic grid and highlights its tab. A failed image load finishes
                    // the activity.
                    if (!isBgOpen) {
                        isColorPickerOpen = false;
                        isBgOpen = true;
                        isSpecialBgOpen = false;
                        isGalleryOpen = false;
                        changeVisibility(recyclerViewNormalBg, View.VISIBLE);
                        changeVisibility(mRecyclerViewGallery, View.GONE);
                        changeVisibility(colorPickerHolder, View.GONE);
                        changeVisibility(recyclerViewSpecialBg, View.GONE);
                        try{
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            int resId4 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgNormalCard, resId4);
                            nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                            int resId6 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            loadImg(bgSpecialCard, resId6);
                            loadImg(bgGallery, resId6);
                            loadImg(bgColorPick, resId6);
                        }catch (Exception | OutOfMemoryError e){
                            Toast.makeText(BackGroundActivity.this,
                                    BackGroundActivity.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    break;
                case 4:
                    // Without permission, isSelected = false records that the gallery was asked
                    // for, so a grant in onRequestPermissionsResult opens the gallery. Failures
                    // while swapping tab images are ignored here.
                    if (isPermissionGranted) {
                        if (!isGalleryOpen) {
                            showGallery();
                            openGallery();
                            try{
                                nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                                int resId5 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                                loadImg(bgGallery, resId5);
                                nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                                int resId6 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                                loadImg(bgColorPick, resId6);
                                loadImg(bgNormalCard, resId6);
                                loadImg(bgSpecialCard, resId6);
                            }catch (Exception | OutOfMemoryError e){

                            }
                        }
                    } else {
                        isSelected = false;
                        requestPermissions();
                    }
                    break;
                case 5:
                    // The camera has no open-panel guard, so each tap launches a capture. Without
                    // permission, isSelected = true makes a later grant open the camera.
                    if (isPermissionGranted) {
                        openCamera();
                    } else {
                        isSelected = true;
                        requestPermissions();
                    }
                    break;
                case 6:
                    // whatIsPicked records which source produced the current preview: 1 special
                    // card, 2 classic card (the default from setValues), 3 solid color, 4 cropped
                    // gallery or camera image. Only the chosen branch writes "BmpPath" to the
                    // result.
                    switch (whatIsPicked){
                        case 1:
                            // A lastPosition above -1 means a card was picked or restored from
                            // bmpBgPath. Otherwise nothing is returned and the activity closes
                            // with RESULT_CANCELED.
                            if (lastPosition > -1) {
                                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                    FlurryAgent.logEvent("Special card");
                                }
                                // The returned value is a drawable name rather than a file path.
                                // For example, lastPosition 2 gives the prefix_special_card string
                                // followed by 2.
                                mIntent.putExtra("BmpPath", getString(R.string.prefix_special_card) + lastPosition);
                                isChangesMade = true;
                                onBackPressed();
                            } else {
                                isChangesMade = false;
                                onBackPressed();
                            }
                            break;
                        case 2:
                            if (lastPosition > -1) {
                                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                    FlurryAgent.logEvent("Classic card");
                                }
                                mIntent.putExtra("BmpPath", getString(R.string.prefix_card) + lastPosition);
                                isChangesMade = true;
                                onBackPressed();
                            } else {
                                isChangesMade = false;
                                onBackPressed();
                            }
                            break;
                        case 3:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Color picked");
                            }
                            try {
                                preWidth = preViewHolder.getWidth();
                                preHeight = preViewHolder.getHeight();
                                // Builds an ARGB_8888 bitmap the size of the preview holder, fills
                                // it with newColor and saves it as a PNG through bgSet. A
                                // zero-sized holder makes createBitmap throw, and the catch then
                                // shows a toast and finishes.
                                bmp = Bitmap.createBitmap(preWidth, preHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                Paint paint = new Paint();
                                paint.setColor(newColor);
                                canvas.drawRect(0, 0, preWidth, preHeight, paint);
                                bgSet();
                                isChangesMade = true;
                                onBackPressed();
                            }catch (Exception | OutOfMemoryError e){
                                Toast.makeText(this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;
                        case 4:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Gallery or Camera");
                            }
                            // Saves the cropped bitmap that the crop listener left in bmp and
                            // returns its file path.
                            bgSet();
                            isChangesMade = true;
                            onBackPressed();
                            break;
                    }
                    break;
                case 7:
                    // The back button always returns RESULT_CANCELED, even after a new background
                    // was previewed.
                    isChangesMade = false;
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * idImg holds the last card resource name built in itemClick. lastPosition is -1 until a card
     * is picked or restored, and Save treats -1 as no card.
     */
    private String idImg = "";
    private int lastPosition = -1;

    /**
     * Both storage permissions must be held; if either is missing, gallery and camera taps request
     * them first. Below API 23, isPermissionGranted is always set true.
     */
    private void onCreateCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false;
            } else {
                isPermissionGranted = true;
            }
        } else {
            // permission is automatically granted on sdk<23 upon installation
            isPermissionGranted = true;
        }
    }

    /**
     * When the system says a rationale should be shown for either permission, a dialog explains
     * first and its Ok button sends the request. Otherwise the request is sent directly.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.permission_have_to));
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Dismissing this dialog without tapping Ok sends no request, and the
                            // next gallery or camera tap asks again.
                            ActivityCompat.requestPermissions(BackGroundActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // If either of the two results is denied, the pair counts as not granted.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                    grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                //Permission denied
                isPermissionGranted = false;
                // If the system would still show a rationale for either permission, nothing more
                // happens here and the next tap asks again. Otherwise, when further prompts are
                // blocked, the dialog below offers the app's settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[1])) {
                    //permission denied but can be granted by asking again
                } else {
                    // permission denied with never ask again enabled
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getString(R.string.permission_have_to));
                    alertDialogBuilder.setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" URI opens the details screen for this app.
                                    // The flags start it in a new task that is kept out of history
                                    // and recents.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                //Permission granted, so open camera or gallery
                isPermissionGranted = true;
                // Reaching here means both entries were granted, because any denial took the
                // branch above. A result array of any other length does nothing. isSelected then
                // chooses between the camera and the gallery.
                if (isSelected) {
                    openCamera();
                } else {
                    showGallery();
                    openGallery();
                    try {
                        nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                        int resId7 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                        loadImg(bgGallery, resId7);
                        nameBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
                        int resId8 = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                        loadImg(bgSpecialCard, resId8);
                        loadImg(bgNormalCard, resId8);
                        loadImg(bgColorPick, resId8);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Called by the picker for each color change. Clearing both Glide targets cancels pending
     * image loads, so a late image cannot cover the solid color that is then set as the background
     * of both layers.
     */
    @Override
    public void onColorChanged(int newColor) {
        if (lightnessSlider != null) {
            lightnessSlider.setColor(newColor);
        }
        this.newColor = newColor;
        if (bgFadeOut != null && bgNotes != null) {
            changeVisibility(btnSave, View.VISIBLE);
            changeVisibility(textSaveBtn, View.VISIBLE);
            whatIsPicked = 3;
            GlideApp.with(this).clear(bgNotes);
            GlideApp.with(this).clear(bgFadeOut);
            bgNotes.setBackgroundColor(newColor);
            bgFadeOut.setBackgroundColor(newColor);
            changeVisibility(bgFadeOut, View.VISIBLE);
            bgFadeOut.startAnimation(bgFadeOutAnim);
            // 8 matches no case in onAnimationEnd, so a button press whose animation is still
            // running when the color changes does nothing when it ends.
            idBtnClick = 8;
        }
    }

    /**
     * Marks the gallery as the open panel and hides the other three. The gallery grid itself is
     * shown by GetGalleryImages after loading.
     */
    private void showGallery() {
        isColorPickerOpen = false;
        isBgOpen = false;
        isSpecialBgOpen = false;
        isGalleryOpen = true;
        changeVisibility(recyclerViewNormalBg, View.GONE);
        changeVisibility(colorPickerHolder, View.GONE);
        changeVisibility(recyclerViewSpecialBg, View.GONE);
    }

    private void openGallery() {
        new GetGalleryImages().execute();
    }

    /**
     * Queries external images newest first by "datetaken" and lets PhotosData turn the cursor into
     * URIs before the cursor is closed. A null cursor returns an empty list. Exceptions reach the
     * caller.
     */
    public List<Uri> getFilePaths() throws Exception {

        List<Uri> files = new ArrayList<Uri>();

        Uri allImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;

        if (allImagesUri != null) {
            cursor = getContentResolver().query(allImagesUri, projections,
                    null, null, "datetaken DESC");
        }

        if (cursor != null) {
            files = PhotosData.getData(cursor);
            cursor.close();
        }
        return files;
    }


    /**
     * Runs the media query off the main thread while loadingIndicator is visible. onPostExecute
     * runs on the main thread and hands the list to the gallery adapter.
     */
    private class GetGalleryImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            changeVisibility(loadingIndicator, View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            changeVisibility(loadingIndicator, View.INVISIBLE);
            // If the grid was not built in initViews, it is built here before the data is set, so
            // the adapter exists in both branches.
            if (initializedRecyclerView) {
                mAdapter.updateData(galleryImages);
                mAdapter.notifyDataSetChanged();
                changeVisibility(mRecyclerViewGallery, View.VISIBLE);
            } else {
                initRecyclerViewGallery();
                mAdapter.updateData(galleryImages);
                mAdapter.notifyDataSetChanged();
                changeVisibility(mRecyclerViewGallery, View.VISIBLE);
            }
        }
    }

    /**
     * Loads the chosen gallery image into the cropper asynchronously and sets cropVisible, so back
     * closes the cropper instead of the screen.
     */
    public void pickedFromGallery(Uri selectedImage) {
        try {
            cropImageView.setImageUriAsync(selectedImage);
            changeVisibility(cropHolder, View.VISIBLE);
            cropVisible = true;
        } catch (NullPointerException e) {
            Toast.makeText(this, "Error occurred", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, then calculateInSampleSize
     * chooses a power-of-two reduction and the second pass decodes the reduced bitmap. Any error,
     * including running out of memory, returns null.
     */
    public Bitmap decodeSampledBitmapFromResource(Uri uri, int reqWidth, int reqHeight) throws IOException {
        InputStream inputData = null;
        try {
            switch (typeNote) {
                case 1:
                    // The stream is opened through the launching screen's static activity
                    // instance, chosen by typeNote. For any other typeNote the stream stays null,
                    // the copy below throws, and the catch returns null.
                    inputData = NormalDesignActivity.mNormalDesignActivity.getContentResolver().openInputStream(uri);
                    break;
                case 2:
                    inputData = To_DoListActivity.to_doListActivity.getContentResolver().openInputStream(uri);
                    break;
            }
            // The whole file is held as bytes so both decode passes can read it from the start,
            // which a single stream cannot do.
            byte[] bytes = convertInputStreamToByteArray(inputData);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            if (inputData != null) {
                inputData.close();
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return bitmap;
        }catch (OutOfMemoryError|Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Copies the stream in 1024-byte chunks into memory and closes it. It returns null if reading
     * fails with an IOException.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inputStream) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            bos.close();
            inputStream.close();
            bytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns the largest power of two that keeps the halved size above the request in both
     * dimensions. For example, 4000x3000 with a request of 1000x800 gives halves of 2000x1500:
     * step 1 passes (2000>1000, 1500>800), so the value becomes 2. Then 1500/2 = 750 is not above
     * 800, so 2 is returned. An image no larger than the request returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.v("CROP_TEST", width + "x" + height);

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.v("CROP_TEST", "inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    private void openCamera() {
        if (hasCamera()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File photoFile = createImageFile();
                chosenImagePath = photoFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                                this.getString(R.string.app_id_string), photoFile) : Uri.fromFile(photoFile));
                // The captured image is read back in onActivityResult through pickedFromCamera,
                // using chosenImagePath.
                startActivityForResult(cameraIntent, CAMERA_CODE);
            } catch (IOException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(coordinatorLayout, getResources().getString(R.string.noCamera), Snackbar.LENGTH_LONG).show();
        }
    }

    private boolean hasCamera() {
        // Counts any camera, front or back; without one a snackbar is shown instead of launching
        // capture.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Creates the public Pictures folder if needed and names the file after
     * NormalDesignActivity.GENERATED_ID. Captures for the same id therefore reuse one file,
     * sticky_notes<id>.jpg.
     */
    private File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String PHOTO_NAME = "sticky_notes" + NormalDesignActivity.GENERATED_ID + ".jpg";
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return new File(storageDir, PHOTO_NAME);
    }

    private void pickedFromCamera() {
        //just get the saved bitmap from the camera and show it in the cropper
        File f;
        try {
            // File's constructor throws NullPointerException on a null path. chosenImagePath is
            // set only in openCamera, so that case shows a toast and stops.
            f = new File(chosenImagePath);
        } catch (NullPointerException noImageException) {
            noImageException.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        cameraUri = Uri.fromFile(f);
        try {
            preWidth = preViewHolder.getWidth();
            preHeight = preViewHolder.getHeight();
            // The photo is downsampled to about the preview size before entering the cropper. The
            // crop holder is shown even when decoding fails, in which case only the toast appears.
            Bitmap b = decodeSampledBitmapFromResource(cameraUri, preWidth, preHeight);
            changeVisibility(cropHolder, View.VISIBLE);
            if (b != null) {
                cropImageView.setImageBitmap(b);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (IOException ie) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        // While the cropper is visible, back only closes it and drops bmp. Otherwise the result is
        // set on mIntent before any ad is shown.
        if (!cropVisible) {
            if (isChangesMade) {
                setResult(RESULT_OK, mIntent);
                // finish is skipped only when the ad manager exists and showAd returns true. In
                // that case onInterstitialClose finishes the activity later.
                if (!(WebelinxAdManager.getInstance()!=null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))) {
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED, mIntent);
                if (!(WebelinxAdManager.getInstance()!=null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))) {
                    finish();
                }
            }
        } else {
            bmp = null;
            cropVisible = false;
            changeVisibility(cropHolder, View.GONE);
        }
    }

    /**
     * Needs bmp to be set first. saveBitMap fills bitmapPath, which is then attached to the result
     * as "BmpPath".
     */
    public void bgSet() {
        saveBitMap(bmp);
        mIntent.putExtra("BmpPath", bitmapPath);
    }



    public void saveBitMap(Bitmap tempBitmap){
        FileOutputStream out = null;
        try {
            File WhereToSave = getFilesDir();
            // Files go under a folder named after the package, inside app-private storage.
            WhereToSave = new File(WhereToSave.getAbsolutePath() + File.separator + getPackageName());
            if (!WhereToSave.exists()) {
                WhereToSave.mkdirs();
            }
            // The name depends only on GENERATED_ID, so saving again for the same note overwrites
            // the same PNG. bitmapPath is recorded before the write happens.
            File outFile = new File(WhereToSave, "/normalBmpBg" + NormalDesignActivity.GENERATED_ID + "T.png");
            bitmapPath = outFile.getAbsolutePath();
            out = new FileOutputStream(outFile);
            // PNG is lossless, so the quality value 100 has no effect. Any failure shows a toast
            // and finishes the activity.
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        }catch (Exception e){
            Toast.makeText(this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }finally {
            // The stream is closed in finally, so the file handle is released even when
            // compressing fails.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Completes the finish that onBackPressed left pending while the interstitial was showing.
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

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
    protected void attachBaseContext(Context newBase) {
        // Reads the saved "Language" value, with "en" as the default, from the "Locale"
        // preferences. It passes it to LocaleHelper.wrap and attaches the returned context before
        // super, so this activity's resources come from that context.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean completed) {

    }
}
