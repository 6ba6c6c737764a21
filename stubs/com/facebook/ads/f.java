/*
 * Stand-in for the Facebook Audience Network AdView under its shrunk name, with its listener as c.
 */
package com.facebook.ads;

import android.content.Context;

public class f extends AdView {
    public f(Context context, String placementId, e size) { super(context, placementId, size); }

    public void setAdListener(c listener) { }
}
