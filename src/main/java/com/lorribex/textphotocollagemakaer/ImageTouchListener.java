/*
 * Moves and scales an ImageView's picture by hand. Touch events rewrite one matrix that is set on
 * the view, and each gesture restarts from a snapshot taken at its start.
 */
package com.lorribex.textphotocollagemakaer;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Drags (one finger) and pinch-zooms (two fingers) the picture of an ImageView through its image
 * matrix, starting from where the picture is shown. A touch that does not move is a click.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix start = new Matrix();
    private int mode;
    private boolean moved;
    private float downX, downY, midX, midY, startDistance;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        ImageView view = (ImageView) v;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Copying the current image matrix before switching to MATRIX keeps the picture
                // where it was instead of jumping.
                matrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setImageMatrix(matrix);
                start.set(matrix);
                downX = e.getX();
                downY = e.getY();
                mode = DRAG;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(e);
                // Fingers closer than 10 px give too small a base for the ratio, so the gesture
                // stays a drag.
                if (startDistance < 10) break;
                start.set(matrix);
                midX = (e.getX(0) + e.getX(1)) / 2;
                midY = (e.getY(0) + e.getY(1)) / 2;
                mode = ZOOM;
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = e.getX() - downX, dy = e.getY() - downY;
                    // Once past the touch slop, moved stays true for the rest of the gesture. A
                    // move of (30, 40) is 50 px, which counts when the slop is smaller.
                    moved |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (!moved) break;
                    matrix.set(start);
                    // The offset is applied to the snapshot, not added to the last frame, so each
                    // frame shows the full offset from the touch-down point.
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM && e.getPointerCount() > 1) {
                    // The scale is the ratio of finger distances, taken about the first midpoint:
                    // fingers 200 px apart that spread to 300 px give 1.5.
                    float s = distance(e) / startDistance;
                    matrix.set(start);
                    matrix.postScale(s, s, midX, midY);
                } else {
                    break;
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so the remaining finger does not
                // drag from a stale start.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) v.performClick();
                mode = NONE;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
