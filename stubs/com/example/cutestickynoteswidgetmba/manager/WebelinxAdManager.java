package com.example.cutestickynoteswidgetmba.manager;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the ad layer: no ad ever loads or shows, so no listener callback is ever made.
 */
public class WebelinxAdManager {

    /** Callbacks of the ad layer, as the activities implement them. */
    public interface AdManagerListener {
        void onInterstitialLoaded(String ad);

        void onInterstitialClose(String ad);

        void onInterstitialShow(String ad);

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeLoaded(UnifiedNativeAd nativeAd);

        void onNativeClicked();

        void onRewardedVideoEnds(String ad, boolean rewarded);
    }

    private static WebelinxAdManager instance;

    /** True while one of the app's screens is in the foreground (set by the activities). */
    public static boolean inApp;

    private AdManagerListener adManagerListener;

    public WebelinxAdManager(Context context, boolean isStart) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        adManagerListener = listener;
    }

    /** Returns false: no interstitial is shown. */
    public boolean showAd(String location) {
        return false;
    }

    public boolean showStartAd() {
        return false;
    }

    public boolean showUnityAd() {
        return false;
    }

    public boolean checkIfRewardIsReady() {
        return false;
    }

    public void showUnityAdReward() {
    }

    /** No native ad is requested, so onNativeLoaded is never called. */
    public void getNativeAd() {
    }

    /** An empty banner that never loads an ad. */
    public AdView getBanner(Context context) {
        return new AdView(context);
    }

    public void loadUnityExitAd(Context context) {
    }

    public void exitApp() {
    }
}
