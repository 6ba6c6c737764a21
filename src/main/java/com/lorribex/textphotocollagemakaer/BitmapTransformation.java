package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;

/**
 * Transforms bitmaps to a requested size, drawing into bitmaps from its pool where it can.
 */
public abstract class BitmapTransformation {
    private final BitmapPool pool;

    protected BitmapTransformation(BitmapPool pool) {
        this.pool = pool;
    }

    /** toTransform at outWidth x outHeight; may return toTransform itself. */
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        // This uses the pool given at construction; subclasses draw into bitmaps taken from it.
        return transform(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Implementations may return toTransform itself when nothing needs to change.
     */
    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Names the transformation, for cache keys. */
    public abstract String getId();
}
