/*
 * Applies one of five fixed colour matrices to a bitmap on a background thread and passes the new
 * bitmap to the callback on the main thread. The source bitmap is only read.
 */
package com.lorribex.textphotocollagemakaer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

/**
 * The Artistic tab's effects 0-4 (thumbnails scb1..scb5): grey, sepia, negative, warm and cool,
 * drawn off the main thread. The result goes to callback, which is read only when the task ends.
 */
public class FilterAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Each row is a 4x5 ColorMatrix in row-major order: R' = a*R + b*G + c*B + d*A + e, then G',
     * B' and A' the same way. For the negative, R' = -R + 255, so a red of 200 becomes 55.
     */
    private static final float[][] EFFECTS = {
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0},
    };

    public BitmapCallback callback;
    private final Bitmap source;
    private final int effect;

    public FilterAsyncTask(Activity activity, Bitmap source, int effect) {
        this.source = source;
        this.effect = effect;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A fresh bitmap of the source's size, so the effect never writes into the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(EFFECTS[effect]));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The callback may still be unset, and then the result is dropped.
        if (callback != null) {
            callback.onBitmapReady(result);
        }
    }
}
