/*
 * Robolectric tests that drive the fancy-text editor through the static helpers from AppRobot on
 * an xxhdpi 411x891 dp screen. Every test first calls open, which sets the shared fields a and
 * base, and then works through menu indices and list items. The tests check the saved picture, how
 * the shown photo and base change size with rotation, a stock background and a gallery pick, the
 * range and effect of the blur bar, how back closes panels, and saves that lack permission or
 * cannot write.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FancyTextTest {
    /**
     * Activity hosting the editor, set by open before each test body runs.
     */
    private MainActivity a;
    /**
     * View whose width-to-height ratio the tests read to see how the editor sized the picture.
     */
    private View base;

    /**
     * Writes a solid green w x h photo and passes it to AppRobot.open with the fancy-text button
     * id, so each test starts from a known photo size.
     */
    private void open(int w, int h) throws IOException {
        a = AppRobot.open(R.id.buttonFancyText, photo("p.png", w, h, Color.GREEN));
        base = a.findViewById(R.id.relativeTopSizeBase);
    }

    @Test
    public void composesAPictureAndSavesIt() throws Exception {
        open(300, 400);
        menu(a, 1);
        item(a, R.id.my_recycler_color_back, 3);
        Bitmap png = composeAndSave(a, 1, R.drawable.sticker_love1, R.id.imageFancyButton2, "abc", R.drawable.set2a, R.drawable.set2b, R.drawable.set2c);
        // The saved PNG must hold this exact ARGB value at (5, 5) and not the photo's green, so
        // the colour-background choice made just above has to reach the saved output.
        assertEquals(0xFFE53939, png.getPixel(5, 5));
    }

    @Test
    public void stickersAreSelectedDeselectedAndDeleted() throws Exception {
        open(300, 400);
        stickerGestures(a, 4);
    }

    @Test
    public void rotationStockPictureGalleryPhotoAndBlur() throws Exception {
        // A 400x200 photo is used so that width and height differ and the swap after menu 5 shows
        // up in the two assertions.
        open(400, 200);
        FancyTextFragment f = (FancyTextFragment) shown(a);
        int w = photoShown(a).getWidth(), h = photoShown(a).getHeight();
        menu(a, 5);
        assertEquals(h, photoShown(a).getWidth());
        assertEquals(w, photoShown(a).getHeight());
        menu(a, 1);
        item(a, R.id.my_recycler_image_back, 2);
        assertTrue(photoShown(a).sameAs(art(R.drawable.big_bg3)));
        // The stock background big_bg3 must give base a 3:4 shape, within 0.01.
        assertEquals(0.75, base.getWidth() / (double) base.getHeight(), 0.01);
        menu(a, 0);
        answerPick(a, photo("q.png", 300, 300, Color.BLUE));
        // A 300x300 gallery pick must make base square.
        assertEquals(base.getWidth(), base.getHeight());
        assertEquals(Color.BLUE, photoShown(a).getPixel(2, 2));
        menu(a, 3);
        SeekBar bar = a.findViewById(R.id.seekbarBlur);
        // The blur bar runs from 0 to 25, so a tap near the left edge gives 0 and a tap near the
        // right edge gives 25.
        assertEquals(25, bar.getMax());
        tap(bar, 1, bar.getHeight() / 2f);
        assertEquals(0, bar.getProgress());
        // At zero blur the view shows the fragment's currentBitmap object itself; at full blur it
        // shows a different bitmap.
        assertSame(f.currentBitmap, photoShown(a));
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(25, bar.getProgress());
        assertNotSame(f.currentBitmap, photoShown(a));
        // Picks the stock background again, rotates it and sets blur to 0; the shown width must
        // then equal the stock picture's height, so resetting the blur keeps the rotation.
        menu(a, 1);
        item(a, R.id.my_recycler_image_back, 2);
        menu(a, 5);
        menu(a, 3);
        tap(bar, 1, bar.getHeight() / 2f);
        assertEquals(art(R.drawable.big_bg3).getHeight(), photoShown(a).getWidth());
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() throws Exception {
        open(300, 400);
        // Pairs of menu index and the panel id that index opens, in the order the helper walks
        // them.
        backClosesPanelsThenGoesHome(a, 1, R.id.relativeShowBackgroundRecycler, 2, R.id.showFancyTextRelative,
                3, R.id.relativeShowBlurSeekRecycler, 4, R.id.relativeImgRecyclerSticker);
    }

    @Test
    public void saveWithoutPermissionThenTheBackButton() throws Exception {
        open(300, 400);
        saveWithoutPermission(a);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        open(300, 400);
        saveFails(a, R.id.imageSaveBase);
    }
}
