// Stand-in for the Facebook Audience Network SDK: the interstitial never loads and never calls back.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    // Callers reload from onError, so a load must not call the listener back.
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Returns whether an ad was shown; it never is.
    public boolean show() {
        return false;
    }

    // The listener is never called, so it is not kept.
    public void setAdListener(InterstitialAdListener listener) {
    }
}
