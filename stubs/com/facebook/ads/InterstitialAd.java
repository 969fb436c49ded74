package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: an
 * interstitial that loads while online; shown, it is logged and reports displayed, then dismissed.
 * A destroyed one answers nothing more.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Load(context) {
            @Override
            void loaded() {
                if (listener != null) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }

            @Override
            void failed(AdError adError) {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, adError);
                }
            }
        };
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Dismisses at once; the SDK waits until the user closes the ad.
     */
    public void show() {
        Log.i("FacebookAds", "interstitial shown");
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
