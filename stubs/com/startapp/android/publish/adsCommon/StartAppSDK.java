package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK, an ad service that is not rebuilt here: nothing to set up.
 */
public class StartAppSDK {
    /**
     * Empty; the SDK sets up with this app ID.
     */
    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
    }
}
