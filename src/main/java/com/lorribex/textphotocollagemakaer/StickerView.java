/*
 * Keeps one Matrix from bitmap pixels to view pixels, read by drawing, hit tests and the handles.
 * Each gesture copies it into start, and each move rebuilds it from that copy plus the total
 * motion, so small errors don't pile up. The mode chosen at touch down decides what moves do until
 * a finger lifts.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole of its parent: one bitmap, centred at first, that a finger drags
 * and the corner handle or two fingers scale and rotate. While in edit it shows its frame, the
 * delete handle (top left) and the scale/rotate handle (bottom right).
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private final Matrix matrix = new Matrix();
    private final Matrix start = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 12dp is both the drawn radius of the two handles and the distance within which a touch hits
     * one.
     */
    private final float radius = 12 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private int mode;
    private float downX, downY, pivotX, pivotY, vecX, vecY;

    public StickerView(Context context) {
        super(context);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Places the bitmap only on the first layout, from a 0x0 size, so later size changes keep
        // the user's moves; place skips while width is 0, so a bitmap set before layout is placed
        // here.
        if (oldw == 0 && oldh == 0) place();
    }

    /** Centres the bitmap, shrunk to fit when it is larger than the view. */
    private void place() {
        if (bitmap == null || getWidth() == 0) return;
        // s is capped at 1, so a bitmap is shrunk but never enlarged: a 2000x1000 bitmap in a
        // 1000x800 view gets s = 0.5 and sits at (0, 150).
        float s = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - s * bitmap.getWidth()) / 2, (getHeight() - s * bitmap.getHeight()) / 2);
    }

    /** The bitmap's corners on the view, clockwise from top left, and its centre. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] p = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, paint);
        paint.setColor(Color.BLACK);
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= radius;
    }

    private boolean contains(float x, float y) {
        // Maps the touch back into bitmap pixels, so the test follows the sticker's rotated shape
        // rather than its bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /** Scales and rotates the start matrix about the pivot, as (vecX, vecY) turns into (x, y). */
    private void turn(float x, float y) {
        // The divisor is at least 1, so a tiny starting vector can't divide by zero. With vec (30,
        // 40) and the finger at (-40, 30) from the pivot, s = 50/50 = 1 and the angle grows by
        // 143.13 - 53.13 = 90 degrees.
        float s = (float) (Math.hypot(x, y) / Math.max(1, Math.hypot(vecX, vecY)));
        matrix.set(start);
        matrix.postScale(s, s, pivotX, pivotY);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(vecY, vecX)), pivotX, pivotY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                float[] p = corners();
                start.set(matrix);
                // The delete handle is tested first, so a touch there deletes even where it
                // overlaps the bitmap; mode stays NONE, so the rest of that gesture does nothing.
                if (inEdit && near(x, y, p[0], p[1])) {
                    if (listener != null) listener.onDeleteClick();
                } else if (inEdit && near(x, y, p[4], p[5])) {
                    mode = HANDLE;
                    pivotX = p[8];
                    pivotY = p[9];
                    vecX = x - pivotX;
                    vecY = y - pivotY;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    downX = x;
                    downY = y;
                    bringToFront();
                    if (listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    // Refusing the down gives this view none of the gesture, so a touch outside
                    // the bitmap reaches the views beneath, such as another full-size sticker.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == NONE || e.getPointerCount() != 2) break;
                mode = PINCH;
                start.set(matrix);
                pivotX = (e.getX(0) + e.getX(1)) / 2;
                pivotY = (e.getY(0) + e.getY(1)) / 2;
                vecX = e.getX(1) - e.getX(0);
                vecY = e.getY(1) - e.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(start);
                    matrix.postTranslate(x - downX, y - downY);
                } else if (mode == HANDLE) {
                    turn(x - pivotX, y - pivotY);
                } else if (mode == PINCH && e.getPointerCount() > 1) {
                    turn(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
                    // Turns about the starting midpoint, then follows the midpoint: fingers moving
                    // from (100,100),(200,100) to (120,150),(320,150) double the size and shift it
                    // by (70, 50).
                    matrix.postTranslate((e.getX(0) + e.getX(1)) / 2 - pivotX, (e.getY(0) + e.getY(1)) / 2 - pivotY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any lifted finger ends the gesture, so the finger left after a pinch does
                // nothing until a new touch down.
                mode = NONE;
                break;
        }
        return true;
    }
}
