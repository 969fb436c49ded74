package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: a native
 * ad that loads while online. A destroyed one answers nothing more.
 */
public class NativeAd implements Ad {
    private final Context context;
    private NativeAdListener listener;

    /**
     * Ignores the placement ID, which the SDK loads ads for.
     */
    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Load(context) {
            @Override
            void loaded() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }

            @Override
            void failed(AdError adError) {
                if (listener != null) {
                    listener.onError(NativeAd.this, adError);
                }
            }
        };
    }

    public void destroy() {
        listener = null;
    }
}
