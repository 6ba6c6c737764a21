/*
 * Stand-in for the Google Mobile Ads request (not rebuilt): an empty request from its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
