package com.unity3d.ads;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: ready once initialised
 * while the device is online; a shown ad is only logged.
 */
public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INTERNAL_ERROR
    }

    /**
     * The SDK lives as long as the app's process: set for the app that initialised it.
     */
    private static Application readyFor;

    /**
     * Never calls the listener; the SDK reports onUnityAdsReady once a placement loads.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        readyFor = network != null && network.isConnected() ? activity.getApplication() : null;
    }

    public static boolean isReady() {
        return readyFor != null && readyFor == ActivityThread.currentApplication();
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "ad shown");
    }
}
