package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote;

import android.app.Application;

import com.facebook.ads.InterstitialAd;

/**
 * Keeps the one interstitial ad that every screen shares, and the Unity Ads ids.
 */
public class MainApplication extends Application {

    public static String unityGameId = "1234567";
    public static boolean unityTestMode = true;
    public static String interstitialPlacementId = "video";
    public static String bannerPlacementId = "banner";

    private static final String interstitialAdPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static MainApplication instance;

    public InterstitialAd interstitialAd;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Callers set a listener on interstitialAd right after this returns, so the new ad is
     * assigned before loading starts.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, interstitialAdPlacementId);
        interstitialAd.loadAd();
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public boolean showInterstitialAd() {
        if (isInterstitialAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
