/*
 * Robolectric tests of the path from home's start button through FirstActivity and SecondActivity,
 * the start screen, to ThirdActivity's photo pick and SaveActivity's share screen. firstScreen and
 * saveScreen walk that chain with Screens, the second one answering the picker with a 1600 by 1200
 * PNG from the temporary folder and checking that the save screen got an exact copy. The tests
 * check ad containers on both screens, including the StartApp fallback when the network goes, the
 * toolbar's default and extra-set look, the quick-share slots, the chooser and closing with an
 * interstitial.
 */
package com.lanbevio.makemecammyphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {
    /**
     * Holds the picked photo and the files handed straight to SaveActivity; all are deleted after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Home, its start button, then FirstActivity, as far as the screen before SecondActivity. */
    private Activity firstScreen() throws Exception {
        Activity home = Screens.launch().get();
        home.findViewById(R.id.startApp).performClick();
        // Home's tap started FirstActivity, so this returns it; its own started intent names
        // SecondActivity.
        return Screens.next(home);
    }

    /** The start screen, its start button and the picker's answer: the save screen of a photo. */
    private Activity saveScreen(Activity second) throws Exception {
        File photo = folder.newFile("picked.png");
        // A new TYPE_INT_RGB image is all black; its size drives the 400 by 300 bitmap the save
        // screen shows.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
        second.findViewById(R.id.start).performClick();
        Activity third = Screens.next(second);
        Intent pick = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picker's answer is a file Uri, which ThirdActivity reads back through the content
        // resolver.
        shadowOf(third).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // ThirdActivity finishes as soon as it has forwarded the copy.
        assertTrue(third.isFinishing());
        Activity save = Screens.next(third);
        // SaveActivity's data is the copy in the app's pictures folder, not the picked file, yet
        // its bytes match.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(save.getIntent().getData().getPath()).toPath()));
        return save;
    }

    @Test
    public void startScreenShowsAdsStartsPickAndRates() throws Exception {
        Activity second = Screens.next(firstScreen());
        assertTrue(second instanceof SecondActivity);
        // Idling lets the ads arrive: nativeAds gets one child, sNativeAds stays GONE and ads2
        // holds the Facebook banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.nativeAds)).getChildCount());
        assertEquals(View.GONE, second.findViewById(R.id.sNativeAds).getVisibility());
        assertEquals("Facebook banner", ((AdView) ((ViewGroup) second.findViewById(R.id.ads2)).getChildAt(0)).getText());

        // Rate opens the store page of the app's own package as an ACTION_VIEW intent.
        second.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanbevio.makemecammyphotoeditor",
                rate.getDataString());

        // After two seconds the interstitial is loaded, so start shows it once and then opens
        // ThirdActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        second.findViewById(R.id.start).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        assertTrue(Screens.next(second) instanceof ThirdActivity);
    }

    @Test
    public void startScreenFallsBackToStartAppAds() throws Exception {
        // The intent that FirstActivity sent, reused to start SecondActivity twice.
        Intent toSecond = shadowOf(firstScreen()).getNextStartedActivity();
        // the Facebook banner fails: the network goes before it answers
        Activity second = Robolectric.buildActivity(SecondActivity.class, toSecond).create().get();
        Screens.offline();
        shadowOf(Looper.getMainLooper()).idle();
        // Fallback: nativeAds is hidden, sNativeAds shown, and a StartApp Banner sits second in
        // ads2.
        assertEquals(View.GONE, second.findViewById(R.id.nativeAds).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.sNativeAds).getVisibility());
        assertTrue(((ViewGroup) second.findViewById(R.id.ads2)).getChildAt(1) instanceof Banner);

        // A second start screen, created while already offline, runs its full setup.
        Activity offline = Screens.start(toSecond).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.sNativeAds).getVisibility());
        // Offline, btm1 is hidden as well.
        assertEquals(View.GONE, offline.findViewById(R.id.btm1).getVisibility());
    }

    @Test
    public void cancelledPickReturnsToStartScreen() throws Exception {
        Activity second = Screens.next(firstScreen());
        second.findViewById(R.id.start).performClick();
        Activity third = Screens.next(second);
        // A cancel comes with no data; ThirdActivity must finish and start nothing.
        shadowOf(third).receiveResult(shadowOf(third).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(third.isFinishing());
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void saveScreenShowsPhotoUnderToolbarWithBanners() throws Exception {
        Activity save = saveScreen(Screens.next(firstScreen()));
        ImageView photo = save.findViewById(R.id.ivsharephoto);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // 1600 by 1200 comes out at a quarter each way, 400 by 300.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        RelativeLayout.LayoutParams square = (RelativeLayout.LayoutParams) photo.getLayoutParams();
        // The photo view is a square a third of the screen's width, laid out below the toolbar.
        assertEquals(save.getResources().getDisplayMetrics().widthPixels / 3, square.width);
        assertEquals(square.width, square.height);
        assertEquals(R.id.toolbar, square.getRules()[RelativeLayout.BELOW]);

        Toolbar toolbar = save.findViewById(R.id.toolbar);
        TextView title = save.findViewById(R.id.toolbar_title);
        assertEquals("Save Photo", title.getText().toString());
        // Without extras the toolbar is opaque black, its title white, with a navigation icon.
        assertEquals(0xFF000000, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertTrue(toolbar.getNavigationIcon() != null);

        // Idling lets the banners arrive: StartApp's first in ads1, Facebook's first in ads2.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) save.findViewById(R.id.ads1)).getChildAt(0) instanceof Banner);
        assertEquals("Facebook banner", ((AdView) ((ViewGroup) save.findViewById(R.id.ads2)).getChildAt(0)).getText());
    }

    @Test
    public void toolbarTakesUcropExtrasAndHidesBannersOffline() throws Exception {
        // Offline from the start; the extras under the ucrop keys set toolbar color, title color
        // and title text.
        Screens.offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .setData(Uri.fromFile(folder.newFile("photo.jpg")))
                .putExtra("com.yalantis.ucrop.ToolbarColor", 0xFF112233)
                .putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", 0xFF445566)
                .putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Shared");
        Activity save = Screens.start(intent).get();
        TextView title = save.findViewById(R.id.toolbar_title);
        assertEquals("Shared", title.getText().toString());
        assertEquals(0xFF445566, title.getCurrentTextColor());
        assertEquals(0xFF112233, ((ColorDrawable) save.findViewById(R.id.toolbar).getBackground()).getColor());
        // Offline, both banner rows top1 and btm1 are GONE.
        assertEquals(View.GONE, save.findViewById(R.id.top1).getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.btm1).getVisibility());
    }

    @Test
    public void failedFacebookBannerGivesWayToStartApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .setData(Uri.fromFile(folder.newFile("photo.jpg")));
        // Only created, as in the start-screen fallback test; going offline then makes the
        // Facebook banner fail and StartApp's Banner is added second in ads2.
        Activity save = Robolectric.buildActivity(SaveActivity.class, intent).create().get();
        Screens.offline();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) save.findViewById(R.id.ads2)).getChildAt(1) instanceof Banner);
    }

    /**
     * Registers an activity named after the package plus ".Share" that takes ACTION_SEND of any
     * image type, so the package manager offers it as a share target.
     */
    private static void addShareTarget(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void quickShareSlotsFollowPriorityAndSendStraightToTheApp() throws Exception {
        // The first package registered is not among the expected ones, and the expected order
        // differs from registration order, so slots follow the app's priority and the first
        // package gets none.
        for (String app : new String[] {"org.example.gallery", "com.whatsapp", "com.instagram.android",
                "com.facebook.katana"}) {
            addShareTarget(app);
        }
        Activity save = saveScreen(Screens.next(firstScreen()));
        int[] slots = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        String[] expected = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < slots.length; i++) {
            save.findViewById(slots[i]).performClick();
            // Each slot sends ACTION_SEND straight to its package, not through a chooser, with the
            // save screen's photo as EXTRA_STREAM.
            Intent send = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(expected[i], send.getComponent().getPackageName());
            assertEquals(save.getIntent().getData().getPath(),
                    ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        }
    }

    @Test
    public void fewerTargetsFillFewerSlots() throws Exception {
        // With one target, slot one's text is the registered activity's class name and the other
        // slots stay empty.
        addShareTarget("org.example.gallery");
        Activity save = saveScreen(Screens.next(firstScreen()));
        assertEquals("org.example.gallery.Share", ((TextView) save.findViewById(R.id.tvshare1)).getText().toString());
        assertEquals("", ((TextView) save.findViewById(R.id.tvshare2)).getText().toString());
        // An empty slot's tap starts nothing.
        save.findViewById(R.id.ivshare2).performClick();
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void moreOpensShareChooser() throws Exception {
        Activity save = saveScreen(Screens.next(firstScreen()));
        // More wraps the same photo's send intent in a chooser titled Share.
        save.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(save.getIntent().getData().getPath(),
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void backOrToolbarHomeClosesWithInterstitial() throws Exception {
        Activity save = saveScreen(Screens.next(firstScreen()));
        // Two seconds let the interstitial load before the toolbar's navigation button, its child
        // at index 1, is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((Toolbar) save.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(save.isFinishing());
        // Closing shows the Facebook interstitial once.
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());

        // a new save screen has no Facebook interstitial yet: Unity, ready by now, shows
        Activity again = Screens.start(save.getIntent()).get();
        // Counted before the back press, since earlier screens in this test may have logged under
        // the Unity tag.
        int unity = ShadowLog.getLogsForTag("UnityAds").size();
        again.onBackPressed();
        // Back finishes the new screen and adds exactly one Unity log line.
        assertTrue(again.isFinishing());
        assertEquals(unity + 1, ShadowLog.getLogsForTag("UnityAds").size());
    }
}
