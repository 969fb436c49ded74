package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the StartApp SDK, an ad service that is not rebuilt here: a banner drawn as a plain
 * placeholder.
 */
public class Banner extends TextView {

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * Never loads; the SDK fetches an ad first.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("StartApp banner");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF8E24AA);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
