/*
 * Stand-in for the Facebook Audience Network listener (not rebuilt): a is onAdLoaded, b
 * onAdClicked, c onLoggingImpression. The ad views never call it. Its shrunk name is c.
 */
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError error);

    void c(Ad ad);
}
