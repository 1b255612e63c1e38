/*
 * Shows a read-only preview of the note being designed and lets the user pick a bullet style from
 * a grid, returning the choice to the caller as an activity result. onCreate reads layer flags and
 * styling from the launching Intent, builds the views, then fills each preview layer: background,
 * drawing, frame, stickers, title and content, or a to-do checklist. Sticker and to-do data come
 * from static lists on NormalDesignActivity and To_DoListActivity, so a placeholder row added here
 * to an empty to-do list is removed again before leaving. Toolbar clicks only start an animation,
 * and the matching action runs when it ends. Ad callbacks switch between a banner and a native ad
 * shown inside the bullet grid.
 */
package com.example.cutestickynoteswidgetmba.todoNotes;

import android.app.Activity;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.adapter.BulletAdapter;
import com.example.cutestickynoteswidgetmba.adapter.ToDoNoEditAdapter;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Activity for picking the Bullet of a note, with a preview of the note according to user's Selection....
 * Stickers, Title, Content and Image preview whatever picked.
 * Which ever selected by user is preview in this Activity.
 */
@SuppressWarnings("deprecation")
public class BulletActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**Constants*/
    private final static int GO_BACK =1, IS_SAVED =2;

    BulletActivity mBulletActivity;
    /**
     * bmpBgPath is either a drawable name containing "card" or a path that Glide loads directly.
     * The Intent must supply the "bgPath", "title" and "content" extras, because onCreate calls
     * equalsIgnoreCase on them; an empty string means that layer is not shown.
     */
    String bmpBgPath,titleText,contentText,nameFrame;
    /**
     * BannerHolder is expected to hold a single AdView at child 0, which onDestroy and
     * onBannerClicked cast and destroy.
     */
    RelativeLayout StickersLayout, BannerHolder;

    /**
     * Views built in setPrePickedSticker; index i matches entry i of mSticker.
     */
    ArrayList<StickerImage> stickerImage;

    Sticker currentSticker;
    /**
     * bulletPicked starts from the "bulletNum" extra, changes in onItemClick and is written back
     * in bulletIsSet. scribblePicked is only used for the placeholder to-do row.
     */
    int bulletPicked =0, scribblePicked = 0;
    ImageView preViewBG, drawingImgHolder;
    ImageView frameImgView,bgImage;
    TextView titlePreView, contentPreView;
    //for registered bitmap
    boolean isStickerSet,isFrameSet,isBulletSet,isDrawingMade;
    /**
     * 1 means a normal note and 2 a to-do note; the default is 1. Any other value makes
     * setTypeData, writeMSticker and setStickerLayoutSize do nothing.
     */
    int typeNote;

    /**
     * Holds the launching Intent, which is reused as the result Intent, so every extra passed in
     * is returned along with the updated "bulletNum".
     */
    Intent mIntent;

    //For bullets
    BulletAdapter bulletAdapter;
    RecyclerView bulletRecyclerView;
    /**
     * Four columns, set in initLayouts; setSpanSizeLookup relies on getSpanCount to widen the ad
     * row.
     */
    GridLayoutManager bulletManager;

    //Toolbar Options
    ImageView btnBack, btnSave;
    TextView textSaveBtn;

    /**
     * -1 means no toolbar button was pressed; otherwise GO_BACK or IS_SAVED. It is read when the
     * click animation ends and in onBackPressed to decide whether to set a cancelled result.
     */
    int idBtnClick;
    Animation btnClickAnim;

    //For ToDo CheckList RecyclerView Init
    boolean todoIsEmpty;
    RecyclerView recyclerViewPreView;
    private ArrayList<TodoNotes> todoList;
    RecyclerView.LayoutManager todoPreViewManager;
    ToDoNoEditAdapter todoListPreViewAdapter;

    /** Global Variable of Sticker */
    //For Converting ArrayList
    ArrayList<Sticker> mSticker;
    /**
     * Number of stickers drawn, taken from mSticker.size() in setPrePickedSticker.
     */
    int countSticker;

    //flags for Native Ad
    boolean nativeLoaded,nativeClicked;

    /**
     * Order matters: initValues resets defaults first, then Intent extras overwrite them, then
     * views are found before any preview setter runs, and viewsPriority fixes the z-order last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, even with an OutOfMemoryError, the user gets a toast and
        // the activity finishes, and the early return keeps the rest of onCreate from touching
        // missing views.
        try {
            setContentView(R.layout.activity_bullet);
        }catch (Exception | OutOfMemoryError ex){
            Toast.makeText(BulletActivity.this,getString(R.string.errorTryAgainText),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        nativeLoaded =false;
        nativeClicked =false;

        //Initializing Values
        initValues();

        //Setting Background Of Activity
        setBG();

        //Update Text Color
        updateTextColor();

        mBulletActivity = BulletActivity.this;

        mIntent = new Intent();
        // From here mIntent is the launching Intent and not the empty one created above.
        mIntent = getIntent();

        //for knowing which of the layers is Selected
        isStickerSet = mIntent.getBooleanExtra("StickerSet",false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet",false);
        isBulletSet = mIntent.getBooleanExtra("BulletSet",false);

        //Object Instance
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade",false);

        //TypeOfNote NormalNote Or ToDoNote
        typeNote = mIntent.getIntExtra("typeNotes",1);

        //user picked
        bulletPicked = mIntent.getIntExtra("bulletNum",0);
        scribblePicked = mIntent.getIntExtra("scribbleNum",0);

        //Init Layouts
        initLayouts();

        //set Note Type View Preview
        setTypeData();

        //For getting all the Preview Data on Activity
        if(isStickerSet) { setPrePickedSticker(); }
        // Each preview layer is filled only when its extra is non-empty or its flag is set, so
        // absent layers keep their layout defaults.
        if(!bmpBgPath.equalsIgnoreCase("")) { setPrePickedBG(); }
        if(!titleText.equalsIgnoreCase("")) { setPrePickedTitle(); }
        if(!contentText.equalsIgnoreCase("")) { setPrePickedContent(); }
        // The frame is looked up by drawable name with getIdentifier; an unknown name gives id 0,
        // which leaves the frame view with no background.
        if(isFrameSet){
            if(frameImgView != null){
                nameFrame = mIntent.getStringExtra("frameName");
                frameImgView.setBackgroundResource(getResources().
                        getIdentifier(nameFrame,"drawable",getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }
        }
        if(isDrawingMade){
            setPreDrawingBmp();
        }

        //Animation implementation
        btnClickAnim = AnimationUtils.
                loadAnimation(BulletActivity.this, R.anim.anim_btn_click);
        // Button actions are deferred to onAnimationEnd so the click animation plays in full
        // first. On save, ifNoTask removes the placeholder row before bulletIsSet returns the
        // result.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case GO_BACK: {
                        onBackPressed();
                        break;
                    }
                    case IS_SAVED: {
                        ifNoTask();
                        bulletIsSet();
                        break;
                    }
                }
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });


        // Runs after every layer is set, because the setters also call bringToFront and would
        // otherwise decide the final stacking.
        viewsPriority();
        new WebelinxAdManager(this,false);
        // The activity registers for ad callbacks only when the manager's instance is non-null;
        // onResume registers again each time it returns.
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    /**
     * Defaults that hold when the Intent lacks an extra; idBtnClick of -1 marks "no toolbar button
     * yet" for onBackPressed.
     */
    private void initValues(){
        isDrawingMade =false;
        isBulletSet =false;
        isFrameSet =false;
        isStickerSet =false;
        todoIsEmpty =true;
        bmpBgPath = "";
        nameFrame="";
        countSticker=0;
        idBtnClick = -1;

        //For Converting ArrayList
        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<>();
    }

    //Setting Custom Span Size to use with the Grid Layout Manager for the bullets adapter
    private void setSpanSizeLookup(){
        // Installed only from onNativeLoaded, once the adapter holds a native ad. The view type
        // the comment marks as the ad takes getSpanCount spans, 4 here, so it fills a row while
        // each bullet takes 1, four to a row.
        if(bulletManager != null) {
            bulletManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (bulletAdapter.getItemViewType(position)) {
                        case 8465://native ad item takes the whole row
                            return bulletManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    private void ifNoTask(){
        if(!todoIsEmpty && todoList.size() == 1){
            todoList.remove(0);
        }
    }

    /**
     * Each bringToFront moves a view above its siblings, so the last call ends on top: background,
     * drawing, frame, stickers, title, content, then the to-do list. recyclerViewPreView is only
     * assigned for type 2, hence the guard.
     */
    public void viewsPriority(){
        //set Constrains of which views in front
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if(typeNote == 2) {
            recyclerViewPreView.bringToFront();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Flurry session is started only when the hasFlurry string resource is "yes" in any
        // case, and onStop applies the same test so start and end stay paired.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(BulletActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(BulletActivity.this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true while this activity is in the foreground and is cleared in onPause.
        WebelinxAdManager.inApp =true;
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // A fresh native ad is requested on each resume unless the user is returning from a
        // native-ad click. onNativeClicked has already requested one in that case, so the flag is
        // just reset here.
        if(WebelinxAdManager.getInstance() != null && !nativeClicked){
            WebelinxAdManager.getInstance().getNativeAd();
        } else if(nativeClicked){
            nativeClicked =false;
        }

        // Swaps whatever banner is in the holder for a new one from the manager; nothing happens
        // if the holder was not found in initLayouts.
        if(BannerHolder != null) {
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

    @Override
    public void onDestroy(){
        try {
            // Glide memory is cleared on the way out, and any failure is ignored because the
            // activity is being destroyed anyway.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError ignored){}
        // The banner AdView is destroyed before super.onDestroy while the holder still contains
        // it.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        WebelinxAdManager.inApp =false;
    }


    /** Initialize Layouts And Set on Click Listeners */
    private void initLayouts() {
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);
        preViewBG = findViewById(R.id.backgroundNotes);
        frameImgView = findViewById(R.id.frameImgHolder);
        titlePreView = findViewById(R.id.input_title);
        contentPreView =  findViewById(R.id.input_content);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        textSaveBtn = findViewById(R.id.textBack1);
        BannerHolder = findViewById(R.id.bannerHolder);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);

        //Bullet Recycler View
        bulletRecyclerView = findViewById(R.id.gridView_Bullet);
        // Bullets are laid out four per row; onItemClick is the public entry point through which a
        // picked position reaches this activity.
        bulletRecyclerView.setHasFixedSize(true);
        bulletManager = new GridLayoutManager(this,4);
        bulletRecyclerView.setLayoutManager(bulletManager);
        bulletAdapter = new BulletAdapter(this);
        bulletRecyclerView.setAdapter(bulletAdapter);

        //Toolbar Option Click Listeners
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    //Setting Default & Custom Background
    private void setBG() {

        //Getting the background view Ref
        bgImage = findViewById(R.id.bgImage);

        // The drawable name is a prefix string plus ApplicationClass.bgNum; with a prefix of "bg"
        // and bgNum 3 the lookup is "bg3". A missing name yields id 0.
        String res = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int resId = this.getResources().getIdentifier(res, "drawable", this.getPackageName());

        //Checking View Not NULL Before Loading Image - Setting Into The Ref View
        try{
            if (bgImage != null) {
                GlideApp
                        .with(this)
                        .load(resId)
                        .into(bgImage);
            }
        }catch (Exception | OutOfMemoryError ex){
            Toast.makeText(BulletActivity.this,getString(R.string.errorTryAgainText),
                    Toast.LENGTH_LONG).show();
        }

    }//end of bg set method...


    /**
     * Applies the app-wide ApplicationClass.textColor to the toolbar title and the save label.
     */
    private void updateTextColor() {
        ArrayList<TextView> allTextView = new ArrayList<>();
        TextView textActionBar = findViewById(R.id.textBack);
        TextView textSave = findViewById(R.id.textBack1);

        allTextView.add(textActionBar);
        allTextView.add(textSave);

        for(int i=0;i<allTextView.size();i++){
            allTextView.get(i).setTextColor(ApplicationClass.textColor);
        }

    }

    /*Set the Title of The Note*/
    public void setPrePickedTitle(){
        // Values are read again from the Intent. The defaults are 15sp, the red color resource and
        // START gravity.
        if(titlePreView != null) {

            titlePreView.setText(mIntent.getStringExtra("title"));
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor", ContextCompat.getColor(this, R.color.redColor)));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));

            // The font asset path is built from the number, so fontNum 2 loads "font/font2.ttf".
            int fontNum = mIntent.getIntExtra("titleFontNum", 0);
            try {
                //Set Font Style
                boolean isBold = mIntent.getBooleanExtra("titleStyle", false);
                // Normal notes load the numbered asset font, while to-do notes keep the current
                // typeface and only toggle bold. createFromAsset throws a RuntimeException for a
                // missing asset; catching it leaves the title in its existing typeface.
                switch (typeNote) {
                    case 1: {
                        String pathFont = "font/font" + fontNum + ".ttf";
                        Typeface tfFont = Typeface.createFromAsset(getAssets(), pathFont);
                        if (isBold) {
                            titlePreView.setTypeface(tfFont, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(tfFont, Typeface.NORMAL);
                        }
                        break;
                    }
                    case 2: {
                        if (isBold) {
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        }
                        break;
                    }
                }

            } catch (RuntimeException ignored) {
            }
        }
    }

    /*Set Content Of The Note*/
    public void setPrePickedContent(){
        // Unlike the title, content always uses the numbered asset font, whatever the note type; a
        // missing font file is caught and leaves the default typeface.
        if(contentPreView != null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            float size = mIntent.getFloatExtra("contentSize", 15);
            contentPreView.setTextSize(size);
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor", ContextCompat.getColor(this, R.color.redColor)));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));

            int fontNum = mIntent.getIntExtra("contentFontNum", 0);
            //Set Font Style
            try {
                String pathFont = "font/font" + fontNum + ".ttf";
                Typeface tfFont = Typeface.createFromAsset(getAssets(), pathFont);
                contentPreView.setTypeface(tfFont);

                boolean isBold = mIntent.getBooleanExtra("contentStyle", false);
                if (isBold) {
                    contentPreView.setTypeface(tfFont, Typeface.BOLD);
                } else {
                    contentPreView.setTypeface(tfFont, Typeface.NORMAL);
                }
            }catch (RuntimeException ignored){}
        }
    }

    /**
     * writeMSticker selects the shared sticker list by note type, and stickerImage is cleared
     * first so indices restart at 0.
     */
    public void setPrePickedSticker(){

        //Init Object Instance
        writeMSticker();
        // Each saved sticker becomes a StickerImage with its position, size, scale, rotation and
        // index. Its canvas is sized to the originating editor's crop dimensions so the stored
        // coordinates map to the same place in this preview.
        stickerImage.clear();

        //Sticker Drawing
        if(mSticker != null) {

            //Getting Size of Array
            countSticker = mSticker.size();
            //Object Instance
            for(int i = 0 ; i < countSticker ; i++){
                //Setting Up Sticker Image
                currentSticker = mSticker.get(i);

                //Creating View As Well As Adding to Layout or Arraylist
                stickerImage.add(new StickerImage(
                        this,
                        currentSticker.getName(),
                        null,
                        currentSticker.getCoordinateX(),
                        currentSticker.getCoordinateY(),
                        currentSticker.getWidth(),
                        currentSticker.getHeight(),
                        currentSticker.getScaleFactor(),
                        currentSticker.getLastAngle(),i));

                //size of layout
                setStickerLayoutSize(stickerImage.size()-1);
                //Adding Sticker View
                StickersLayout.addView(stickerImage.get(i));
                // invalidate forces each new sticker to draw, and bringToFront keeps the sticker
                // layer above earlier layers until viewsPriority sets the final order.
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }

        }
    }

    //Setting Up custom Design BG Image
    public void setPrePickedBG(){

        //Signature Preview Image...
        ObjectKey key = new ObjectKey(new Object());
        //Setting Up ImageView
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        //Settin Up Uri As Drawable resource or Bitmap Path
        try {
            // Names containing "card" are treated as drawable resources, and anything else is
            // handed to Glide as a path. The signature is a new Object on every call, so Glide
            // never reuses a cached image for the same path. The view's own background is made
            // transparent so only the loaded image shows.
            if (bmpBgPath.contains("card")) {
                int resId = getResources().getIdentifier(bmpBgPath, "drawable", BulletActivity.this.getPackageName());
                GlideApp.with(this).load(resId).signature(key).into(preViewBG);
            } else {
                GlideApp
                        .with(this)
                        .load(bmpBgPath)
                        .signature(key)
                        .into(preViewBG);
            }
        }catch (Exception | OutOfMemoryError ex){
            Toast.makeText(BulletActivity.this,getString(R.string.errorTryAgainText),
                    Toast.LENGTH_LONG).show();
        }
    }


    //* Setting Up Drawn Draft Image */
    private void setPreDrawingBmp(){
        //Signature Preview Image...
        ObjectKey key = new ObjectKey(new Object());
        // The drawing comes from the "drawingPath" extra and uses a fresh signature, so a file
        // rewritten at the same path is reloaded rather than served from cache.
        String drawingPath = mIntent.getStringExtra("drawingPath");
        if(drawingImgHolder != null) {
            try {
                GlideApp
                        .with(this)
                        .load(drawingPath)
                        .signature(key)
                        .into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            }catch (Exception | OutOfMemoryError ex){
                Toast.makeText(BulletActivity.this,getString(R.string.errorTryAgainText),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //Setting Up Normal Or Todo Note View
    private void setTypeData(){
        // For type 1 recyclerViewPreView is still null here, because it is only found in case 2,
        // so the guard just skips it.
        switch (typeNote) {
            case 1: {//Note Type Normal NOte Activity
                if(recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.GONE);
                }
                if(contentPreView != null) {
                    contentPreView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: {//Note Type Todo Note Activity
                if(contentPreView != null) {
                    // INVISIBLE rather than GONE keeps the content view's space in the layout
                    // while the checklist is shown.
                    contentPreView.setVisibility(View.INVISIBLE);
                }


                //Init To Do Note ArrayList
                todoList = To_DoListActivity.todoNotesList;

                //Todo Notes List
                if (todoList != null) {
                    if (todoList.size() == 0) {
                        TodoNotes n = new TodoNotes();
                        n.getTitle().setText(getResources().getString(R.string.app_name));
                        n.getTitle().setGravity(Gravity.START | Gravity.BOTTOM);
                        n.setScribblePicked(scribblePicked);
                        n.setBulletPicked(bulletPicked);
                        todoList.add(n);
                        todoIsEmpty = false;
                    }
                } else {
                    // With no shared list the preview gets its own empty list, so onItemClick
                    // finds no rows and never reveals the save controls.
                    todoList = new ArrayList<>();
                }

                //init RecyclerView
                recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);

                //Adapter Instance
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                // A null listener leaves the checklist preview without an edit callback.
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);

                //Visibilty Of Edit Layout
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * The sticker canvas takes the crop dimensions of whichever editor owns the note type; other
     * types get no canvas size.
     */
    private void setStickerLayoutSize(int i){
        //check note type
        switch (typeNote){
            case 1: {
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            }
            case 2: {
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            }
        }
    }

    /**
     * Assigns a reference to the editor's static list; a null static list leaves mSticker null,
     * which setPrePickedSticker checks for.
     */
    private void writeMSticker(){
        switch (typeNote){
            case 1:{
                mSticker = NormalDesignActivity.mSticker;
                break;
            }
            case 2:{
                mSticker = To_DoListActivity.mSticker;
                break;
            }
        }
    }

    //CallBack - Recycler View Item Clicked Listener Interface
    public void onItemClick(int pos){

        // Every to-do row takes the new bullet, and the adapter is refreshed once after the loop.
        // The save button and its label appear only when at least one row exists, so with no to-do
        // rows only bulletPicked changes.
        bulletPicked =pos;

        if(todoList != null && todoList.size() > 0) {

            //Changing Pic of Selected Item Pic
            for (int i = 0; i < todoList.size(); i++) {
                todoList.get(i).setBulletPicked(bulletPicked);
                todoListPreViewAdapter.setToDoData(todoList);
            }
            todoListPreViewAdapter.notifyDataSetChanged();

            if (btnSave != null) { btnSave.setVisibility(View.VISIBLE); }
            if (textSaveBtn != null) { textSaveBtn.setVisibility(View.VISIBLE); }

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The saved language defaults to "en" and wraps the base context before super, so
        // resources in this activity resolve in that locale.
        SharedPreferences pref = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = pref.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,language));
    }

    @Override
    public void onClick(View v) {//Handling click for widget that extend onClickListener

        // Each click only starts the shared animation and records which button was pressed; the
        // action itself runs in onAnimationEnd.
        int id = v.getId();
        switch (id){
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = GO_BACK;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = IS_SAVED;
                break;
        }

    }


    /** Bullets Interface */
    //Bullet: Has Been Set
    public void bulletIsSet() {
        // Stores the pick in the reused launching Intent and marks RESULT_OK. Since idBtnClick is
        // IS_SAVED, the onBackPressed call below does not replace this result with a cancelled
        // one.
        mIntent.putExtra("bulletNum",bulletPicked);
        setResult(Activity.RESULT_OK, mIntent);
        onBackPressed();
    }

    //User pressed back to go to the previous note Activity
    @Override
    public void onBackPressed() {
        // -1 means a system back with no toolbar press, so the caller gets RESULT_CANCELED. A
        // toolbar Back sets no result here, so the activity's default result applies.
        if(idBtnClick == -1){
            setResult(Activity.RESULT_CANCELED, mIntent);
        }
        // The placeholder row is always removed before leaving, whichever way the user exits.
        ifNoTask();

        // Finishes at once unless the manager shows an interstitial; in that case
        // onInterstitialClose finishes the activity.
        if (WebelinxAdManager.getInstance() == null || !(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))) {
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Completes the exit that onBackPressed postponed while the interstitial was on screen.
        finish();
    }

    @Override
    public void onNativeClicked() {

        // Requests a replacement native ad and sets nativeClicked so the next onResume does not
        // request a second one.
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked =true;
        }

    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean watch) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        //Enable custom Span Size
        setSpanSizeLookup();

        // The span lookup is installed first so the ad row spans all four columns once the adapter
        // redraws. The banner is then hidden, and nativeLoaded keeps onBannerLoaded from showing
        // it again.
        bulletAdapter.nativeAd = nativeAd;
        bulletAdapter.notifyDataSetChanged();
        nativeLoaded =true;

        if(BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a new one, but only when the holder
        // actually contains a banner.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {

        // A loaded banner is shown only while no native ad has been placed in the grid.
        if(BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBannerFailedToLoad() {

        // A banner that fails to load is hidden so its empty holder takes no space.
        if(BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}
