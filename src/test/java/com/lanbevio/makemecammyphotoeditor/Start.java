/*
 * Launches home with a PromoServer serving video_subcategory.json, waits until every grid cell is
 * bound and shows its downloaded icon, lets the ads load, then draws the window's decor view into
 * a bitmap and writes it out as PNG. NATIVE graphics mode makes the drawing produce real pixels,
 * and the qualifiers fix a 360 by 640 dp screen at xhdpi, twice mdpi density, so the display is
 * 720 by 1280 px.
 */
package com.lanbevio.makemecammyphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import promo.PromoServer;

/**
 * The start (mvn test -Dtest=Start): runs the launcher activity with the promo stand-in up, lets
 * its list and ads arrive and writes a screenshot of its screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void launcher() throws Exception {
        // Stopped in the finally block, so a failed wait still shuts the server down.
        PromoServer promo = new PromoServer(new File("stubs/promo/video_subcategory.json"));
        try {
            Activity home = Screens.launch().get();
            RecyclerView grid = home.findViewById(R.id.style_grid);
            // Compares with the adapter's own count rather than a fixed number, so any list length
            // is waited for in full.
            Screens.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                // the served icons are 96 px wide, the placeholder is scaled from resources
                ImageView icon = grid.getChildAt(i).findViewById(R.id.icon);
                Screens.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);
            }
            // Two seconds of looper time let the ads that load after resume arrive before the
            // shot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View screen = home.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/home.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect; the try block closes the
                // stream even if writing fails.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of the launcher screen: " + png);
        } finally {
            promo.stop();
        }
    }
}
