/*
 * Runs the settings screen: a back button and five option cards (language, rate, share, more apps,
 * privacy policy) each play a shared press animation, and the chosen action runs only when that
 * animation ends. Background and card images are picked by number from ApplicationClass, and every
 * label takes the shared text color. The activity also listens to WebelinxAdManager: a loaded
 * native ad hides the banner, and a back press may show an interstitial whose close finishes the
 * screen. Flurry calls happen only when the hasFlurry string equals "yes", ignoring case, and
 * resources follow the language saved in the "Locale" preferences.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.promotion.PrivacyPolicyActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all six clickable views and as the ad callback target, so both
 * click handling and ad events arrive on this one instance.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    RelativeLayout NativeHolder;
    /**
     * Set true once a native ad has been added; onBannerLoaded checks it so a late banner does not
     * reappear under the native ad.
     */
    boolean nativeLoaded;
    RelativeLayout BannerHolder;
    ImageView btnBack;
    ImageView bgImage;

    // languages
    ConstraintLayout constraintLanguage;
    ImageView bgLanguage;

    // rate
    ConstraintLayout constraintRate;
    ImageView bgRate;

    // Share
    ConstraintLayout constraintShare;
    ImageView bgShare;

    // more apps
    ConstraintLayout constraintMoreApps;
    ImageView bgMoreApps;

    // privacy policy
    ConstraintLayout constraintPrivacy;
    ImageView bgPrivacy;

    // animations
    Animation btnClickAnim;
    // action to run when the click animation ends
    int idBtnClick = -1;
    /**
     * Set when the native ad is clicked, because onNativeClicked already requests a new ad; the
     * next onResume then skips its own request and clears the flag.
     */
    boolean nativeClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Both flags are reset on every create, so a recreated activity starts with no native ad
        // counted as shown.
        nativeLoaded = false;
        nativeClicked = false;

        // These look up their own views and load images before initLayouts, which only fetches the
        // click targets and ad holders.
        setBG();
        setBtnBG();
        updateTextColor ();

        initLayouts();
        initListeners();


        // One animation object serves every button; onClick sets idBtnClick right after starting
        // it, and onAnimationEnd reads that value to choose the action.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Values 1 to 6 come from onClick; the initial -1 matches no case, so an animation
                // ending before any click does nothing.
                switch (idBtnClick) {
                    case 1:
                        // The back button goes through onBackPressed, so it can show an
                        // interstitial just like the system back key.
                        onBackPressed();
                        break;
                    case 2:
                        // Each case logs its Flurry event only when the hasFlurry string is "yes",
                        // ignoring case, and then starts its screen or link.
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Language opened");
                        }
                        startActivity(new Intent(SettingsActivity.this, LanguageActivity.class));

                        break;
                    case 3:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Rate opened");
                        }
                        // The rate link is opened by whatever app handles ACTION_VIEW for that
                        // URI.
                        Uri uri_rate = Uri.parse(SettingsActivity.this.getString(R.string.rateLink));
                        Intent intent_rate = new Intent(Intent.ACTION_VIEW, uri_rate);
                        startActivity(intent_rate);
                        break;
                    case 4:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Share opened");
                        }
                        // The share text is the same rate link, with the app name as the subject.
                        ShareToAll(SettingsActivity.this.getString(R.string.app_name), SettingsActivity.this.getString(R.string.rateLink));
                        break;
                    case 5:
                        if (SettingsActivity.this.getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("More apps opened");
                        }
                        Uri uri_MoreApps = Uri.parse(SettingsActivity.this.getString(R.string.moreAppsLink));
                        Intent intent_MoreApps = new Intent(Intent.ACTION_VIEW, uri_MoreApps);
                        SettingsActivity.this.startActivity(intent_MoreApps);
                        break;
                    case 6:
                        if (SettingsActivity.this.getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Privacy opened");
                        }
                        SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                        break;
                }

            }
        });
        // Builds the ad manager and then reads the shared instance, which is null-checked before
        // the listener is set.
        new WebelinxAdManager(SettingsActivity.this, false);
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    /**
     * Must run before initListeners, which calls setOnClickListener on every view found here.
     */
    private void initLayouts() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        NativeHolder = (RelativeLayout) findViewById(R.id.nativeHolder);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        // languages
        constraintLanguage = (ConstraintLayout) findViewById(R.id.languagesCardHolder);
        // rate
        constraintRate = (ConstraintLayout) findViewById(R.id.rateCardHolder);
        // share
        constraintShare = (ConstraintLayout) findViewById(R.id.shareCardHolder);
        // more apps
        constraintMoreApps = (ConstraintLayout) findViewById(R.id.moreAppsCardHolder);
        // privacy policy
        constraintPrivacy = (ConstraintLayout) findViewById(R.id.privacyCardHolder);

    }

    /**
     * Every target uses this activity as its listener; onClick tells them apart by view id.
     */
    private void initListeners() {
        btnBack.setOnClickListener(this);
        // languages
        constraintLanguage.setOnClickListener(this);
        // rate
        constraintRate.setOnClickListener(this);
        // share
        constraintShare.setOnClickListener(this);
        // more apps
        constraintMoreApps.setOnClickListener(this);
        // privacy policy
        constraintPrivacy.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The screen closes at once only when there is no ad manager or showAd returns false; when
        // an ad is shown, onInterstitialClose finishes the screen instead.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // inApp is true while this screen is in the foreground and is set back to false in
        // onPause.
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // A native ad is requested on each resume unless the last event was a native click, which
        // already made the request.
        if(WebelinxAdManager.getInstance()!=null && !nativeClicked)
            WebelinxAdManager.getInstance().getNativeAd();
        else if(nativeClicked)
            nativeClicked = false;
        // Clearing the holder before adding keeps at most one banner child, which onDestroy and
        // onBannerClicked read as child 0 and cast to AdView.
        if (BannerHolder!=null) {
            if (WebelinxAdManager.getInstance()!=null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // With no manager instance, the holder is looked up again and emptied, and a
                // banner is added only if an instance exists by the time of the second check.
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance()!=null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing Glide's memory cache is best effort: any Exception or OutOfMemoryError is
        // ignored so the banner cleanup and super.onDestroy still run.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception ignored) {

        } catch (OutOfMemoryError e) {

        }
        // The banner in slot 0 is destroyed before the activity goes away.
        if(BannerHolder!=null) {
            if (BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are started here and ended in onStop, both under the same hasFlurry
        // check, so they stay paired.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onEndSession(this);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved "Language" value, "en" by default, wraps the base context before super, so
        // every later getString uses that locale.
        SharedPreferences prefLocale = newBase.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase,prefLocale.getString("Language","en")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;

    }
    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bg_image);
        // The background number is appended directly to the prefix string; getIdentifier returns 0
        // when no drawable has that name.
        String drawName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int imageRes = getResources().getIdentifier(drawName, "drawable", getPackageName());
        if (bgImage != null) {
            GlideApp.with(this).load(imageRes).into(bgImage);
        }
    }
    private void setBtnBG(){
        // btn rate
        bgRate = (ImageView) findViewById(R.id.bg_btn_rate);
        // btn share
        bgShare = (ImageView) findViewById(R.id.bg_btn_share);
        // btn more apps
        bgMoreApps = (ImageView) findViewById(R.id.bg_btn_more_apps);
        // btn privcy
        bgPrivacy = (ImageView) findViewById(R.id.bg_btn_privacy);
        // btn language
        bgLanguage = (ImageView) findViewById(R.id.bg_btn_languages);
        // One drawable, chosen by bgBtnNum, is loaded into all five card backgrounds, each only
        // when its view exists in the layout.
        String drawName = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
        int imageRes = getResources().getIdentifier(drawName, "drawable", getPackageName());
        if (bgLanguage != null) {
            GlideApp.with(this).load(imageRes).into(bgLanguage);
        }
        if (bgMoreApps != null) {
            GlideApp.with(this).load(imageRes).into(bgMoreApps);
        }
        if (bgPrivacy != null) {
            GlideApp.with(this).load(imageRes).into(bgPrivacy);
        }
        if (bgRate != null) {
            GlideApp.with(this).load(imageRes).into(bgRate);
        }
        if (bgShare != null) {
            GlideApp.with(this).load(imageRes).into(bgShare);
        }


    }
    /**
     * Eleven labels are looked up and all are given ApplicationClass.textColor; each id must exist
     * in the layout, since a null entry would fail at setTextColor.
     */
    private void updateTextColor () {
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add((TextView) findViewById(R.id.textViewLanguages));
        textViewList.add((TextView) findViewById(R.id.textViewLanguagesDesc));
        textViewList.add((TextView) findViewById(R.id.textViewRate));
        textViewList.add((TextView) findViewById(R.id.textViewRateDesc));
        textViewList.add((TextView) findViewById(R.id.textViewShare));
        textViewList.add((TextView) findViewById(R.id.textViewShareDesc));
        textViewList.add((TextView) findViewById(R.id.textViewMoreApps));
        textViewList.add((TextView) findViewById(R.id.textViewMoreAppsDesc));
        textViewList.add((TextView) findViewById(R.id.textViewPrivacy));
        textViewList.add((TextView) findViewById(R.id.textViewPrivacyDesc));
        textViewList.add((TextView) findViewById(R.id.textBack));
        // set text color
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(ApplicationClass.textColor);
        }

    }
    /**
     * The click only starts the animation and records an action id from 1 to 6; the action itself
     * runs later in onAnimationEnd, and unknown ids change nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // back
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            // languages
            case R.id.languagesCardHolder:
                constraintLanguage.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            // rate
            case R.id.rateCardHolder:
                constraintRate.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            // share
            case R.id.shareCardHolder:
                constraintShare.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;
            // more apps
            case R.id.moreAppsCardHolder:
                constraintMoreApps.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;
            // privacy policy
            case R.id.privacyCardHolder:
                constraintPrivacy.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;
            default:
                break;
        }
    }



    /**
     * Sends a plain-text share through a system chooser titled by the shareLinkTexk string, with
     * AppName as subject and AppUrl as body.
     */
    public void ShareToAll(String AppName, String AppUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the shared activity to be cleared from this
        // task when the task is reset.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppUrl);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareLinkTexk)));
    }

    /**
     * Any interstitial close finishes this screen, whatever the value of s.
     */
    @Override
    public void onInterstitialClose(String s) {
        this.finish();
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onNativeClicked() {
        if(WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
        // A null ad or missing holder hides the holder if it exists and returns without setting
        // nativeLoaded, so a later banner can still appear.
        if (ad == null || NativeHolder == null) {
            if (NativeHolder != null)
                NativeHolder.setVisibility(View.GONE);
            return;
        }
        nativeLoaded = true;
        // Once a native ad will be shown, the banner is hidden so only one ad format is visible.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.main_native_ad, null);
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(reformatText(ad.getHeadline(), 30));
        ((TextView) adView.getBodyView()).setText(reformatText(ad.getBody(), 90));
        ((TextView) adView.getCallToActionView()).setText(reformatText(ad.getCallToAction(), 15));
        // The headline, body and call to action are cut to 30, 90 and 15 characters before the ad
        // is attached.
        adView.setNativeAd(ad);
        // Old native views are removed first, so a reloaded ad replaces the previous one instead
        // of stacking.
        NativeHolder.removeAllViews();
        NativeHolder.setVisibility(View.VISIBLE);
        NativeHolder.addView(adView);

    }

    /**
     * Text longer than limit is cut to limit characters plus "..."; for example a 40-character
     * headline with limit 30 becomes 33 characters, text at or under the limit is returned
     * unchanged, and null gives an empty string.
     */
    public CharSequence reformatText(CharSequence charSequence, final int limit) {
        if (charSequence != null) {
            if (charSequence.length() > limit)
                charSequence = charSequence.subSequence(0, limit) + "...";
            return charSequence;
        }
        return "";
    }

    @Override
    public void onBannerClicked() {
        // On a banner click the current AdView is destroyed and removed, then a new banner is
        // added if the manager still exists; an empty holder is left alone.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad has been displayed.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBannerFailedToLoad() {
        // A failed banner hides the holder so no empty space stays on screen.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);

    }

    @Override
    public void onRewardedVideoEnds(String s, boolean b) {

    }


}
