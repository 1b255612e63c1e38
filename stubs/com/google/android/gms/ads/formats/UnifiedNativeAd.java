package com.google.android.gms.ads.formats;

/**
 * Stand-in for a native ad. None is ever loaded, so every asset is empty.
 */
public class UnifiedNativeAd {

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }
}
