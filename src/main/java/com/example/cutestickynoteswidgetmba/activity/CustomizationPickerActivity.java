/*
 * Lets the user pick either the app background (Mode extra 0, two-column grid) or the button
 * background (Mode 1, three-column grid) from a grid, with a preview before anything is stored.
 * The mode and the shared preferences are read first, then the preview is drawn, and then the grid
 * and its adapter are built. The adapter reports choices through bgChanged or setNewPosition,
 * which update newPosition. Back and Save act only once the click animation ends: modePick writes
 * either the new or the original position and sets the result, and onBackPressed closes the screen
 * directly or through an interstitial. Ad-manager callbacks put a native ad inside the grid and
 * hide the bottom banner once it arrives.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.adapter.CustomizationAdapter;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class CustomizationPickerActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    private CustomizationAdapter customizationAdapter;
    /**
     * Picker kind from the Mode intent extra: 0 edits BG_App and 1 edits Btn_bg_App; for any other
     * value modePick writes nothing and sets no result.
     */
    private int mode;
    SharedPreferences sharedpreferences;
    private GridLayoutManager customizationManager;

    Animation btnClickAnim;
    /**
     * position is the stored value when the screen opened and is what Back writes again;
     * newPosition is the current pick and is what Save writes; idBtnClick is -1 until a button is
     * tapped, then 1 for Back or 2 for Save.
     */
    int idBtnClick, position, newPosition;
    Intent mIntent;
    ImageView btnBack, btnSave, bgImage;

    /**
     * nativeLoaded keeps the banner hidden and limits the pickedNum shift to the first native ad;
     * nativeClicked makes the next onResume skip one native ad request.
     */
    boolean nativeLoaded, nativeClicked;

    RelativeLayout BannerHolder;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If the layout cannot be inflated, even because memory ran out, the user is told and the
        // screen closes before any view lookups run.
        try {
            setContentView(R.layout.activity_customization_picker);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        nativeLoaded = false;
        nativeClicked = false;

        // Order matters: setValues must load mode and the preferences before setBG and initLayout
        // read them, and initLayout's preview needs the bgImage that setBG finds.
        setValues();
        setBG();
        initLayout();
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Work runs only when the press animation ends, so the button feedback is seen
                // before preferences are written and the screen closes.
                switch (idBtnClick) {
                    case 1:
                        modePick(false);
                        onBackPressed();
                        break;
                    case 2:
                        modePick(true);
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // getInstance can still be null after the constructor, so it is checked; without a
        // listener none of the ad callbacks below reach this screen.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    private void initLayout() {
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_Customization);

        recyclerView.setHasFixedSize(true);

        // The preview always starts from the stored app background, in both modes.
        position = sharedpreferences.getInt("BG_App", 0);
        newPosition = position;
        bgChanged(newPosition);

        // In button mode the value to restore and to save unchanged is the button background.
        if (mode == 1) {
            // For example, in mode 1 with BG_App 3 and Btn_bg_App 5, the preview shows background
            // 3 while position and newPosition become 5, so Save with no new pick stores 5 again.
            position = sharedpreferences.getInt("Btn_bg_App", 0);
            newPosition = position;
            customizationManager = new GridLayoutManager(this, 3);
        } else customizationManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(customizationManager);

        customizationAdapter = new CustomizationAdapter(this, mode);
        recyclerView.setAdapter(customizationAdapter);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * Takes the index of a picked item, records it as the pending choice and loads the drawable
     * named by the bg prefix plus that index into the preview; nothing is stored until modePick
     * runs.
     */
    public void bgChanged(int bgNum) {
        newPosition = bgNum;

        String imgName = getString(R.string.prefix_bg) + newPosition;
        // The drawable is looked up by name at run time, so each index needs a drawable resource
        // with the matching name.
        int resID = getResources().getIdentifier(imgName, "drawable", getPackageName());

        try {
            if (bgImage != null) {
                GlideApp.with(this).load(resID)
                        .into(bgImage);
            }
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setValues() {
        nativeLoaded = false;
        idBtnClick = -1;
        newPosition = 0;

        mIntent = new Intent();
        mIntent = getIntent();
        // A missing Mode extra defaults to 0, the app background picker.
        mode = mIntent.getIntExtra("Mode", 0);

        // Get user choices from Shared Preferences
        sharedpreferences = getSharedPreferences(getString(R.string.editSpName), Context.MODE_PRIVATE);
    }

    /**
     * Set only once a native ad arrives, since only then can the adapter report the NATIVE_AD_TAG
     * view type.
     */
    private void setSpanSizeLookup() {
        if (customizationManager != null) {
            customizationManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int viewType = customizationAdapter.getItemViewType(i);
                    // the native ad item spans the whole row
                    if (viewType == customizationAdapter.NATIVE_AD_TAG) {
                        // In the three-column button grid the ad gets span 3 and fills its own
                        // row, while each picture item takes one cell.
                        return customizationManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Unlike bgChanged, this reads the stored BG_App value directly and leaves newPosition
     * untouched.
     */
    private void setBG() {

        bgImage = (ImageView) findViewById(R.id.bg_image);

        String imgName = getString(R.string.prefix_bg) + sharedpreferences.getInt("BG_App", 0);
        int resID = getResources().getIdentifier(imgName, "drawable", getPackageName());

        try {
            if (bgImage != null) {
                GlideApp.with(this).load(resID)
                        .into(bgImage);
            }
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only records which button was pressed; the animation listener set in onCreate does the
        // work.
        switch (v.getId()) {
            case R.id.btnBack:
                idBtnClick = 1;
                btnBack.startAnimation(btnClickAnim);
                break;
            case R.id.btnSave:
                idBtnClick = 2;
                btnSave.startAnimation(btnClickAnim);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Language value from the Locale preferences, defaulting to en, is applied before any
        // resource loads, so every string on this screen follows the in-app language choice.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }


    /**
     * Changes the pending choice without redrawing the preview, unlike bgChanged.
     */
    public void setNewPosition(int newPos) {
        newPosition = newPos;
    }

    /**
     * Save stores newPosition with ThemePosition set to -1 and returns RESULT_OK; Back writes the
     * value read at start back and returns RESULT_CANCELED. apply writes asynchronously, and the
     * result carries the intent that started this screen.
     */
    public void modePick(boolean saveClicked) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        switch (mode) {
            case 0:

                if (saveClicked) {

                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("New bg app");
                    }

                    editor.putInt("BG_App", newPosition);
                    editor.putInt("ThemePosition", -1);
                    this.setResult(RESULT_OK, mIntent);
                } else {
                    editor.putInt("BG_App", position);
                    this.setResult(RESULT_CANCELED, mIntent);
                }
                editor.apply();
                break;
            case 1:
                if (saveClicked) {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("New btn bg app");
                    }
                    editor.putInt("Btn_bg_App", newPosition);
                    editor.putInt("ThemePosition", -1);
                    this.setResult(RESULT_OK, mIntent);
                } else {
                    editor.putInt("Btn_bg_App", position);
                    this.setResult(RESULT_CANCELED, mIntent);
                }
                editor.apply();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp stays true while this screen is in the foreground and is cleared again in onPause.
        WebelinxAdManager.inApp = true;
        // onNativeClicked has already asked for a fresh ad, so after a native click one request is
        // skipped here and the flag is reset.
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }

        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                // A new banner view replaces any previous one each time the screen resumes.
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed() {
        //showing ad
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onInterstitialLoaded(String adLocation) {

    }

    @Override
    public void onInterstitialClose(String adLocation) {

    }

    @Override
    public void onInterstitialShow(String adLocation) {
        // Closes the screen as soon as the interstitial appears, ending the back or save flow.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String adLocation, boolean isCompleted) {

    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // The span lookup is set before the refresh, so the new ad item lays out at full row
        // width.
        setSpanSizeLookup();
        customizationAdapter.nativeAd = nativeAd;
        // A pickedNum at or past NATIVE_POSITION moves up by one to stay on the same item once the
        // ad item is counted, so with NATIVE_POSITION 4 a pick of 6 becomes 7 while 2 stays 2;
        // nativeLoaded stops a second ad from shifting it again.
        if (customizationAdapter.pickedNum >= customizationAdapter.NATIVE_POSITION && !nativeLoaded) {
            customizationAdapter.pickedNum++;
        }
        customizationAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        // The banner then stays hidden, because onBannerLoaded checks nativeLoaded.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the ad manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            // Failures while clearing the image cache are ignored, so the banner cleanup and
            // super.onDestroy still run.
            GlideApp.get(this).clearMemory();
        } catch (Exception | java.lang.OutOfMemoryError e) {

        }
        // The banner's AdView is destroyed so it does not keep running after the screen is gone.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }


        super.onDestroy();
    }


}
