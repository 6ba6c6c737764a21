package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap transformations that BitmapTransformations share.
 */
public final class BitmapTransformer {
    private BitmapTransformer() {
    }

    /**
     * toFit scaled, aspect kept, to the largest size inside width x height; toFit itself when it
     * has that size already.
     */
    public static Bitmap fitCenter(Bitmap toFit, BitmapPool pool, int width, int height) {
        // The smaller ratio keeps both sides inside the box. For example, 400x200 into 100x100
        // gives scale 0.25, so 100x50.
        float scale = Math.min(width / (float) toFit.getWidth(), height / (float) toFit.getHeight());
        // The size is at least 1 pixel, since createBitmap rejects a zero size.
        int w = Math.max(1, Math.round(toFit.getWidth() * scale));
        int h = Math.max(1, Math.round(toFit.getHeight() * scale));
        if (w == toFit.getWidth() && h == toFit.getHeight()) {
            return toFit;
        }
        // getConfig can be null for some formats; ARGB_8888 is used then.
        Bitmap.Config config = toFit.getConfig() != null ? toFit.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap fitted = pool.get(w, h, config);
        if (fitted == null) {
            fitted = Bitmap.createBitmap(w, h, config);
        }
        new Canvas(fitted).drawBitmap(toFit, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return fitted;
    }
}
