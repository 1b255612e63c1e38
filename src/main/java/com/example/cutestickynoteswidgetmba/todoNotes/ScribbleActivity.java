/*
 * Shows a read-only preview of a note and a three-column grid of scribble choices. The preview is
 * rebuilt from intent extras (background, title, content, frame and drawing) and from sticker and
 * task lists read from static fields of the note editor screens. Picking a scribble applies it to
 * every previewed task, and Save returns the choice as "scribbleNum" with RESULT_OK. Button
 * actions run only when the click animation ends, with idBtnClick telling which button was
 * pressed. Banner and native ads come through WebelinxAdManager callbacks, and a loaded native ad
 * hides the banner.
 */
package com.example.cutestickynoteswidgetmba.todoNotes;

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
import com.example.cutestickynoteswidgetmba.adapter.ScribbleAdapter;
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
 * Implements the ad manager listener so that the ad callbacks at the end of the class can update
 * the banner holder and the scribble grid.
 */
public class ScribbleActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    RelativeLayout BannerHolder, StickersLayout;
    GridLayoutManager scribbleManager;
    ScribbleAdapter scribbleAdapter;
    RecyclerView scribbleRecyclerView;
    ScribbleActivity mScribbleActivity;
    RecyclerView.LayoutManager todoPreViewManager;
    ToDoNoEditAdapter todoListPreViewAdapter;

    /**
     * Records which button started the click animation: -1 means none, 1 means back and 2 means
     * save. onAnimationEnd and onBackPressed read it.
     */
    int idBtnClick;

    ArrayList<StickerImage> stickerImage;
    TextView contentPreView, titlePreView, textSaveBtn;
    ImageView preViewBG, frameImgView, bgImage, btnBack, btnSave;
    /**
     * scribblePicked starts from the "scribbleNum" extra and is replaced on each grid pick.
     * bulletPicked is only used to build the demo task.
     */
    int scribblePicked = 0, bulletPicked = 0;
    /**
     * isFinishCheckForce is true when the first shared task was marked finished only for the
     * preview, so ifNoTask can undo it. nativeLoaded stops onBannerLoaded from showing the banner
     * again once a native ad is in the grid.
     */
    boolean isFinishCheckForce, isStickerSet, isFrameSet, isBulletSet, nativeClicked, nativeLoaded, isDrawingMade;
    String nameFrame, bmpBgPath, titleText, contentText;
    Intent mIntent;
    Animation btnClickAnim;
    ArrayList<Sticker> mSticker;
    Sticker currentSticker;
    /**
     * typeNote is 1 for a normal note and 2 for a to-do note. It chooses the static lists, the
     * canvas size and the views that are used.
     */
    int countSticker, typeNote;
    private ArrayList<TodoNotes> todoList;
    ImageView drawingImgHolder;
    RecyclerView recyclerViewPreView;
    /**
     * Stays true unless setTypeData had to insert a demo task into an empty list. False therefore
     * means the preview list holds only that demo entry.
     */
    boolean todoIsEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, even with OutOfMemoryError, the screen shows an error
        // toast and closes before any view lookup can run.
        try {
            setContentView(R.layout.activity_scribble);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(ScribbleActivity.this, this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        nativeLoaded = false;
        nativeClicked = false;
        isFinishCheckForce = false;
        isDrawingMade = false;
        isBulletSet = false;
        isFrameSet = false;
        isStickerSet = false;
        todoIsEmpty = true;
        idBtnClick = -1;
        countSticker = 0;
        nameFrame = "";
        bmpBgPath = "";
        // setBG and updateTextColor only need the inflated layout, so they can run before the
        // intent is read.
        setBG();
        updateTextColor();
        // This must be assigned before initLayouts, because the ScribbleAdapter is built with this
        // reference.
        mScribbleActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        isBulletSet = mIntent.getBooleanExtra("BulletSet", false);
        // These three string extras are dereferenced without a null check below, so the caller
        // supplies them. An empty string means "not set".
        bmpBgPath = mIntent.getStringExtra("bgPath");
        titleText = mIntent.getStringExtra("title");
        contentText = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        scribblePicked = mIntent.getIntExtra("scribbleNum", 0);
        bulletPicked = mIntent.getIntExtra("bulletNum", 0);
        mSticker = new ArrayList<>();
        currentSticker = new Sticker();
        stickerImage = new ArrayList<>();

        // initLayouts must run before setTypeData and the setPrePicked methods, because they use
        // the views it finds.
        initLayouts();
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
        // getIdentifier resolves the frame by its drawable name. If no drawable has that name it
        // returns 0, and setBackgroundResource(0) leaves the frame without a background.
        if (isFrameSet && frameImgView != null) {
            nameFrame = mIntent.getStringExtra("frameName");
            frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
            frameImgView.setVisibility(View.VISIBLE);

        }
        if (isDrawingMade) {
            setPreDrawingBmp();
        }
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The button's action is deferred until the click animation finishes, so the animation is
        // seen before the screen changes or closes.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        onBackPressed();
                        break;

                    // The demo task is removed before the result is set. scribbleIsSet then calls
                    // onBackPressed, which calls ifNoTask again, but by then the list is empty or
                    // already restored, so the second call changes nothing.
                    case 2:
                        ifNoTask();
                        scribbleIsSet();
                        break;


                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Called after all preview content is set, because it fixes the final stacking order.
        viewsPriority();
        // The manager is created here and afterwards reached only through getInstance, which every
        // use in this class null-checks.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

    }

    /**
     * Installed only once a native ad arrives; until then every cell takes one of the three spans.
     * With span count 3 the ad cell returns 3 and fills a row, while each scribble returns 1.
     */
    private void setSpanSizeLookup() {
        if (scribbleManager != null) {
            scribbleManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the native ad item spans the whole row
                    return scribbleAdapter.getItemViewType(position) == scribbleAdapter.NATIVE_AD_TAG ?
                            scribbleManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Undoes the preview-only changes to the task list. A demo task inserted into an empty list is
     * removed. If the first real task was forced to finished, its flag is reset. That list is the
     * shared static list, so the reset is visible to the to-do screen. For a normal note neither
     * branch runs.
     */
    private void ifNoTask() {
        if (!todoIsEmpty) {
            if (todoList.size() == 1) {
                todoList.remove(0);
            }
        } else if (isFinishCheckForce) {
            todoList.get(0).setFinished(false);
        }
    }

    /**
     * Each bringToFront moves a view to the top, so the last call ends up topmost. The order here
     * is background, drawing, frame, stickers, title, content and finally the task list. The list
     * is raised only for type 2 because recyclerViewPreView is assigned only in that branch of
     * setTypeData.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2) {
            recyclerViewPreView.bringToFront();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static inApp flag is true while this screen is in the foreground and is cleared in
        // onPause.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            // The listener is registered again on each resume so the callbacks below reach this
            // activity whenever it returns to the front.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // After a native-ad click, onNativeClicked has already requested a new ad, so the resume
        // that follows skips the request once and clears the flag.
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }
        // On every resume the holder's banner is replaced by a fresh one.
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

    @Override
    public void onDestroy() {
        try {
            // Clearing Glide's memory cache is best effort, and any failure is ignored so
            // destruction continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        // The holder's only child is the banner added in onResume or onBannerClicked, so it is
        // cast to AdView to release it before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void initLayouts() {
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
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);
        scribbleRecyclerView = findViewById(R.id.gridView_Scribble);
        // The grid uses three columns. setSpanSizeLookup later lets a native ad cell span all of
        // them.
        scribbleRecyclerView.setHasFixedSize(true);
        scribbleManager = new GridLayoutManager(this, 3);
        scribbleRecyclerView.setLayoutManager(scribbleManager);
        scribbleAdapter = new ScribbleAdapter(this, mScribbleActivity);
        scribbleRecyclerView.setAdapter(scribbleAdapter);
        BannerHolder = findViewById(R.id.bannerHolder);
    }

    /**
     * Builds the drawable name from the prefix string plus ApplicationClass.bgNum, so a bgNum of 3
     * looks up the prefix followed by "3". That resource is then loaded with Glide into the
     * full-screen background.
     */
    private void setBG() {
        bgImage = findViewById(R.id.bgImage);
        String idRes = this.getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int resId = getResources().getIdentifier(idRes, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(resId).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(ScribbleActivity.this, this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the shared ApplicationClass.textColor to the two action-bar labels, textBack and
     * textBack1.
     */
    private void updateTextColor() {
        ArrayList<TextView> textViewsColor = new ArrayList<>();
        TextView textActionBar = findViewById(R.id.textBack);
        textViewsColor.add(textActionBar);
        TextView textSave = findViewById(R.id.textBack1);
        textViewsColor.add(textSave);
        for (int i = 0; i < textViewsColor.size(); i++) {
            textViewsColor.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Restores the title as the editor left it. Missing extras fall back to 15sp, redColor, START
     * gravity and font 0, which maps to asset "font/font0.ttf"; font 4 would map to
     * "font/font4.ttf".
     */
    public void setPrePickedTitle() {
        if (titlePreView == null) {
            return;
        }
        String titleText = mIntent.getStringExtra("title");
        titlePreView.setText(titleText);
        float titleSize = mIntent.getFloatExtra("titleSize", 15.0f);
        titlePreView.setTextSize(titleSize);
        int titleColor = mIntent.getIntExtra("titleColor", ContextCompat.getColor(this, R.color.redColor));
        titlePreView.setTextColor(titleColor);
        int titleAlign = mIntent.getIntExtra("titleGravity", Gravity.START);
        titlePreView.setGravity(titleAlign);
        int titleCurrentFontNum = mIntent.getIntExtra("titleFontNum", 0);
        try {
            String fontNameTitle = "font/font" + titleCurrentFontNum + ".ttf";
            boolean titleStyle = mIntent.getBooleanExtra("titleStyle", false);
            // A normal note loads the chosen asset font. A to-do note keeps the view's current
            // typeface and only switches bold on or off.
            switch (typeNote) {
                case 1:
                    Typeface typePreview = Typeface.createFromAsset(getAssets(), fontNameTitle);
                    if (titleStyle) {
                        titlePreView.setTypeface(typePreview, Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(typePreview, Typeface.NORMAL);
                    }
                    break;
                case 2:
                    if (titleStyle) {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                    }
                    break;
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Works like setPrePickedTitle, but the asset font is loaded for either note type. Any failure
     * to load it leaves the text styled but in the default font.
     */
    public void setPrePickedContent() {
        if (contentPreView == null) {
            return;
        }
        String contentText = mIntent.getStringExtra("content");
        contentPreView.setText(contentText);
        float contentSize = mIntent.getFloatExtra("contentSize", 15.0f);
        contentPreView.setTextSize(contentSize);
        int contentColor = mIntent.getIntExtra("contentColor", ContextCompat.getColor(this, R.color.redColor));
        contentPreView.setTextColor(contentColor);
        int contentAlign = mIntent.getIntExtra("contentGravity", Gravity.START);
        contentPreView.setGravity(contentAlign);
        int contentCurrentFontNum = mIntent.getIntExtra("contentFontNum", 0);
        try {
            String fontNameContent = "font/font" + contentCurrentFontNum + ".ttf";
            Typeface typePreviewContent = Typeface.createFromAsset(getAssets(), fontNameContent);
            contentPreView.setTypeface(typePreviewContent);
            boolean contentStyle = mIntent.getBooleanExtra("contentStyle", false);
            if (contentStyle) {
                contentPreView.setTypeface(typePreviewContent, Typeface.BOLD);
            } else {
                contentPreView.setTypeface(typePreviewContent, Typeface.NORMAL);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Rebuilds the stickers from the static list of the editor that opened this screen. Each
     * sticker keeps its position, size, scale, angle and index. Because stickerImage is cleared
     * first, stickerImage.size() - 1 equals i, so each sticker's canvas size is set right after it
     * is created.
     */
    public void setPrePickedSticker() {
        writeMSticker();
        stickerImage.clear();
        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                currentSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(this, currentSticker.getName(),null, currentSticker.getCoordinateX(),
                        currentSticker.getCoordinateY(), currentSticker.getWidth(), currentSticker.getHeight(), currentSticker.getScaleFactor(), currentSticker.getLastAngle(), i));
                setStickerLayoutSize(stickerImage.size() - 1);
                //add sticker to stickerLayout
                StickersLayout.addView(stickerImage.get(i));
                //invalidate sticker before being seen on layout
                stickerImage.get(i).invalidate();
                // Raised again after each added sticker so the sticker layer stays above the
                // background, drawing and frame.
                StickersLayout.bringToFront();
            }
        }
    }

    /**
     * A fresh ObjectKey gives each call a unique cache key, so a file rewritten at the same path
     * is loaded again instead of served from Glide's cache.
     */
    public void setPrePickedBG() {
        //prevent caching before loading
        ObjectKey signKey = new ObjectKey(new Object());
        //reseting bg color
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        try {
            // A path containing "card" is treated as a drawable resource name. Any other value is
            // loaded as a file path.
            if (bmpBgPath.contains("card")) {
                //custom resource path from Drawable
                int ResId = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(ResId).signature(signKey).into(preViewBG);
            } else {
                //custom bg from a file path
                GlideApp.with(this).load(bmpBgPath).signature(signKey).into(preViewBG);
            }
        } catch (Exception | OutOfMemoryError error) {
            Toast.makeText(ScribbleActivity.this, this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the drawing saved by the editor from the "drawingPath" extra, using a unique cache key
     * for the same reason as setPrePickedBG, and places it above the background.
     */
    private void setPreDrawingBmp() {
        ObjectKey signKey = new ObjectKey(new Object());
        String drawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                GlideApp.with(this).load(drawingPath).signature(signKey).into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            } catch (Exception | OutOfMemoryError error) {
                Toast.makeText(ScribbleActivity.this, this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Type 1 shows the plain content text. Type 2 hides the content but keeps its space, and shows
     * the task list instead. Any other type changes nothing.
     */
    private void setTypeData() {
        switch (typeNote) {
            case 1:
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.GONE);
                }
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.INVISIBLE);
                }
                // This is the editor's static list itself, not a copy, so flag changes made here
                // also reach the to-do screen until ifNoTask undoes them.
                todoList = To_DoListActivity.todoNotesList;
                try {
                    if (todoList == null || todoList.size() <= 0) {
                        TodoNotes todoNotesDemo = new TodoNotes();
                        todoNotesDemo.getTitle().setText(getResources().getString(R.string.app_name));
                        todoNotesDemo.setFinished(true);
                        todoNotesDemo.setScribblePicked(scribblePicked);
                        todoNotesDemo.setBulletPicked(bulletPicked);
                        todoNotesDemo.getTitle().setGravity(Gravity.START | Gravity.BOTTOM);
                        todoList = new ArrayList<>();
                        todoList.add(todoNotesDemo);
                        todoIsEmpty = false;
                    } else {
                        // The first task is shown as finished, and isFinishCheckForce records that
                        // the change was made here so it can be reverted on exit.
                        if (!todoList.get(0).isFinished()) {
                            todoList.get(0).setFinished(true);
                            isFinishCheckForce = true;
                        }
                    }
                    recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                    todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                    todoListPreViewAdapter.setNoEditListener(null);
                    todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewPreView.setLayoutManager(todoPreViewManager);
                    recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                    if (recyclerViewPreView != null) {
                        recyclerViewPreView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Gives the sticker the cropped canvas size of its source editor, so the saved coordinates map
     * onto the same area in this preview.
     */
    private void setStickerLayoutSize(int stickNum) {
        switch (typeNote) {
            case 1:
                stickerImage.get(stickNum).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(stickNum).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    /**
     * Points mSticker at the source editor's static list. For any other type it keeps the empty
     * list made in onCreate, so no stickers are drawn.
     */
    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    /**
     * The chosen scribble is applied to every task. Save becomes visible only after a pick is
     * made. A normal note (type 1) has no task list, so a pick there changes nothing.
     */
    public void onItemClick(int which) {
        scribblePicked = which;
        if (todoList != null && todoList.size() > 0) {
            for (int i = 0; i < todoList.size(); i++) {
                todoList.get(i).setScribblePicked(scribblePicked);
                // The adapter is given the updated list, and a single notifyDataSetChanged after
                // the loop redraws every row with the new scribble.
                todoListPreViewAdapter.setToDoData(todoList);
            }
            todoListPreViewAdapter.notifyDataSetChanged();
            if (btnSave != null) {
                btnSave.setVisibility(View.VISIBLE);
            }
            if (textSaveBtn != null) {
                textSaveBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // Runs before onCreate. It reads the saved "Language" value, default "en", and wraps the
        // base context so every resource string loads in that locale.
        SharedPreferences sharedPref = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(base, language));
    }

    @Override
    public void onClick(View view) {
        // Only the animation starts here, and idBtnClick records which action its end listener
        // should run.
        switch (view.getId()) {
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

    /**
     * Writes the chosen scribble into the original intent, so every other extra goes back
     * unchanged with it. onBackPressed then keeps RESULT_OK, because idBtnClick is 2.
     */
    public void scribbleIsSet() {
        mIntent.putExtra("scribbleNum", scribblePicked);
        setResult(RESULT_OK, mIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An explicit cancel result is set only for the system back key, when no button was
        // tapped.
        if (idBtnClick == -1) {
            setResult(RESULT_CANCELED, mIntent);
        }
        ifNoTask();
        // If showAd returns true the activity stays open while the interstitial shows, and
        // onInterstitialClose finishes it. Otherwise it finishes at once.
        if (WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The span lookup is installed before the adapter is refreshed, so the first layout that
        // includes the ad already gives it a full row.
        setSpanSizeLookup();
        scribbleAdapter.nativeAd = unifiedNativeAd;
        scribbleAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        // A native ad replaces the banner. nativeLoaded also keeps later banner loads from showing
        // the banner again.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {
        // Completes the finish that onBackPressed held back while the interstitial was showing.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String s, boolean b) {

    }

    @Override
    public void onNativeClicked() {
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onBannerClicked() {
        // The clicked banner is destroyed and replaced by a fresh one from the manager, if one
        // exists.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad is in the grid.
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
}
