/*
 * Compares the calling thread's Looper with the main one; a thread without a Looper counts as not
 * main.
 */
package com.lorribex.textphotocollagemakaer;

import android.os.Looper;

final class ThreadUtils {
    private ThreadUtils() {
    }

    static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
