package com.lorribex.textphotocollagemakaer;

import android.content.Context;

/**
 * The stock backgrounds: one cropped thumbnail per drawable id.
 */
public class BigBackgroundAdapter extends BackgroundAdapter {
    public BigBackgroundAdapter(Integer[] drawableIds, Context context) {
        // This always crops, so each background fills its square thumbnail.
        super(drawableIds, context, true);
    }
}
