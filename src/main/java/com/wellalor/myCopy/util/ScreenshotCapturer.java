/*
 * Keeps one lazily created shared instance and renders a view's current drawing into an ARGB_8888
 * bitmap.
 */
package com.wellalor.myCopy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a laid-out view into a new bitmap of the view's size.
 */
public class ScreenshotCapturer {
    private static ScreenshotCapturer instance = null;

    public static synchronized ScreenshotCapturer getInstance() {
        if (instance == null) {
            instance = new ScreenshotCapturer();
        }
        return instance;
    }

    public Bitmap captureView(View view) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
