// Stand-in for the Unity Ads SDK: it never initializes, never fills and never calls back.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    // No state is ever reported, so neither enum has values.
    public enum FinishState {
    }

    public enum UnityAdsError {
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    public static boolean isInitialized() {
        return false;
    }

    // The listener is never called, so it is not kept.
    public static void setListener(IUnityAdsListener listener) {
    }

    public static void load(String placementId) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
