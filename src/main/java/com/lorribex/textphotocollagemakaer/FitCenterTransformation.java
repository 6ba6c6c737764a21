/*
 * Resizes a bitmap to fit within the requested output size by delegating to
 * BitmapTransformer.fitCenter, which may draw on the shared bitmap pool.
 */
package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;

public class FitCenterTransformation extends  BitmapTransformation {

    public FitCenterTransformation(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapTransformer.fitCenter(toTransform, pool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // The id is a fixed constant, so every instance reports the same id whatever pool it was
        // built with.
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
