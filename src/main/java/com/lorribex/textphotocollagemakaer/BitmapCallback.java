package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;

/**
 * Hands a finished picture from a dialog or a task back to the screen that opened it.
 */
public interface BitmapCallback {
    /**
     * From FilterAsyncTask this runs on the main thread, after the task ends.
     */
    void onBitmapReady(Bitmap bitmap);
}
