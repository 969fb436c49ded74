package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp SDK, an ad service that is not rebuilt here: a shown interstitial is
 * only logged.
 */
public class StartAppAd {
    /**
     * Logs only; the SDK shows a full-screen ad.
     */
    public static void showAd(Context context) {
        Log.i("StartApp", "interstitial shown");
    }
}
