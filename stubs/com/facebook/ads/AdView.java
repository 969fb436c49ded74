package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: a
 * banner, a plain placeholder of the size's height that shows once it has loaded while online.
 * A destroyed one answers nothing more.
 */
public class AdView extends TextView implements Ad {
    private AbstractAdListener listener;

    /**
     * Ignores placementId, which the SDK loads ads for.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Load(getContext()) {
            @Override
            void loaded() {
                setText("Facebook banner");
                setBackgroundColor(0xFF1877F2);
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }

            @Override
            void failed(AdError adError) {
                if (listener != null) {
                    listener.onError(AdView.this, adError);
                }
            }
        };
    }

    public void destroy() {
        listener = null;
    }
}
