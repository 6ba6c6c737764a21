/*
 * Stand-in for the Google Mobile Ads banner size (not rebuilt): the two sizes the app names, d and
 * f.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize d = new AdSize();
    public static final AdSize f = new AdSize();
}
