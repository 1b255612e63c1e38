/*
 * Shows the privacy policy screen with clickable links and hooks into the shared ad manager, so
 * leaving the screen can show an interstitial first. Back tries to show an ad. If one is shown,
 * the activity stays open and finishes in onInterstitialClose; otherwise it finishes at once.
 * onResume and onPause toggle the ad manager's static inApp flag while this screen is in the
 * foreground.
 */
package com.example.cutestickynoteswidgetmba.promotion;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The listener is registered only when the manager's instance exists, because
        // onInterstitialClose is the only path that finishes the screen after an ad.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            //make text in link clickable.
        TextView txtLink = findViewById(R.id.txtPrivacyPolicyBody);
        txtLink.setMovementMethod(LinkMovementMethod.getInstance());
        txtLink = findViewById(R.id.txtPrivacyPolicyLink);
        // The body and the link text views each need the movement method before their links
        // respond to taps.
        txtLink.setMovementMethod(LinkMovementMethod.getInstance());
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
        // Optional
    }

    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onBannerLoaded() {
        // Optional
    }

    @Override
    public void onBannerFailedToLoad() {
        // Optional
    }

    @Override
    public void onBannerClicked() {
        // Optional
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd mAdNativeView) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean isRewarded) {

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
    }
}
