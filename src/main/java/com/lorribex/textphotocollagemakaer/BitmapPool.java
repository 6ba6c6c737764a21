package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Up to maxSize mutable bitmaps put back for reuse; get hands out one of the asked size and config,
 * cleared.
 */
public class BitmapPool {
    private final int maxSize;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public BitmapPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** False when the pool is full or the bitmap cannot be drawn into. */
    public synchronized boolean put(Bitmap bitmap) {
        // Immutable bitmaps are refused, since get hands bitmaps out for drawing into.
        if (bitmaps.size() >= maxSize || !bitmap.isMutable()) {
            return false;
        }
        return bitmaps.add(bitmap);
    }

    /** A pooled bitmap of that size and config, transparent; null when there is none. */
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        // A linear scan: the first bitmap with exactly this width, height and config wins.
        for (Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                // It is removed before it is handed out, so one bitmap never goes to two callers.
                it.remove();
                // It is cleared because it still holds the pixels of its last use.
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        return null;
    }
}
