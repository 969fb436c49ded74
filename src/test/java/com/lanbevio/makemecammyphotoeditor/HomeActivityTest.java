/*
 * Robolectric tests of the launcher screen, run against a PromoServer built from
 * video_subcategory.json before each test and stopped after it. Each test launches the app through
 * Screens, lets the main looper or Screens.waitFor carry the background fetches and timed ad
 * loads, then checks views, dialogs, started intents, toasts and how many lines each ad SDK logged
 * under its tag.
 */
package com.lanbevio.makemecammyphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Gives the refusing-server test a throwaway JSON file, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PromoServer promo;

    @Before
    public void startPromo() throws Exception {
        promo = new PromoServer(new File("stubs/promo/video_subcategory.json"));
    }

    @After
    public void stopPromo() {
        // Stops whichever server the field holds last, so a test that swaps in a new server gets
        // that one stopped.
        promo.stop();
    }

    @Test
    public void launcherOpensHomeFullScreenWithNativeAd() throws Exception {
        Activity home = Screens.launch().get();
        assertTrue(home instanceof HomeActivity);
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RelativeLayout nativeAds = home.findViewById(R.id.nativeAds);
        // The native ad view arrives after launch, so the test polls until the container holds
        // exactly one child.
        Screens.waitFor(() -> nativeAds.getChildCount() == 1);
        assertEquals(View.VISIBLE, nativeAds.getVisibility());
    }

    @Test
    public void promoListFillsHomeGridWithEnabledEntries() throws Exception {
        Activity home = Screens.launch().get();
        // Right after launch the latest dialog is the fetch spinner, already showing its message
        // before any answer.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Getting Data ...", shadowOf(spinner).getMessage().toString());
        RecyclerView grid = home.findViewById(R.id.style_grid);
        // Four bound cells mean the list has arrived; by then the spinner must be dismissed.
        Screens.waitFor(() -> grid.getChildCount() == 4);
        assertFalse(spinner.isShowing());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] names = {"Collage", "Photo Frames", "Stickers", "Beauty"};
        for (int i = 0; i < names.length; i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.icon);
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
            // the placeholder is 64 px wide, the served icons 96; "photo frames.png" needs its %20
            Screens.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);
        }
        // With a served list, server_ad and moreapptag show and noserver_ad is INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.server_ad).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.moreapptag).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.noserver_ad).getVisibility());

        // The second cell's link, as served, comes back as an ACTION_VIEW intent.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames", open.getDataString());
    }

    @Test
    public void failedOrRefusedFetchKeepsNoServerLayout() throws Exception {
        // Two failures in turn: first no server at all, then a server whose JSON is an empty
        // object with no list.
        promo.stop();
        assertNoServerLayoutAfterFetch();
        File refusing = folder.newFile("refusing.json");
        Files.write(refusing.toPath(), "{}".getBytes());
        promo = new PromoServer(refusing);
        assertNoServerLayoutAfterFetch();
    }

    /**
     * Waits for the spinner to close, since no grid fills; a null adapter shows home never built
     * one.
     */
    private void assertNoServerLayoutAfterFetch() throws Exception {
        Activity home = Screens.launch().get();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !spinner.isShowing());
        assertNull(((RecyclerView) home.findViewById(R.id.style_grid)).getAdapter());
        assertEquals(View.GONE, home.findViewById(R.id.server_ad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.moreapptag).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noserver_ad).getVisibility());
    }

    @Test
    public void startOpensStartScreenWithInterstitialsInOrder() throws Exception {
        // Kept so the test can pause and resume the screen later.
        ActivityController<? extends Activity> controller = Screens.launch();
        Activity home = controller.get();
        ImageView start = home.findViewById(R.id.startApp);

        // before the ads load 2 s after resume only StartApp is left
        start.performClick();
        // Exactly one StartApp log line shows the first tap used that network alone.
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());
        // The bounce interpolator is checked only at its ends: 0 at the start and 1, within 0.01,
        // at the end.
        Interpolator bounce = start.getAnimation().getInterpolator();
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01);
        // The tap starts FirstActivity, which at once starts SecondActivity and finishes.
        Activity first = Screens.next(home);
        assertTrue(first instanceof FirstActivity);
        assertTrue(Screens.next(first) instanceof SecondActivity);

        // Two seconds of looper time let the ads that load after resume become ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        start.performClick();
        // The second tap shows the Facebook interstitial, seen as one line under its tag.
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        // the shown Facebook interstitial is dismissed and released; Unity, ready now, comes next
        shadowOf(Looper.getMainLooper()).idle();
        start.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("UnityAds").size());

        // each resume loads a fresh Facebook interstitial
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        start.performClick();
        assertEquals(2, ShadowLog.getLogsForTag("FacebookAds").size());
    }

    @Test
    public void offlineHomeHidesNativeAdAndStartOnlyWarns() throws Exception {
        // Clearing the active network before launch makes CheckInternet report offline.
        Screens.offline();
        Activity home = Screens.launch().get();
        assertEquals(View.GONE, home.findViewById(R.id.nativeAds).getVisibility());
        // Offline, no dialog opens at all, not even the spinner.
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.startApp).performClick();
        assertEquals("Please check your network connection...", ShadowToast.getTextOfLatestToast());
        // The tap only toasts; no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOpensExitDialogWhoseButtonsCancelOrLeave() throws Exception {
        Activity home = Screens.launch().get();
        // Waiting for the home grid first means the list is in before the exit dialog opens.
        Screens.waitFor(() -> ((RecyclerView) home.findViewById(R.id.style_grid)).getAdapter() != null);
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView upper = dialog.findViewById(R.id.uppertext);
        // The uppertext typeface's family name is the asset path held in Util.FONT_MAIN.
        assertEquals("fonts/avenirltstd_medium.otf",
                shadowOf(upper.getTypeface()).getFontDescription().getFamilyName());
        RecyclerView grid = dialog.findViewById(R.id.style_grid_exit);
        Screens.waitFor(() -> grid.getAdapter() != null);
        // The exit grid holds the same four entries in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());

        // btn_cancle only closes the dialog; home stays.
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A fresh dialog's btn_rate_us finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate_us).performClick();
        assertTrue(home.isFinishing());
    }
}
