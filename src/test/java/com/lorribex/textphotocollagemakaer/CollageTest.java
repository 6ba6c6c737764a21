/*
 * Robolectric tests of the Collage screen, which is entered from Home through HomeFragment2's
 * photo pick. Setup completes that pick, so each test starts with a blue photo in the collage. One
 * test builds an oval frame over a texture with a sticker and checks the saved picture's size and
 * sample pixels. The others check back navigation and a save that fails.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CollageTest {
    private static final int PHOTO = 0xFF2060C0;
    private MainActivity activity;
    private File photo;

    /** Opens Collage from Home, through HomeFragment2's pick. */
    @Before
    public void open() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = start(true);
        photo = photo("p.png", 900, 1200, PHOTO);
        click(activity, R.id.buttonCollage);
        pick();
    }

    private void pick() {
        click(activity, R.id.buttonPickCollage);
        answerPick(activity, photo);
    }

    private void menu(int position) {
        item(activity, R.id.my_recycler_Frame_College, position);
    }

    /**
     * Compares the four 8-bit channels of two ARGB colours and lets each differ by up to 2;
     * 0xFF808080 matches 0xFF828180 but not 0xFF838080.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 255, actual >>> shift & 255, 2);
        }
    }

    @Test
    public void ovalFrameOnTextureWithStickerIsSavedAndShown() {
        menu(0);
        item(activity, R.id.my_recycler_Frame_Show, 1);
        menu(1);
        item(activity, R.id.my_recycler_image_back, 2);
        menu(4);
        item(activity, R.id.gridViewGallary, 0);
        View canvas = activity.findViewById(R.id.relativeSaveFrame);
        click(activity, R.id.imageSaveCollegeFrame);

        Bitmap picture = savedPicture(activity);
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());
        // The expected colour multiplies the frame's and the texture's top-left pixels channel by
        // channel: red values of 200 and 128 give 200*128/255 = 100 after integer division. The
        // tolerance in assertColour absorbs rounding differences against the rendered result.
        int frame = art(R.drawable.overlay_frame2).getPixel(0, 0);
        int texture = art(R.drawable.big_bg3).getPixel(0, 0);
        int blend = Color.rgb(Color.red(frame) * Color.red(texture) / 255, Color.green(frame) * Color.green(texture) / 255, Color.blue(frame) * Color.blue(texture) / 255);
        int side = picture.getWidth();
        // Near the corner and at 26% along the diagonal the picture must show that blend, while a
        // point left of centre must show the photo colour exactly.
        assertColour(blend, picture.getPixel(10, 10));
        assertColour(blend, picture.getPixel(side * 26 / 100, side * 26 / 100));
        assertEquals(PHOTO, picture.getPixel(side / 3, side / 2));
        assertSticker(picture, R.drawable.sticker_food1, side / 2, side / 2);
    }

    @Test
    public void backClosesThePanelThenGoesToHomeFragment2AsTheBackIconDoes() {
        menu(0);
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.relativeShowFrameCollege).getVisibility());
        assertTrue(shown(activity) instanceof CollageFragment);
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment2);
        // The back icon can only be tried after picking again, because the second back has already
        // left the collage.
        pick();
        click(activity, R.id.imageBackCollegeFrame);
        assertTrue(shown(activity) instanceof HomeFragment2);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        saveFails(activity, R.id.imageSaveCollegeFrame);
    }
}
