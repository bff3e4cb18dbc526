// Stand-in for the Unity Ads banner API: banners never fill and never call back.
package com.unity3d.services.banners;

import android.app.Activity;

public final class UnityBanners {

    private UnityBanners() {
    }

    public static void loadBanner(Activity activity, String placementId) {
    }

    // The listener is never called, so it is not kept.
    public static void setBannerListener(IUnityBannerListener listener) {
    }
}
