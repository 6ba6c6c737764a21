/*
 * Stand-in for the Google Mobile Ads banner under its shrunk name: AdView, with a(d) as loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class f extends AdView {
    public f(Context context) { super(context); }

    public void a(d request) { loadAd(request); }
}
