package com.lanbevio.makemecammyphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a phone would: starts its launcher activity, then each screen that the one
 * before it asks for.
 */
final class Screens {

    /**
     * Starts the launcher intent, so the manifest decides the first screen, which is HomeActivity.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the screen that the intent names, as Android would. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Only explicit intents work here: the component must name the activity class.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, as Android would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the screen that the given one asked for last. */
    static Activity next(Activity from) throws Exception {
        // from must have started a screen; a null intent fails in start.
        return start(shadowOf(from).getNextStartedActivity()).get();
    }

    /** Runs the main thread until the work that it waits for, on other threads too, is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is what CheckInternet reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
