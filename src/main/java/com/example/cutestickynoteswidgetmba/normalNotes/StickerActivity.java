/*
 * Lets the user place, move and delete up to ten stickers over a read-only preview of a note, then
 * hands the result back to the screen that launched it. onCreate reads the note's background,
 * title, content, frame, drawing and existing stickers from the launching intent, rebuilds the
 * preview, and layers the views so the stickers sit on top. Sticker data moves through static
 * mSticker lists on NormalDesignActivity or To_DoListActivity; the typeNotes extra picks the first
 * with 1 and the second with 2. Save and back act only when the button-click animation ends, and
 * leaving can wait until an interstitial ad closes. The ad manager callbacks decide whether the
 * sticker grid shows a native ad or the banner is visible instead.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.adapter.StickerAdapter;
import com.example.cutestickynoteswidgetmba.adapter.ToDoNoEditAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Serves as the click listener for its own buttons and as the ad manager's listener, which is
 * registered in onCreate and again in every onResume.
 */
public class StickerActivity extends AppCompatActivity  implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    private Drawable stickerDrawable;
    /**
     * Index into stickerImage of the sticker to delete, or -1 for none; it is public and static,
     * is not assigned in this class, and deleteSticker reads it.
     */
    public static int idOfSelectedView;
    private ArrayList<TodoNotes> todoList;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView.LayoutManager todoPreViewManager;
    /**
     * Holds the launching intent; its extras fill the preview, and the same intent goes back as
     * the result with StickerSet added.
     */
    Intent mIntent;
    boolean isStickerSet;
    boolean isDrawingMade;
    boolean isFrameSet;
    public ImageView deleteStickerBtn;
    public ImageView deleteStickerBG;
    public ImageView deleteStickerTint;
    RelativeLayout previewHolder;
    private RelativeLayout StickersLayout;
    ConstraintLayout activityLayout;
    /**
     * Read as a drawable name when it contains "card", otherwise handed to Glide as a path.
     */
    String bmpBgPath;
    StickerActivity mStickerActivity;
    Sticker currentSticker;
    /**
     * Number of sticker views on screen; every add, delete and rebuild changes it together with
     * stickerImage, so it always equals stickerImage's size, and onItemClick caps it at 10.
     */
    int countSticker;
    /**
     * Saved sticker data; after writeMSticker it is the caller's static list itself, and save
     * rebuilds it from the live views.
     */
    ArrayList<Sticker> mSticker;
    int stickerX;
    int stickerY;
    /**
     * Live sticker views, kept in the same order as StickersLayout's children, so deleteSticker
     * can use one index for both.
     */
    ArrayList<StickerImage> stickerImage;
    ImageView bgImage;
    ImageView btnBack;
    ImageView btnSave;
    String nameFrame;
    ImageView drawingImgHolder;
    TextView textSaveBtn;
    RecyclerView stickerRecyclerView;
    StickerAdapter stickerAdapter;
    GridLayoutManager stickerManager;
    public ImageView preViewBG;
    TextView titlePreView;
    TextView contentPreView;
    public ImageView frameImgView;
    /**
     * 1 selects NormalDesignActivity's shared fields and a plain content preview, 2 selects
     * To_DoListActivity's fields and the to-do list preview.
     */
    int typeNote;
    RecyclerView recyclerViewPreView;
    RelativeLayout BannerHolder;
    String titleText;
    String contentText;

    Animation btnClickAnim;
    /**
     * Which button started btnClickAnim: 1 for back, 2 for save, -1 before any tap; it is read
     * when the animation ends.
     */
    int idBtnClick;
    /**
     * Once a native ad fills the grid, this stops onBannerLoaded from showing the banner again.
     */
    boolean nativeLoaded;
    /**
     * Set after a native ad click, which already requested a new ad, so the next onResume skips
     * its own request and only clears the flag.
     */
    boolean nativeClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sticker);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        nativeLoaded = false;
        nativeClicked = false;



        //set values
        setValues();
        //set background
        setBG();

        // Gives the two button labels the app-wide text colour held in ApplicationClass.textColor.
        updateTextColor();
        mIntent = new Intent();
        // The launching intent; it is read here and later reused as the result intent in
        // backIsPressed.
        mIntent = getIntent();

        isStickerSet = mIntent.getBooleanExtra("StickerSet",false);
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText=mIntent.getStringExtra("title");
        contentText=mIntent.getStringExtra("content");

        isFrameSet=mIntent.getBooleanExtra("FrameSet",false);
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade",false);
        // Missing extras fall back to false, or to 1 for the note type, so a bare intent is
        // treated as a normal note with nothing pre-picked.
        typeNote=mIntent.getIntExtra("typeNotes",1);
        //sticker part
        mStickerActivity=this;
        // Starts empty; setPrePickedSticker may swap mSticker for the caller's static list.
        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<>();

        //init layouts
        initLayouts();




        // Must run before viewsPriority, because for type 2 it is the step that assigns
        // recyclerViewPreView, which viewsPriority then raises.
        setTypeData();
        // Each pre-picked part is applied only when the caller supplied it: a non-empty string, or
        // its flag set to true.
        if(!bmpBgPath.equalsIgnoreCase("")){
            setPrePickedBG();
        }
        if(!titleText.equalsIgnoreCase("")){
            setPrePickedTitle();
        }
        if(!contentText.equalsIgnoreCase("")){
            setPrePickedContent();
        }
        if(isFrameSet ){
            if(frameImgView != null) {
                nameFrame=mIntent.getStringExtra("frameName");
                // The frame is found by drawable name at run time and drawn as the frame view's
                // background.
                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }
        }
        if(isDrawingMade){
            setPreDrawingBmp();
        }
        // Stickers are restored last, after the preview parts they are drawn over.
        if(isStickerSet){
            setPrePickedSticker();
        }

        // Both buttons share this animation; its end listener runs the action stored in
        // idBtnClick, so the tap feedback plays before the screen leaves.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {

                switch (idBtnClick){
                    case 1:
                        // Back sets the result from the current sticker count but never copies
                        // sticker positions into mSticker, so the caller's list stays as it was.
                        backIsPressed();
                        onBackPressed();
                        break;
                    // Save snapshots every on-screen sticker into mSticker, publishes that list to
                    // the caller's static field, then leaves.
                    case 2:
                        if(countSticker>0){
                            if(mSticker != null){
                                // mSticker is the same list object as the calling screen's
                                // mSticker (see writeMSticker), so clearing it here also
                                // empties that screen's list before it is refilled.
                                mSticker.clear();
                            }
                            else{
                                mSticker = new ArrayList<>();
                            }
                            for(int i=0;i<countSticker;i++){
                                addSticker(stickerImage.get(i));
                            }
                            // Publishing happens only after the list is refilled, so the caller
                            // sees every sticker's final position, size, scale and angle.
                            readMSticker();
                            onBackPressed();
                        }
                        else {
                            // With no stickers on screen, mSticker is published as it already
                            // stands, and the result carries StickerSet false.
                            readMSticker();
                            onBackPressed();
                        }

                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Runs after every preview part has been filled in, so the final order of the views holds.
        viewsPriority();

        WebelinxAdManager adManagerObject = new WebelinxAdManager(this,false);
        // A listener can be registered only when getInstance returns non-null after the
        // construction above.
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);


    }

    /**
     * These defaults are set before the intent is read; the intent then overwrites most of them,
     * while countSticker stays 0 and idBtnClick stays -1.
     */
    private void setValues(){
        countSticker = 0;
        isStickerSet = false;
        bmpBgPath = "";
        isFrameSet = false;
        nameFrame="";
        isDrawingMade=false;
        idBtnClick = -1;

    }

    /**
     * Each bringToFront call moves that view above its siblings, so views raised later end up
     * higher: background lowest, then drawing, frame and text, and stickers on top.
     */
    public void viewsPriority(){
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        // Only type 2 has a to-do list; for type 1 recyclerViewPreView is never assigned, so it
        // must not be touched here.
        if(typeNote==2){
            recyclerViewPreView.bringToFront();
        }
        StickersLayout.bringToFront();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics run only when the hasFlurry string resource is "yes"; the same check guards
        // every Flurry call in this class.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(StickerActivity.this);


    }

    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(StickerActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared inApp flag is false while this screen is paused and true while it is resumed.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;

        // Registered again on every resume so ad callbacks reach this screen once it is back in
        // front.
        if(WebelinxAdManager.getInstance()!=null )
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // A new native ad is requested on each resume, except right after a native click, which
        // already asked for one.
        if(WebelinxAdManager.getInstance()!=null && !nativeClicked){
            WebelinxAdManager.getInstance().getNativeAd();
        }
        else if(nativeClicked){
            nativeClicked = false;
        }


        if(BannerHolder != null){
            if(WebelinxAdManager.getInstance()!=null) {
                BannerHolder.removeAllViews();
                // Swaps in a fresh banner each time the screen resumes.
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else{
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            }
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code stored in the "Locale" preferences, with "en" as the default, is read
        // before any resources load.
        String languageToLoad  = newBase.getSharedPreferences("Locale", 0).getString("Language", "en");
        // The base context is wrapped before super, so every resource lookup in this class,
        // getString included, uses that language.
        Context context = LocaleHelper.wrap(newBase, languageToLoad);
        super.attachBaseContext(context);
    }

    private void initLayouts() {


        //relative layout upper stickers
        activityLayout = findViewById(R.id.sticker_activity_layout);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        previewHolder = (RelativeLayout) findViewById(R.id.preview_holder);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);


        //init sticker recycle view
        stickerRecyclerView =  findViewById(R.id.gridView_Stickers);
        // This guard covers a layout that has no sticker grid.
        if(stickerRecyclerView == null){
            Toast.makeText(this, getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
        }
        stickerRecyclerView.setHasFixedSize(true);
        // Three columns; native-ad rows span all three only after setSpanSizeLookup runs.
        stickerManager = new GridLayoutManager(this, 3);
        stickerRecyclerView.setLayoutManager(stickerManager);
        stickerAdapter = new StickerAdapter(this);
        stickerRecyclerView.setAdapter(stickerAdapter);


        deleteStickerBtn =  findViewById(R.id.deleteSticker);
        deleteStickerBG =  findViewById(R.id.deleteSticker_bg);
        deleteStickerTint =  findViewById(R.id.deleteSticker_tint);

        preViewBG = (ImageView) findViewById(R.id.backgroundNotes);

        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);

        frameImgView =  findViewById(R.id.frameImgHolder);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        textSaveBtn = (TextView) findViewById(R.id.textBack1);
        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);

        // Each registered button routes to onClick, which only starts the click animation and
        // records which button it was.
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        deleteStickerTint.setOnClickListener(this);
        deleteStickerBtn.setOnClickListener(this);

    }
    /**
     * Installed only when a native ad arrives; until then every cell in the grid is one column
     * wide.
     */
    private void setSpanSizeLookup() {
        if(stickerManager!=null) {
            stickerManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    switch (stickerAdapter.getItemViewType(position)) {

                        // native ad item spans the whole row
                        case 2727:
                            // With 3 spans, the ad item fills a whole row while each sticker takes
                            // one of the three cells.
                            return stickerManager.getSpanCount();
                        default:
                            return 1;
                    }

                }
            });
        }
    }

    private void setBG() {

        bgImage = (ImageView) findViewById(R.id.bgImage);
        // The background drawable's name is the prefix followed by the chosen number; for example,
        // a bgNum of 3 appends "3".
        String name = getString(R.string.prefix_bg)+ ApplicationClass.bgNum;
        // getIdentifier returns 0 when no drawable has that name.
        int bgId = getResources().getIdentifier(name, "drawable", getPackageName());
        try {
            if(bgImage != null){
                GlideApp.with(this)
                        .load(bgId)
                        .into(bgImage);


            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }
    }

    private void updateTextColor() {
        ArrayList<TextView> textView = new ArrayList<>();

        textView.add((TextView) findViewById(R.id.textBack));
        textView.add((TextView) findViewById(R.id.textBack1));


        for(int i=0 ;i<textView.size();i++){
            textView.get(i).setTextColor(ApplicationClass.textColor);

        }
    }

    /**
     * Missing extras default to size 15, the red colour resource, start gravity and font 0.
     */
    public void setPrePickedTitle(){
        titlePreView.setText(mIntent.getStringExtra("title"));
        titlePreView.setTextSize(mIntent.getFloatExtra("titleSize",15));
        titlePreView.setTextColor(mIntent.getIntExtra("titleColor",ContextCompat.getColor(this, R.color.redColor)));
        titlePreView.setGravity(mIntent.getIntExtra("titleGravity",Gravity.START));

        int fontNum = mIntent.getIntExtra("titleFontNum",0);

        try {
            boolean isBold = mIntent.getBooleanExtra( "titleStyle",false);
            // Type 1 loads a numbered font asset, so titleFontNum 3 loads font/font3.ttf; type 2
            // keeps the current typeface and changes only its weight.
            switch (typeNote){
                case 1:
                    String name = "font/font" + fontNum + ".ttf";
                    Typeface font = Typeface.createFromAsset(getAssets(), name);

                    if (isBold)
                        titlePreView.setTypeface(font, Typeface.BOLD);
                    else
                        titlePreView.setTypeface(font, Typeface.NORMAL);
                    break;
                case 2:

                    //setDefaultFont
                    if (isBold)
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    else
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                    break;



            }
        } catch (RuntimeException e) {


        }
    }

    /**
     * Unlike the title, the content always loads the numbered font asset, whatever the note type;
     * if that throws, the text, size, colour and gravity set above stay in place.
     */
    public void setPrePickedContent(){
        contentPreView.setText(mIntent.getStringExtra("content"));
        contentPreView.setTextSize(mIntent.getFloatExtra("contentSize",15));
        contentPreView.setTextColor(mIntent.getIntExtra("contentColor",ContextCompat.getColor(this,  R.color.redColor)));
        contentPreView.setGravity(mIntent.getIntExtra("contentGravity",Gravity.START));

        int fontNum = mIntent.getIntExtra("contentFontNum",0);

        try {
            String name = "font/font" + fontNum + ".ttf";
            Typeface font  =  Typeface.createFromAsset(getAssets(),name);
            contentPreView.setTypeface(font);

            boolean isBold = mIntent.getBooleanExtra("contentStyle",false);
            if (isBold)
                contentPreView.setTypeface(font, Typeface.BOLD);
            else
                contentPreView.setTypeface(font, Typeface.NORMAL);
        } catch (RuntimeException e) {


        }
    }

    /**
     * Rebuilds sticker views from the stored list, and each view gets its list index as its
     * number.
     */
    public void setPrePickedSticker() {
        // Points mSticker at the caller's static list first; for any other typeNote it keeps the
        // empty list created in onCreate.
        writeMSticker();
        stickerImage.clear();
        // mSticker is null here only when the caller's static list is null.
        if(mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                currentSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(this, currentSticker.getName(), mStickerActivity, currentSticker.getCoordinateX(), currentSticker.getCoordinateY(),
                        currentSticker.getWidth(), currentSticker.getHeight(),
                        currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i));
                // The canvas size comes from the calling screen's cropped dimensions and is set
                // before the view is added.
                setStickerLayoutSize(i);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    public void setPrePickedBG(){
        // A fresh ObjectKey gives every load its own Glide cache key, so the image is reloaded
        // rather than served from the cache even when the path is unchanged.
        ObjectKey keys = new ObjectKey(new Object());
        if(preViewBG != null){
            preViewBG.setBackgroundColor(Color.TRANSPARENT);
        }
        try{
            // A path containing "card" is resolved as a drawable resource; anything else is loaded
            // as a file path.
            if(bmpBgPath.contains("card")) {
                int bgID = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this)
                        .load(bgID)
                        .signature(keys)
                        .into(preViewBG);

            }
            else {
                GlideApp.with(this)
                        .load(bmpBgPath)
                        .signature(keys)
                        .into(preViewBG);
            }
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }
    }
    private void setPreDrawingBmp(){
        // Uses the same fresh-signature approach as setPrePickedBG, so an overwritten drawing file
        // is shown in its current state.
        ObjectKey keys = new ObjectKey(new Object());
        String drawingPath = mIntent.getStringExtra("drawingPath");
        try{
            GlideApp.with(this)
                    .load(drawingPath)
                    .signature(keys)
                    .into(drawingImgHolder);
            drawingImgHolder.setVisibility(View.VISIBLE);
            drawingImgHolder.bringToFront();
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }
    }

    private void setTypeData() {



        // Any type other than 1 or 2 leaves both preview views as the layout defines them.
        switch (typeNote){
            case 1:
                if(recyclerViewPreView !=null){
                    recyclerViewPreView.setVisibility(View.GONE);
                }
                if(contentPreView != null){
                    contentPreView.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                if(contentPreView != null){
                    // INVISIBLE rather than GONE keeps the content view's space in the layout
                    // while the list shows in its place.
                    contentPreView.setVisibility(View.INVISIBLE);
                }
                todoList  = To_DoListActivity.todoNotesList;
                recyclerViewPreView=(RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this,todoList);
                todoListPreViewAdapter.setNoEditListener(null);

                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                if(recyclerViewPreView != null){
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Publishes this screen's mSticker reference into the caller's static field; any type other
     * than 1 or 2 publishes nothing.
     */
    private void readMSticker() {

        switch (typeNote){
            case 1:
                NormalDesignActivity.mSticker = mSticker;
                break;
            case 2:
                To_DoListActivity.mSticker = mSticker;
                break;

        }
    }
    /**
     * Takes the starting stickers from the calling screen.
     */
    private void writeMSticker() {
        // Each case copies the reference, not the list, so later clear and add calls change the
        // caller's list directly.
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
     * Gives the sticker the calling screen's cropped canvas size; any other type leaves the size
     * unset.
     */
    private void setStickerLayoutSize(int i) {
        switch (typeNote){
            case 1:
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,
                        NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);

                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,
                        To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    /**
     * Called with true when a sticker is added; deleteSticker shows the same two views itself.
     */
    public void setSaveBtnText(boolean isSet) {
        if(isSet){
            btnSave.setVisibility(View.VISIBLE);
            textSaveBtn.setVisibility(View.VISIBLE);

        }
        else{
            btnSave.setVisibility(View.GONE);
            textSaveBtn.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // The button's action waits for onAnimationEnd; this method only records which button was
        // tapped.
        switch (v.getId()) {

            case R.id.btnSave:

                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;


                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
        }
    }

    public void deleteSticker() {
        // -1 means no sticker is selected; an index past the last view removes nothing.
        if(idOfSelectedView != -1){
            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                FlurryAgent.logEvent("Sticker deleted");
            // Deleting the last view needs no renumbering, since no later view shifts down.
            if(stickerImage.size()-1 == idOfSelectedView){

                stickerImage.remove(idOfSelectedView);
                // Assumes StickersLayout's children match stickerImage index for index, so the
                // same position removes the matching view.
                StickersLayout.removeViewAt(idOfSelectedView);
                countSticker--;

            }
            else if(stickerImage.size()-1 > idOfSelectedView){
                // Removing from the middle shifts later views down, so every remaining view is
                // renumbered to its new index; with four stickers, deleting index 1 leaves three
                // numbered 0, 1 and 2.
                stickerImage.remove(idOfSelectedView);
                StickersLayout.removeViewAt(idOfSelectedView);
                countSticker--;
                for(int i=0;i<countSticker;i++){
                    stickerImage.get(i).set_NumberView(i);
                }
            }
        }
        // The save button is shown even when nothing was removed.
        btnSave.setVisibility(View.VISIBLE);
        textSaveBtn.setVisibility(View.VISIBLE);
    }

    public void onItemClick(int i) {
        // sticker_0's intrinsic size decides the start position of every new sticker, whichever
        // one was picked.
        stickerDrawable = getResources().getDrawable(getResources().getIdentifier("sticker_0", "drawable", getPackageName()));

        // Puts the sticker at the preview's bottom-right; a 1000 by 800 holder and a 200 by 200
        // drawable give a start point of 800, 600.
        stickerX = previewHolder.getWidth() - stickerDrawable.getIntrinsicWidth();
        stickerY = previewHolder.getHeight() - stickerDrawable.getIntrinsicHeight();
        // The eleventh and later taps are ignored once ten stickers are on screen.
        if (countSticker < 10) {
            setSaveBtnText(true);
            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                FlurryAgent.logEvent("Sticker added");

            // The grid position i picks the sticker by name, and countSticker, still
            // un-incremented, becomes the new view's number, which is its index in stickerImage.
            stickerImage.add(new StickerImage(this, getString(R.string.prefix_sticker) + String.valueOf(i), mStickerActivity,
                    stickerX, stickerY, 0, 0, 0, 0, countSticker));
            setStickerLayoutSize(stickerImage.size() - 1);

            StickersLayout.addView(stickerImage.get(stickerImage.size() - 1));
            stickerImage.get(stickerImage.size() - 1).invalidate();
            StickersLayout.bringToFront();
            countSticker++;
        }
    }

    /**
     * Copies a live view's current name, position, scaled size, scale factor and angle into a new
     * Sticker and appends it to mSticker, which must not be null.
     */
    public void addSticker(StickerImage stickerImage) {

        currentSticker = new Sticker();

        currentSticker.setName(stickerImage.name);
        currentSticker.setCoordinateX(stickerImage._PosX);
        currentSticker.setCoordinateY(stickerImage._PosY);
        currentSticker.setHeight(stickerImage._ImageHeightScaled);
        currentSticker.setWidth(stickerImage._ImageWidthScaled);
        currentSticker.setScaleFactor(stickerImage._ScaleFactor);
        currentSticker.setLastAngle(stickerImage._LastAngle);

        mSticker.add(currentSticker);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        backIsPressed();
        // When the ad manager shows an interstitial, finishing waits for onInterstitialClose;
        // otherwise the screen finishes at once.
        if (!(WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))))
            finish();
    }

    /**
     * Marks whether any sticker remains; a count of zero yields StickerSet false, and every
     * original extra travels back with the result.
     */
    private void backIsPressed() {
        if (countSticker == 0) {
            mIntent.putExtra("StickerSet",false);
            setResult(RESULT_OK,  mIntent);
        } else if (countSticker > 0) {
            mIntent.putExtra("StickerSet",true);
            setResult(RESULT_OK,  mIntent);
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // Clears Glide's memory cache; any error or out-of-memory here is ignored so teardown
            // can go on.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError e){

        }
        mSticker = null;
        currentSticker = null;
        stickerImage = null;
        // The first child is cast to AdView, the type of view onResume and onBannerClicked add as
        // the banner.
        if(BannerHolder != null && BannerHolder.getChildCount() >0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onInterstitialLoaded(String id) {
    }

    @Override
    public void onInterstitialShow(String id) {
    }

    @Override
    public void onInterstitialClose(String id) {
        // Completes the exit that onBackPressed deferred while the interstitial was showing.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String id, boolean isCompleted) {
    }

    @Override
    public void onNativeClicked() {
        if(WebelinxAdManager.getInstance() != null) {
            // Requests a replacement ad now and sets the flag so the coming onResume does not
            // request another.
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

        // The full-row span rule must be in place before the adapter redraws with the ad.
        setSpanSizeLookup();
        stickerAdapter.nativeAd = nativeAd;
        stickerAdapter.notifyDataSetChanged();
        nativeLoaded=true;
        if(BannerHolder != null){
            // The banner hides while the native ad is in the grid; nativeLoaded keeps it hidden
            // afterwards.
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // A loaded banner shows only when no native ad has been placed in the grid.
        if(BannerHolder != null && !nativeLoaded){
            BannerHolder.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null ){
            BannerHolder.setVisibility(View.GONE);

        }
    }
}
