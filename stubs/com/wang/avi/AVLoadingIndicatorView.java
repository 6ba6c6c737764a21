/*
 * Stand-in for com.wang.avi's loading indicator: a plain View that hide() hides and show() shows.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing; the library's view animates.
 */
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void hide() { setVisibility(GONE); }

    public void show() { setVisibility(VISIBLE); }
}
