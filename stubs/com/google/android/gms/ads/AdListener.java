/*
 * Stand-in for the Google Mobile Ads listener (not rebuilt). The ad views never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLoaded() { }
}
