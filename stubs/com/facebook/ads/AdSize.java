/*
 * Stand-in for the Facebook Audience Network banner size (not rebuilt): the one size the app
 * names, e. Its shrunk name is e.
 */
package com.facebook.ads;

public class AdSize {
    public static final e e = new e();
}
