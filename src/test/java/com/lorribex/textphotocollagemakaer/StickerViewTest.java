/*
 * Unit tests of StickerView on its own, with no activity. setUp gives each test a fresh view laid
 * out at 200x200, holding a 60x60 green bitmap, and a listener that appends each callback to calls
 * as a string, so tests can assert which callbacks came and in what order. touch sends one
 * MotionEvent through dispatchTouchEvent and returns whether the view consumed it, drag chains
 * down, move and up, and pixels are read by drawing the view with AppRobot.draw.
 */
package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A 60x60 green sticker in a 200x200 view: it sits on 70..130 until touched. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private StickerView sticker;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        sticker = new StickerView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        sticker.setBitmap(bitmap);
        sticker.layout(0, 0, 200, 200);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                calls.add("delete");
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Comparing with the test's own view turns a callback for any other view into a
                // different string, which fails the list assertions.
                calls.add(stickerView == sticker ? "edit" : "edit other");
            }

            @Override
            public void onTop(StickerView stickerView) {
                calls.add(stickerView == sticker ? "top" : "top other");
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; since the view is laid out at (0, 0), x and
        // y are in its own coordinates.
        return sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void drawsCentredAndADragMovesIt() {
        assertEquals(Color.GREEN, AppRobot.draw(sticker).getPixel(75, 75));
        // The drag moves the sticker by (50, 30), from 70..130 on both axes to 120..180 across and
        // 100..160 down, so (75, 75) turns transparent while (125, 105) and (175, 155) fall
        // inside.
        drag(100, 100, 150, 130);
        Bitmap out = AppRobot.draw(sticker);
        assertEquals(0, out.getPixel(75, 75));
        assertEquals(Color.GREEN, out.getPixel(125, 105));
        assertEquals(Color.GREEN, out.getPixel(175, 155));
    }

    @Test
    public void theCornerHandleScalesAboutTheCentre() {
        sticker.setInEdit(true);
        // (130, 130) is the bottom-right corner, where the scale handle sits in edit; dragging it
        // to (160, 160) doubles its distance from the centre (100, 100), so the 60 px sticker
        // grows to 120 px spanning 40..160, covering 45 and 155.
        drag(130, 130, 160, 160);
        sticker.setInEdit(false);
        Bitmap out = AppRobot.draw(sticker);
        assertEquals(Color.GREEN, out.getPixel(45, 45));
        assertEquals(Color.GREEN, out.getPixel(155, 155));
    }

    @Test
    public void theDeleteHandleCallsOnDeleteClick() {
        sticker.setInEdit(true);
        // (68, 68) is just outside the sticker's top-left corner at 70, on the delete handle; the
        // down alone must be consumed and report the delete.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 68, 68));
        assertEquals(List.of("delete"), calls);
    }

    @Test
    public void aTouchOnTheStickerCallsOnEditAndOnTop() {
        // A touch on the body, not in edit, must report onEdit then onTop, in that order, for this
        // same view.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 110, 90));
        assertEquals(List.of("edit", "top"), calls);
    }

    @Test
    public void aTouchOutsideTheStickerPassesThrough() {
        sticker.setInEdit(true);
        // (20, 180) misses both the sticker and its handles, so the view returns false, leaving
        // the event to views beneath, and calls nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 180));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void handlesShowOnlyInEdit() {
        sticker.setInEdit(true);
        Bitmap out = AppRobot.draw(sticker);
        // In edit the delete handle shows red at the top-left and the scale handle blue at the
        // bottom-right, each 4 px outside the sticker's edge; out of edit both pixels are
        // transparent.
        assertEquals(Color.RED, out.getPixel(66, 66));
        assertEquals(Color.BLUE, out.getPixel(134, 134));
        sticker.setInEdit(false);
        out = AppRobot.draw(sticker);
        assertEquals(0, out.getPixel(66, 66));
        assertEquals(0, out.getPixel(134, 134));
    }
}
