/*
 * Stand-in for the Facebook Audience Network banner size (not rebuilt): the one size the app
 * names, e.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize e = new AdSize();
}
