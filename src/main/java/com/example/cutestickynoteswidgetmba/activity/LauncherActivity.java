/*
 * Shows a splash screen, with a background fade-in and a frame animation, while a countdown runs,
 * then opens MainActivity. The countdown length comes from an integer resource chosen by whether
 * hasAds is "yes". While at least 3 seconds remain, a loaded start interstitial is shown, both
 * timers are cancelled, and closing the ad opens the main screen. When a timer finishes, the start
 * ad is tried once more, and the main screen opens directly only if it could not show. Pausing
 * stops the countdown; returning mid-load replaces it with a second timer for the remaining time,
 * never less than 2 seconds.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.CountDownTimer;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LauncherActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    /**
     * startAdLoaded is set when the start interstitial reports loaded. startedActivity stops
     * MainActivity from being started twice. showAppStart stays true until a timer finishes
     * without showing an ad.
     */
    boolean startAdLoaded, startedActivity, showAppStart;
    ImageView bgApp;
    ImageView imgLoading;
    ConstraintLayout loadingHolder;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond = null;
    /**
     * loadingTime is the full countdown in ms; loadingTime2 follows the time left and sets the
     * length of the resumed timer.
     */
    long loadingTime;
    long loadingTime2;
    /**
     * True after onPause paused the main timer; showStartAd clears it so returning from the ad
     * restarts nothing.
     */
    boolean resumeCounter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_launcher);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // getInstance may be null, so the listener is attached only when an instance exists.
        new WebelinxAdManager(this, true);
        if(WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        startedActivity = false;
        startAdLoaded = false;
        showAppStart = true;


        // Both fields start equal; loadingTime2 then drops on each tick of the first timer.
        if (getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            loadingTime = getResources().getInteger(R.integer.loadingTimeHasAds);
            loadingTime2 = loadingTime;
        } else {
            loadingTime = getResources().getInteger(R.integer.loadingTimeNoAds);
            loadingTime2 = loadingTime;
        }

        loadingHolder = (ConstraintLayout) findViewById(R.id.loadingHolder);
        bgApp =(ImageView)findViewById(R.id.background);
        String bgName = getString(R.string.prefix_bg)+ApplicationClass.bgNum;
        int resId = getResources().getIdentifier(bgName, "drawable", getPackageName());
        if(bgApp!=null)
        {
            try {
                GlideApp.with(this)
                        .load(resId)
                        .into(bgApp);
            }
            catch (Exception | OutOfMemoryError ignored){}
        }

        TextView loadingLine = (TextView) findViewById(R.id.textView4);
        loadingLine.setTextColor(ApplicationClass.textColor);

        imgLoading = (ImageView) findViewById(R.id.loading_animation);
        try
        {
            // Plays the frame animation. If that fails, the loading_1 drawable is loaded as a
            // still image, and an out-of-memory error there is ignored.
            imgLoading.setBackgroundResource(R.drawable.loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) imgLoading.getBackground();
            animationDrawable.start();
        }
        catch (Exception | OutOfMemoryError oomE)
        {
            if (imgLoading != null)
            {
                try
                {
                    GlideApp.with(this)
                            .load(R.drawable.loading_1)
                            .into(imgLoading);
                }
                catch (OutOfMemoryError ignored)
                {
                }
            }
        }

        initLoading();

        // The background fades from transparent to opaque over fade_in_time ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgApp, "alpha", 0f, 1f);
        animation.setDuration(getResources().getInteger(R.integer.fade_in_time));
        animation.start();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        String currentLanguage;
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = prefs.getString("Language", "en");

        super.attachBaseContext(LocaleHelper.wrap(newBase, currentLanguage));
    }

    public void startNewActivity() {
        // The guard makes repeated calls, from a timer finish or an ad close, start only one main
        // screen.
        if (!startedActivity) {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
            startedActivity = true;
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String ad) {
        // Only the start ad's id sets the flag; other interstitials are ignored.
        if(ad.equalsIgnoreCase(getString(R.string.StartAd))){
            startAdLoaded = true;
        }
    }

    private void showStartAd(){
        if(WebelinxAdManager.getInstance()!=null) {

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerSecond != null) {
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond = null;
            }
            // With both timers cancelled and this cleared, onResume after the ad neither restarts
            // nor resumes a countdown, and the main screen opens from onInterstitialClose.
            resumeCounter = false;
            WebelinxAdManager.getInstance().showStartAd();
        }
    }
    @Override
    public void onInterstitialClose(String interstitialId) {
        startNewActivity();
        finish();
    }

    @Override
    public void onInterstitialShow(String ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String videoId, boolean rewarded) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
        // resumeCounter becomes true only when a main timer existed to pause.
        if(mCountDownTimer!=null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            WebelinxAdManager.inApp = true;
            // showAppStart still being true means loading was interrupted, so the paused timer, and
            // any second timer from an earlier return, is replaced by one running loadingTime2
            // milliseconds.
            if(showAppStart && resumeCounter) {
                mCountDownTimer.cancel();
                if (mCountDownTimerSecond != null)
                    mCountDownTimerSecond.cancel();
                startSecondTimer();
            }
            else if(mCountDownTimer!=null && resumeCounter)
                mCountDownTimer.resume();
        } catch (Exception e) {
        }
    }

    private void startSecondTimer() {
        // Ticks every 200 ms over the remaining time saved in loadingTime2.
        mCountDownTimerSecond = new CountDownTimer(loadingTime2, 200) {
            @Override
            public void onTick(long l) {// show the start ad only while at least 3 seconds remain
                if(loadingTime - l <= loadingTime - 3000 && startAdLoaded)
                    showStartAd();
            }
            @Override
            public void onFinish() {
                // Same end rule as the first timer: open the main screen now only when no manager
                // exists or the start ad cannot show.
                if(WebelinxAdManager.getInstance() != null){
                    if(!WebelinxAdManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }
                }
                else{
                    showAppStart = false;
                    mCountDownTimerSecond = null;
                    startNewActivity();
                }
            }
        }.start();
    }

    private void initLoading() {

        showAppStart = true;
        mCountDownTimer = new CountDownTimer(loadingTime, 250) {//init counter loadingTime
            @Override
            public void onTick(long l) {
                // Records the time left and floors it at 2000 ms. For example, with 1200 ms left
                // the resumed timer runs 2000 ms, and with 5000 ms left it runs 5000 ms.
                loadingTime2 = l;
                if(loadingTime - l <= loadingTime - 3000 && startAdLoaded)
                    showStartAd();

                if (loadingTime2 < 2000) // keep a minimum of 2 seconds for the resumed loading screen
                    loadingTime2 = 2000;

            }
            @Override
            public void onFinish() {
                // If the start ad shows, the main screen opens later from onInterstitialClose
                // instead.
                if(WebelinxAdManager.getInstance() != null){
                    if(!WebelinxAdManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimer = null;
                        startNewActivity();
                    }
                }
                else{
                    showAppStart = false;
                    mCountDownTimer = null;
                    startNewActivity();
                }
            }
        }.start();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    /**
     * Left empty so back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }
}
