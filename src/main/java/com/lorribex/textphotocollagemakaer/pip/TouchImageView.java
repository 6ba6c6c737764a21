package com.lorribex.textphotocollagemakaer.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorribex.textphotocollagemakaer.ImageTouchListener;

/**
 * An ImageView whose picture two fingers zoom and one finger drags.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view gets its own listener; a later setOnTouchListener replaces it, and zoom and
        // drag stop.
        setOnTouchListener(new ImageTouchListener());
    }
}
