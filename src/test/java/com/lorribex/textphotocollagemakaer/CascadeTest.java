/*
 * Robolectric tests of the Cascade screen on a fixed phone-sized configuration. Setup opens the
 * screen from Home with a picked photo. Each test then drives the bottom menu, the cascade seek
 * bar and the colour and sticker panels, and checks either which layers are visible or what the
 * saved picture contains.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CascadeTest {
    private MainActivity activity;
    private CascadeFragment cascade;

    /** Opens Cascade from Home with a blue photo in a white band, so each layer shows its band. */
    @Before
    public void open() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so loading and saving finish before
        // the next statement runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = AppRobot.open(R.id.buttonCascade, photo("band.png", 900, 1200, Color.WHITE, 0xFF2060C0, 36, 36, 864, 1164));
        cascade = (CascadeFragment) shown(activity);
    }

    /** White runs along the left half of the middle row: the outer layer's band, one per shown layer, the photo's. */
    private static int bands(Bitmap picture) {
        // A run is counted each time white starts, either at the row's first pixel or after a
        // non-white pixel; for a row of white, white, blue, white the result is 2.
        int runs = 0, y = picture.getHeight() / 2;
        for (int x = 0; x < picture.getWidth() / 2; x++) {
            if (picture.getPixel(x, y) == Color.WHITE && (x == 0 || picture.getPixel(x - 1, y) != Color.WHITE)) runs++;
        }
        return runs;
    }

    @Test
    public void twoLayersColourAndStickerAreSavedAndShown() {
        menu(activity, 3);
        View bar = activity.findViewById(R.id.seekbarCascade);
        // The test expects a tap in the middle of the bar to leave two inner layers shown, which
        // gives the four white runs checked below.
        tap(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        menu(activity, 0);
        item(activity, R.id.my_recycler_color_back, 3);
        sticker(activity, 4, 0, 0);
        View photoBox = activity.findViewById(R.id.relativeImageView);

        Bitmap picture = save(activity);
        assertEquals(4, bands(picture));
        int cx = picture.getWidth() / 2, cy = picture.getHeight() / 2;
        // Four pixels inside the photo box's left edge, the background must show colour entry 3,
        // the one picked from the colour list.
        assertEquals(activity.getResources().getIntArray(R.array.color)[3], picture.getPixel(photoBox.getLeft() + 4, cy));
        assertSticker(picture, R.drawable.sticker_food1, cx, cy);
    }

    @Test
    public void cascadeBarAtItsEndsShowsAllLayersOrOnlyTheOuterOne() {
        menu(activity, 3);
        View bar = activity.findViewById(R.id.seekbarCascade);
        // Near the right end every layer is visible; near the left end only layer 0 stays visible
        // and indexes 1 to 4 turn invisible.
        tap(bar, bar.getWidth() * .99f, bar.getHeight() / 2f);
        for (ImageView layer : cascade.cascadeViews) assertEquals(View.VISIBLE, layer.getVisibility());
        tap(bar, bar.getWidth() * .01f, bar.getHeight() / 2f);
        assertEquals(View.VISIBLE, cascade.cascadeViews[0].getVisibility());
        for (int i = 1; i < 5; i++) assertEquals(View.INVISIBLE, cascade.cascadeViews[i].getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() {
        backClosesPanelsThenGoesHome(activity, 4, R.id.relativeImgRecyclerSticker);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        saveFails(activity, R.id.imageSaveBase);
    }
}
