/*
 * Lets the user pick an app theme from a two-column grid and saves the choice to
 * SharedPreferences; locked themes are unlocked by watching rewarded videos. In onCreate,
 * setValues must run first because setBG and initLayout read the preferences it opens. setBG must
 * run before initLayout so that bgChanged finds the background view. Back and Save taps play a
 * click animation and act only when it ends. Save writes the theme's values and a result, then
 * both buttons go through onBackPressed, which may show an interstitial before finishing.
 * ThemeAdapter reports picks through updateThemePos and locked taps through watchRV, and a
 * completed reward raises that theme's watched count and rebinds its cell.
 */
package com.example.cutestickynoteswidgetmba.theme;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.CustomizationActivity;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class ThemeActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    SharedPreferences sharedpreferences;
    ImageView bgImage, btnBack, btnSave;
    /**
     * positionOld is the ThemePosition stored when the screen opened, and positionNew is the
     * current pick. Saving happens only when they differ.
     */
    int bgPosition, positionNew, positionOld;
    RelativeLayout BannerHolder;
    Intent mIntent;
    /**
     * Starts at -1; set to 1 for Back and 2 for Save, and read when the click animation ends.
     */
    int idBtnClick;
    Animation btnClickAnim;
    int playedVideoPosition; // needed to show and track reward when user watch video position is needed
    //RecyclerView
    private GridLayoutManager layoutManager;
    private ThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If inflation fails, the screen shows an error toast and closes before any field is
            // set up.
            this.setContentView(R.layout.activity_theme);
        } catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setValues();
        setBG();
        updateTextColor();
        initLayout();
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Acting only after the animation lets the click effect play out. Any other value,
                // such as the initial -1, does nothing.
                switch (idBtnClick) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        // Saving comes first so the result is set before onBackPressed can finish
                        // the activity.
                        saveNewTheme();
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        new WebelinxAdManager(this, false);
        // The listener is registered and loadUnityExitAd called only when a manager instance
        // exists.
        if (WebelinxAdManager.getInstance() != null ) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);

            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }
    }

    private void initLayout() {
        BannerHolder = findViewById(R.id.bannerHolder);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_theme);
        recyclerView.setHasFixedSize(true);

        // -1 means no theme has been saved yet. In that case no cell is checked and the list is
        // not scrolled.
        positionOld = positionNew = sharedpreferences.getInt("ThemePosition", -1);
        // Loads the background numbered ApplicationClass.bgNum into the view found in setBG,
        // replacing what setBG loaded.
        bgChanged(ApplicationClass.bgNum);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the saved position so that theme's cell starts with the check mark.
        adapter = new ThemeAdapter(this, positionNew);
        if (positionOld != -1)
            recyclerView.scrollToPosition(positionOld);
        recyclerView.setAdapter(adapter);
        //bottom button
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void saveNewTheme() {
        // Example: the screen opened with ThemePosition 3 and the user picks 5. BG_App and
        // Btn_bg_App take intX and intY of themePointArray entry 5, Btn_Text_Color takes
        // theme_text_color[5], ThemePosition becomes 5, and the result is RESULT_OK. Picking 3
        // again writes nothing and gives RESULT_CANCELED.
        if (positionNew != positionOld) {
            int[] themeTextColors = getResources().getIntArray(R.array.theme_text_color);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("BG_App", CustomizationActivity.themePointArray.get(positionNew).intX);
            editor.putInt("Btn_bg_App", CustomizationActivity.themePointArray.get(positionNew).intY);
            editor.putInt("Btn_Text_Color", themeTextColors[positionNew]);
            editor.putInt("ThemePosition", positionNew);
            editor.apply();
            setResult(Activity.RESULT_OK, mIntent);


        } else setResult(Activity.RESULT_CANCELED, mIntent);
    }

    public void watchRV(int oldPosition) {
        // playedVideoPosition is recorded only when a reward is ready and shown; if none is ready,
        // the tap does nothing.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().checkIfRewardIsReady()) {
            WebelinxAdManager.getInstance().showUnityAdReward();
            playedVideoPosition = oldPosition;
        }
    }

    public void updateThemePos(int newPosition) {
        // Called by the adapter on each unlocked pick. Nothing is stored until Save.
        this.positionNew = newPosition;
    }

    public void bgChanged(int newPosition) {
        this.bgPosition = newPosition;
        String prefixBg = getString(R.string.prefix_bg) + this.bgPosition;
        // The drawable is looked up by name, formed from the prefix plus the number; getIdentifier
        // returns 0 for an unknown name.
        int bgId = getResources().getIdentifier(prefixBg, "drawable", getPackageName());
        try {
            // bgImage is null until setBG has run. A load error only shows a toast.
            if (bgImage != null)
                GlideApp.with(this).load(bgId).into(bgImage);
        } catch (Exception | OutOfMemoryError e)  {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setValues() {
        idBtnClick = -1;

        bgPosition = 0;
        mIntent = new Intent();
        mIntent = getIntent();
        sharedpreferences = getSharedPreferences(getString(R.string.editSpName), Context.MODE_PRIVATE);
    }

    private void setBG() {
        bgImage = findViewById(R.id.bg_image);
        // Uses the saved BG_App number, or 0 when none is stored.
        String prefixBg = getString(R.string.prefix_bg) + sharedpreferences.getInt("BG_App", 0);
        int bgId = getResources().getIdentifier(prefixBg, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(this).load(bgId).into(bgImage);
        } catch (Exception | OutOfMemoryError e)  {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void updateTextColor() {
        ArrayList<TextView> textViews = new ArrayList<>();
        int textColor = ApplicationClass.textColor;
        textViews.add((TextView) this.findViewById(R.id.textBack));
        textViews.add((TextView) this.findViewById(R.id.textBack1));
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
        // Reads the saved language code, defaulting to "en", and wraps the base context so that
        // resources resolve in that locale.
        SharedPreferences sharepref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String languageCode = sharepref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, languageCode));
    }
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // BannerHolder is null when onCreate returned early after a failed inflation, so the
        // banner is refreshed only when the layout exists. Each resume replaces the previous
        // banner view.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView( WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened here and closed in onStop only when the hasFlurry resource
        // reads "yes", ignoring case.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
        //Flurry init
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
    public void onBackPressed(){
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {

            return;
        }
        finish();
    }

    @Override
    public void onInterstitialLoaded(String adName) {
        // Optional
    }

    @Override
    public void onInterstitialShow(String adName) {
        // The screen finishes as soon as the named interstitial is shown, rather than waiting for
        // it to close.
        if (adName.equalsIgnoreCase(getResources().getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onInterstitialClose(String adName) {
        // Optional
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        // The first child is cast to AdView. The clicked banner is destroyed, and a fresh one is
        // added when the manager exists.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView( WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd mAdNativeView) {
        // Optional
    }

    @Override
    public void onNativeClicked() {
        // Optional
    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean isRewarded) {
        // Only a completed reward for the RewardVideo ad counts. Example: for theme 4 with a
        // stored watched count of 1, the count becomes 2 and the cell rebinds to show 02,
        // unlocking once the count reaches the required value.
        if (adName.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && isRewarded) {
            SharedPreferences lockSp = getSharedPreferences(getString(R.string.lockSpName), Context.MODE_PRIVATE);
            SharedPreferences.Editor lockEditor = lockSp.edit();
            int watchedVideoIndex = lockSp.getInt(getResources().getString(R.string.sp_theme_watched) + playedVideoPosition, 0);
            watchedVideoIndex += 1;
            lockEditor.putInt(getResources().getString(R.string.sp_theme_watched) + playedVideoPosition, watchedVideoIndex);
            lockEditor.apply();
            adapter.notifyItemChanged(playedVideoPosition);

        }

    }

    @Override
    public void onDestroy() {
        try {
        // Errors while clearing Glide's memory cache are ignored so that destruction still
        // completes.
        GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e){}
        //Destroy Banner
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();

        }
        super.onDestroy();

    }

}
