/*
 * Stand-in for the Google Mobile Ads listener (not rebuilt): d() is onAdLoaded. The ad views never
 * call it. Its shrunk name is b.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) { }

    public void d() { }
}
