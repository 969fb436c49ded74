package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: an ad's
 * load, answered later on the main thread: loaded while the device is online then, else failed.
 */
abstract class Load implements Runnable {
    private final Context context;

    Load(Context context) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Fails only offline; the SDK can also report no fill.
        if (network != null && network.isConnected()) {
            loaded();
        } else {
            failed(new AdError());
        }
    }

    abstract void loaded();

    abstract void failed(AdError adError);
}
