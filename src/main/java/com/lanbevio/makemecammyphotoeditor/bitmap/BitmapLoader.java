package com.lanbevio.makemecammyphotoeditor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files no larger than a requested size.
 */
public class BitmapLoader {

    /**
     * Decodes the image file at path, its size halved as often as it takes to fit within
     * reqSize ({width, height}).
     */
    public static Bitmap load(Context context, int[] reqSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: 1600x1200 into {500, 500} tries 1 and 2, then stops at 4 with 400x300; an
        // unreadable file gives -1 sizes and stays at 1.
        while (options.outWidth / options.inSampleSize > reqSize[0]
                || options.outHeight / options.inSampleSize > reqSize[1]) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels with the sample size found.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
