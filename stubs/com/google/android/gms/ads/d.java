/*
 * Stand-in for the Google Mobile Ads AdRequest under its shrunk name, with its Builder as d.a and
 * build() as a().
 */
package com.google.android.gms.ads;

public class d extends AdRequest {
    public static class a extends AdRequest.Builder {
        public d a() { return new d(); }
    }
}
