/*
 * Shows a read-only preview of a note (background, drawing, stickers, title and content or a to-do
 * list) and lets the user lay a decorative frame over it, returning the choice to the caller as
 * extras on the result intent. onCreate reads the preview state from the launching intent, plus
 * the sticker and to-do lists held as static fields of NormalDesignActivity or To_DoListActivity,
 * then fills the views and stacks them with viewsPriority. Taps on frames arrive through
 * onItemClick from FrameAdapter; the back and save buttons only start an animation, and the
 * animation's end runs the matching action. The ad manager listener swaps between a banner and a
 * native ad row in the frame grid, and an interstitial may delay finish() until
 * onInterstitialClose.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.adapter.FrameAdapter;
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
 * Ad callbacks come through AdManagerListener, which onCreate and onResume register with the
 * WebelinxAdManager instance.
 */
public class FrameActivity extends AppCompatActivity implements View.OnClickListener,
        WebelinxAdManager.AdManagerListener {
    ImageView bgImage;
    TextView titlePreView, contentPreView, textSaveBtn;
    RecyclerView recyclerViewPreView;
    RecyclerView.LayoutManager todoPreViewManager;
    ToDoNoEditAdapter todoListPreViewAdapter;
    private ArrayList<TodoNotes> todoList;
    RelativeLayout BannerHolder;
    /**
     * nameFrame holds the drawable name of the picked frame, or "" when no frame is applied;
     * frameIsSet sends it back as "frameName".
     */
    String bmpBgPath, titleText, contentText, nameFrame;ImageView drawingImgHolder;
    RecyclerView frameRecyclerView;
    GridLayoutManager frameManager;
    FrameAdapter frameAdapter;
    RelativeLayout StickersLayout;
    ImageView btnBack, btnSave, preViewBG, frameImgView;
    ArrayList<StickerImage> stickerImage;
    ArrayList<Sticker> mSticker;
    Sticker currentSticker;
    FrameActivity mFrameActivity;
    Intent mIntent;
    /**
     * nativeLoaded stays true once a native ad reached the grid, which keeps onBannerLoaded from
     * showing the banner again; nativeClicked makes the next onResume skip one native ad request.
     */
    boolean nativeLoaded, nativeClicked, isStickerSet, isFrameSet, isDrawingMade;
    /**
     * typeNote selects the layout: 1 for a normal note with text content, 2 for a to-do note with
     * a list. idBtnClick is -1 until a button is tapped, then 1 for back or 2 for save.
     */
    int typeNote, idBtnClick, countSticker;
    Animation btnClickAnim;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_frame);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(FrameActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            // finish() does not return, so the rest of onCreate still runs after this.
            finish();
        }
        nativeLoaded = false;
        nativeClicked = false;
        // Flags are reset before the intent is read, so any extra that is absent keeps these
        // defaults.
        setDefault();
        setBG();
        updateTextColor();
        // Must be set before initLayouts, because FrameAdapter receives mFrameActivity as its
        // click target.
        mFrameActivity = FrameActivity.this;

        mIntent = new Intent();
        // The result intent is the launching intent itself, so every extra the caller sent is
        // echoed back along with the frame extras added later.
        mIntent = getIntent();

        // check if sticker is set
        isFrameSet = false;
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        // bgPath, title and content must be present: equalsIgnoreCase is called on each below, and
        // an empty string means "nothing picked".
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        typeNote = mIntent.getIntExtra("typeNotes", 1);

        mSticker = new ArrayList<Sticker>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<StickerImage>();

        initLayouts();
        // setTypeData must run after initLayouts, since it shows or hides views that initLayouts
        // looked up.
        setTypeData();

        if (isStickerSet) {
            setPrePickedSticker();
        }
        if (!bmpBgPath.equalsIgnoreCase("")) {
            setPrePickedBG();
        }
        if (!titleText.equalsIgnoreCase("")) {
            setPrePickedTitle();
        }
        if (!contentText.equalsIgnoreCase("")) {
            setPrePickedContent();
        }
        if (isFrameSet) {
            if (frameImgView != null) {
                isFrameSet = true;
                nameFrame = mIntent.getStringExtra("frameName");
                // getIdentifier turns the frame name into a drawable id, the same lookup
                // onItemClick uses, so a frame picked earlier is restored.
                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable",
                        getPackageName()));

                frameImgView.setVisibility(View.VISIBLE);
            }
        }
        if (isDrawingMade) {
            setPreDrawingBmp();
        }
        //Button click animation
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // idBtnClick was set by onClick when the animation started, so the action runs
                // only after the click animation finishes.
                switch (idBtnClick) {
                    case 1://back
                        backIsPressed();
                        // idBtnClick is 1 here, so onBackPressed skips its own backIsPressed call
                        // and does not set the result twice.
                        onBackPressed();
                        break;
                    case 2://save
                        frameIsSet();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewsPriority();
        // The manager is constructed here; the listener is set only if getInstance then returns
        // one.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);//change class listener
        }
    }

    private void setDefault(){
        nativeLoaded = false;
        nativeClicked = false;
        isDrawingMade = false;
        isFrameSet = false;
        isStickerSet = false;
        idBtnClick = -1;
        countSticker = 0;
        nameFrame = "";
        bmpBgPath = "";
    }
    /**
     * Each bringToFront lifts its view above the ones before it, so the order builds the stack
     * from the bottom up: background, drawing, frame, stickers, title, content, and for to-do
     * notes the list on top.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2)
            recyclerViewPreView.bringToFront();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics sessions run only when the hasFlurry string resource is "yes", and onStop ends
        // them under the same check.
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

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true while this screen is in the foreground; onPause clears it.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // After a native ad click, onNativeClicked has already requested a new ad, so this resume
        // skips the request and only resets the flag.
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }
        // The holder is cleared first, so each resume shows one banner. Without a manager
        // instance the holder is only cleared and no banner is added.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(FrameActivity.this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(FrameActivity.this));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Glide's memory cache holds the preview bitmaps loaded with one-off signatures;
            // clearing it frees them when the screen closes.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {// Do nothing
        }
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Both branches store the current frameSet flag and report RESULT_CANCELED, so a plain back
     * press never hands back a new frame.
     */
    private void backIsPressed() {
        if (!isFrameSet) {
            mIntent.putExtra("frameSet", isFrameSet);
            this.setResult(RESULT_CANCELED, mIntent);
        } else {
            mIntent.putExtra("frameSet", isFrameSet);
            this.setResult(RESULT_CANCELED, mIntent);
        }
    }

    private void initLayouts() {
        // FRAMES CODE
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);
        preViewBG = findViewById(R.id.backgroundNotes);
        frameImgView = findViewById(R.id.frameImgHolder);
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        textSaveBtn = findViewById(R.id.textBack1);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);
        frameRecyclerView = findViewById(R.id.gridView_Frames);
        frameRecyclerView.setHasFixedSize(true);
        // Frames are laid out three per row; setSpanSizeLookup later widens only the native ad
        // row.
        frameManager = new GridLayoutManager(this,
                3);

        frameRecyclerView.setLayoutManager(frameManager);
        // set frame adapter
        frameAdapter = new FrameAdapter(this, mFrameActivity);
        frameRecyclerView.setAdapter(frameAdapter);
        BannerHolder = findViewById(R.id.bannerHolder);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * Installed only once a native ad arrives. With 3 spans, the ad row returns 3 and fills a
     * whole row, while each frame returns 1, so frames still sit three per row around it.
     */
    private void setSpanSizeLookup() {
        if (frameManager != null) {
            frameManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = frameAdapter.getItemViewType(position);
                    // the native ad row spans the whole grid width
                    if (type == frameAdapter.NATIVE_AD_TAG)
                        return frameManager.getSpanCount();
                    else
                        return 1;
                }


            });
        }
    }
    /**
     * set background & initialize preview background imgView
     */
    private void setBG() {
        String bgName;
        bgImage = findViewById(R.id.bgImage);
        // The screen background is the drawable named by the prefix_bg string plus the app-wide
        // bgNum, resolved to a resource id at run time.
        bgName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int x = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(this).load(x).into(bgImage);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(FrameActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * update text color
     */
    private void updateTextColor() {
        // Both button labels take the app-wide text colour so they match the chosen background.
        ArrayList<TextView> tv = new ArrayList<TextView>();
        tv.add((TextView) findViewById(R.id.textBack));
        tv.add((TextView) findViewById(R.id.textBack1));
        for (int i = 0; i < tv.size(); i++) {
            (tv.get(i)).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Set preview title
     */
    public void setPrePickedTitle() {
        String pickedText;
        int fontNum;
        Typeface myTypeface;
        if (titlePreView != null) {
            pickedText = mIntent.getStringExtra("title");
            titlePreView.setText(pickedText);
            // Missing extras fall back to size 15, the redColor resource, Gravity.START and font
            // 0.
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor",
                    ContextCompat.getColor(this, R.color.redColor)));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
            fontNum = mIntent.getIntExtra("titleFontNum", 0);
            try {
                boolean isbold;
                isbold = mIntent.getBooleanExtra("titleStyle", false);
                // A normal note (type 1) loads its font from assets, for example fontNum 3 gives
                // "font/font3.ttf"; a to-do note (type 2) keeps the view's current typeface and
                // only switches bold on or off.
                switch (typeNote) {
                    case 1:
                        String fontPath = "font/" + "font" + fontNum + ".ttf";
                        myTypeface = Typeface.createFromAsset(getAssets(), fontPath);
                        if (isbold)
                            titlePreView.setTypeface(myTypeface, Typeface.BOLD);
                        else
                            titlePreView.setTypeface(myTypeface, Typeface.NORMAL);
                        break;
                    case 2:
                        if (isbold)
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        else
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        break;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * set preview content
     */
    public void setPrePickedContent() {
        String pickedText;
        int fontNum;
        Typeface myTypeface;
        //IF content !null
        if (contentPreView != null) {
            pickedText = mIntent.getStringExtra("content");
            contentPreView.setText(pickedText);
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",
                    ContextCompat.getColor(this, R.color.redColor)));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));
            fontNum = mIntent.getIntExtra("contentFontNum", 0);

            // Unlike the title, content always uses the asset font whatever the note type; a
            // missing font file leaves the default typeface in place.
            try {
                String fontPath = "font/" + "font" + fontNum + ".ttf";
                myTypeface = Typeface.createFromAsset(getAssets(), fontPath);
                contentPreView.setTypeface(myTypeface);
                boolean isbold;
                isbold = mIntent.getBooleanExtra("contentStyle", false);
                if (isbold)
                    contentPreView.setTypeface(myTypeface, Typeface.BOLD);
                else
                    contentPreView.setTypeface(myTypeface, Typeface.NORMAL);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * set preview picked sticker
     */
    public void setPrePickedSticker() {
        // Loads the shared sticker list of the editor that opened this screen; for any typeNote
        // other than 1 or 2, mSticker stays the empty list from onCreate and no sticker is drawn.
        writeMSticker();
        // Clearing first keeps stickerImage indexes in line with mSticker indexes, so
        // stickerImage.size() - 1 below equals i.
        stickerImage.clear();
        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                currentSticker = mSticker.get(i);
                // Each sticker is rebuilt from its saved position, size, scale and angle, with its
                // list index as its id.
                stickerImage.add(new StickerImage(this, currentSticker.getName(), null,
                        currentSticker.getCoordinateX(), currentSticker.getCoordinateY(),
                        currentSticker.getWidth(), currentSticker.getHeight(),
                        currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i));
                // The canvas size must be set before the view is added, so the saved coordinates
                // map to the same space the editor cropped to.
                setStickerLayoutSize(stickerImage.size() - 1);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    public void setPrePickedBG() {
        // A new Object per call gives a signature that matches no cache entry, so Glide reloads
        // the image instead of showing an older bitmap stored under the same path.
        ObjectKey signature = new ObjectKey(new Object());

        // Clears any colour fill so the loaded image is what shows.
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        try {
            // A path containing "card" names a bundled drawable and is resolved to a resource id;
            // anything else is handed to Glide as a file path or URI.
            if (bmpBgPath.contains("card")) {
                int x = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(x).signature(signature).into(preViewBG);
            } else {
                GlideApp.with(this).load(bmpBgPath).signature(signature).into(preViewBG);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(FrameActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * draw bitmap into imageView
     */
    private void setPreDrawingBmp() {
        // Same one-off signature as setPrePickedBG, so a drawing saved again under the same path
        // is not served from cache.
        ObjectKey signature = new ObjectKey(new Object());
        String drawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                GlideApp.with(this).load(drawingPath).signature(signature).into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(FrameActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * set type
     */
    private void setTypeData() {
        // Type 1 shows the text content; type 2 hides it with INVISIBLE, which keeps its space in
        // the layout, and shows the to-do list instead.
        switch (typeNote) {
            case 1:
                if (recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.GONE);
                if (contentPreView != null)
                    contentPreView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (contentPreView != null)
                    contentPreView.setVisibility(View.INVISIBLE);
                // The list is the same instance To_DoListActivity holds, not a copy, and is shown
                // through a no-edit adapter with no listener attached.
                todoList = To_DoListActivity.todoNotesList;
                //init recyclerview
                recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                if (recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Set sticker layout size depending on type note
     *
     * @param i pick sticker from array &set storage canvas dimension
     */
    private void setStickerLayoutSize(int i) {
        switch (typeNote) {
            case 1:
                // Uses the cropped size of whichever editor produced the stickers, matching the
                // list writeMSticker picked.
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,
                        NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,
                        To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
        }
    }

    /**
     * Position 0 is the "no frame" cell. Any other position n selects the drawable prefix_frame +
     * n, so position 4 gives the prefix followed by "4".
     */
    public void onItemClick(int position) {
        if (frameImgView != null) {
            if (position == 0) {
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Frame removed");
                }
                //Do not apply any frame
                frameImgView.setVisibility(View.GONE);
                // Save is offered only when removing a frame that was applied, so tapping "no
                // frame" on an unframed note changes nothing.
                if (isFrameSet) {
                    btnSave.setVisibility(View.VISIBLE);
                    textSaveBtn.setVisibility(View.VISIBLE);
                    isFrameSet = false;
                }
            } else {
                btnSave.setVisibility(View.VISIBLE);
                textSaveBtn.setVisibility(View.VISIBLE);
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Frame picked");
                }
                isFrameSet = true;

                nameFrame = getString(R.string.prefix_frame) + position;
                try {
                    frameImgView.setBackgroundResource(getResources()
                            .getIdentifier(nameFrame, "drawable",
                                    getPackageName()));
                    frameImgView.setVisibility(View.VISIBLE);
                    // The result is already RESULT_OK here, but backIsPressed overwrites it with
                    // RESULT_CANCELED if the user leaves without saving.
                    setResult(RESULT_OK, mIntent);
                } catch (OutOfMemoryError e) {
                    // If the frame bitmap is too large to load, the state is rolled back to "no
                    // frame" so the result never names a frame that was not shown.
                    nameFrame = "";
                    if (frameImgView != null)
                        frameImgView.setVisibility(View.GONE);
                    isFrameSet = false;
                    Toast.makeText(FrameActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Manage translation
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language from the "Locale" preferences, or "en" if none was saved, wraps the
        // context before any resources are read.
        SharedPreferences sp = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase, sp.getString("Language", "en")));
    }

    @Override
    public void onClick(View view) {
        // Only the animation starts here and the tapped button is recorded; the listener in
        // onCreate performs the action when the animation ends.
        switch (view.getId()) {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }
    }

    /**
     * Sends back the frame flag and name with RESULT_OK, then leaves through onBackPressed, which
     * does not overwrite the result because idBtnClick is 2.
     */
    public void frameIsSet() {
        mIntent.putExtra("frameSet", isFrameSet);
        mIntent.putExtra("frameName", nameFrame);
        setResult(RESULT_OK, mIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // -1 means no button was tapped, so this is the system back key, and a cancelled result is
        // set before leaving.
        if (idBtnClick == -1) {
            backIsPressed();
        }
        //BTNBACK
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onNativeClicked() {
        // A clicked native ad is replaced right away, and the flag keeps the next onResume from
        // asking again.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();// reload
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // The span lookup must be installed before the adapter is refreshed, so the new ad row is
        // measured at full width.
        setSpanSizeLookup();
        frameAdapter.nativeAd = nativeAd;
        frameAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        // The native ad takes the banner's place; nativeLoaded keeps later banner loads hidden.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            // A clicked banner is destroyed and swapped for a new one from the manager, but only
            // if one was shown.
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(FrameActivity.this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shown only while no native ad is in the grid, so the two ad formats never appear
        // together.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean rewarded) {
    }

}
