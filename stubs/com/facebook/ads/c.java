/*
 * Stand-in for the Facebook Audience Network AdListener under its shrunk name: a(a, b) is
 * onError, a(a) onAdLoaded, b(a) onAdClicked, c(a) onLoggingImpression.
 */
package com.facebook.ads;

public interface c {
    void a(a ad, b error);

    void a(a ad);

    void b(a ad);

    void c(a ad);
}
