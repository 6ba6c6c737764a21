/*
 * Stand-in for the Google Mobile Ads AdSize under its shrunk name (e.f is AdSize.f).
 */
package com.google.android.gms.ads;

public class e extends AdSize {
}
