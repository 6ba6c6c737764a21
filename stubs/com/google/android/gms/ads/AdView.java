/*
 * Stand-in for the Google Mobile Ads banner (not rebuilt): an empty View that loads nothing and
 * never calls its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { }

    public void setAdUnitId(String adUnitId) { }

    /**
     * Requests nothing, unlike the library's loadAd.
     */
    public void loadAd(AdRequest request) { }

    public void setAdListener(AdListener listener) { }
}
