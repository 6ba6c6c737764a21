/*
 * Stand-in for the Facebook Audience Network banner (not rebuilt): an empty View that loads
 * nothing; it never calls its listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) { super(context); }

    public void setAdListener(AdListener listener) { }

    /**
     * Fetches nothing, unlike the library's loadAd.
     */
    public void loadAd() { }
}
