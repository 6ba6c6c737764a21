/*
 * Stand-in for the Google Mobile Ads AdListener under its shrunk name: a(int) is onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class b extends AdListener {
    public void a(int errorCode) { }

    @Override
    public void onAdFailedToLoad(int errorCode) { a(errorCode); }
}
