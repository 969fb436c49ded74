package com.lanbevio.makemecammyphotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

    /**
     * True while the device has an active network; one that is still connecting counts.
     */
    public static boolean isNetworkAvailable(Context context) {
        // ConnectivityManager is looked up on each call, so a change of network shows up at the
        // next check.
        ConnectivityManager info = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = info.getActiveNetworkInfo();
        // A null active network means no network at all, which Screens.offline sets in the tests;
        // it counts as offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
