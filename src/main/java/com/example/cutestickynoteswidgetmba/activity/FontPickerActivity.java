/*
 * Shows a scrolling list of fonts and returns the one the user taps to the screen that started it.
 * The starting font and the sample text colour come from the intent, the background and label
 * colours from ApplicationClass, and the font count from Constants. A tap reaches itemClicked,
 * which puts the font number in the result and sets picked before calling onBackPressed, so
 * onBackPressed marks the result cancelled only when nothing was chosen. Closing goes through an
 * interstitial when one is shown, and ad-manager callbacks swap the bottom banner for a native ad
 * in the list.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.adapter.FontAdapter;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class FontPickerActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    RelativeLayout BannerHolder;
    Intent mIntent;
    ImageView btnBack, bgImage;
    int chosenFont, idBtnClick, fontColor, fontCount;
    Animation btnClickAnim;
    /**
     * picked is true only after itemClicked has set an OK result; nativeLoaded keeps the banner
     * hidden once a native ad shows; nativeClicked makes the next onResume skip one native ad
     * request.
     */
    boolean nativeLoaded, nativeClicked, picked;

    private RecyclerView mRecyclerView;
    private FontAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only running out of memory is caught here; the user is then told and the screen closes
        // before any view is used.
        try {
            setContentView(R.layout.activity_font_picker);
        } catch (java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        nativeLoaded = false;
        nativeClicked = false;
        idBtnClick = -1;
        picked = false;

        // getExtras and findViews must run before setFontRecyclerView, which needs chosenFont,
        // fontColor and mRecyclerView.
        getExtras();
        setBG();
        updateTextColor();
        findViews();
        setFontRecyclerView();


        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        // Back clears picked, so onBackPressed sets a cancelled result.
                        picked = false;
                        onBackPressed();
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    private void setFontRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        // With no Constants instance the list gets zero fonts.
        if (Constants.getInstance() != null) {
            fontCount = Constants.getInstance().fonts;
        } else fontCount = 0;

        int sPosition = 0;
        // The list opens two rows above the chosen font, so font 7 starts at row 5, while fonts 0
        // to 2 start at the top.
        if (chosenFont - 2 > 0) sPosition = chosenFont - 2;
        mRecyclerView.scrollToPosition(sPosition);

        mAdapter = new FontAdapter(this, fontCount, chosenFont, fontColor);
        // Only a start row above 4 moves the native ad slot, to one before the chosen font: font 8
        // gives start row 6 and ad position 7, while font 6 gives start row 4 and keeps the
        // adapter's default.
        if (sPosition > 4) mAdapter.NATIVE_POSITION = chosenFont - 1;
        mRecyclerView.setAdapter(mAdapter);
    }

    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewFontPicker);

        btnBack.setOnClickListener(this);
    }

    private void getExtras() {
        mIntent = new Intent();
        mIntent = getIntent();
        chosenFont = mIntent.getIntExtra("font", 0);
        // Missing extras default to font 0 and yellow sample text.
        fontColor = mIntent.getIntExtra("fontColor", Color.YELLOW);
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
    public void onBackPressed() {
        // A pick already made is not overwritten with a cancel, and the result is set before
        // finish so that it reaches the caller.
        if (!picked) this.setResult(RESULT_CANCELED, mIntent);
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // The listener is registered again on every resume, not only in onCreate.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }

        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // The background index comes from ApplicationClass.bgNum rather than from preferences.
        String imgName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int resID = getResources().getIdentifier(imgName, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this)
                        .load(resID)

                        .into(bgImage);
            }
        } catch (Exception | java.lang.OutOfMemoryError e) {

            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void updateTextColor() {
        ArrayList<TextView> TVs = new ArrayList<>();
        TVs.add((TextView) findViewById(R.id.textBack));
        TVs.add((TextView) findViewById(R.id.textBack1));

        for (int i = 0; i < TVs.size(); i++) {
            // Both labels take ApplicationClass.textColor.
            TVs.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Takes the chosen font's number, stores it as the fontNum extra on the intent that started
     * this screen, returns it with RESULT_OK and then closes through onBackPressed.
     */
    public void itemClicked(int num) {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("Font picked");
        mIntent.putExtra("fontNum", num);

        this.setResult(RESULT_OK, mIntent);
        picked = true;
        onBackPressed();
    }

    @Override
    public void onInterstitialLoaded(String adLocation) {

    }

    @Override
    public void onInterstitialClose(String adLocation) {
        // This screen closes when the interstitial is dismissed, not when it appears.
        finish();
    }

    @Override
    public void onInterstitialShow(String adLocation) {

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
        // The list is linear, so no span setup is needed; the adapter just redraws with the ad
        // included.
        mAdapter.nativeAd = nativeAd;
        mAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null && !nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            // Cache-clearing failures are ignored, so the banner cleanup and super.onDestroy still
            // run.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            // The animation starts before idBtnClick is set, which works because the listener
            // reads it only when the animation ends.
            btnBack.startAnimation(btnClickAnim);
            idBtnClick = 1;
        }
    }
}
