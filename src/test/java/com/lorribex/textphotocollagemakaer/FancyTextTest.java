package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.EditorSteps.*;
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
    private MainActivity a;
    private View base;

    private void open(int w, int h) throws IOException {
        a = EditorSteps.open(R.id.buttonFancyText, AppRobot.photo("p.png", w, h, Color.GREEN));
        base = a.findViewById(R.id.relativeTopSizeBase);
    }

    @Test
    public void composesAPictureAndSavesIt() throws Exception {
        open(300, 400);
        item(a, R.id.my_recycler_Bottom, 1);
        item(a, R.id.my_recycler_color_back, 3);
        Bitmap png = composeAndSave(a, 1, R.drawable.sticker_love1, R.id.imageFancyButton2, "abc", R.drawable.set2a, R.drawable.set2b, R.drawable.set2c);
        assertEquals(0xFFE53939, png.getPixel(5, 5));
    }

    @Test
    public void stickersAreSelectedDeselectedAndDeleted() throws Exception {
        open(300, 400);
        stickerGestures(a);
    }

    @Test
    public void rotationStockPictureGalleryPhotoAndBlur() throws Exception {
        open(400, 200);
        FancyTextFragment f = (FancyTextFragment) AppRobot.shown(a);
        int w = shown(a).getWidth(), h = shown(a).getHeight();
        item(a, R.id.my_recycler_Bottom, 5);
        assertEquals(h, shown(a).getWidth());
        assertEquals(w, shown(a).getHeight());
        item(a, R.id.my_recycler_Bottom, 1);
        item(a, R.id.my_recycler_image_back, 2);
        assertTrue(shown(a).sameAs(art(R.drawable.big_bg3)));
        assertEquals(0.75, base.getWidth() / (double) base.getHeight(), 0.01);
        item(a, R.id.my_recycler_Bottom, 0);
        AppRobot.answerPick(a, AppRobot.photo("q.png", 300, 300, Color.BLUE));
        assertEquals(base.getWidth(), base.getHeight());
        assertEquals(Color.BLUE, shown(a).getPixel(2, 2));
        item(a, R.id.my_recycler_Bottom, 3);
        SeekBar bar = a.findViewById(R.id.seekbarBlur);
        assertEquals(25, bar.getMax());
        tap(a, bar, 1, bar.getHeight() / 2f);
        assertEquals(0, bar.getProgress());
        assertSame(f.currentBitmap, shown(a));
        tap(a, bar, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(25, bar.getProgress());
        assertNotSame(f.currentBitmap, shown(a));
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() throws Exception {
        open(300, 400);
        backClosesPanelsThenGoesHome(a, 1, R.id.relativeShowBackgroundRecycler, 2, R.id.showFancyTextRelative,
                3, R.id.relativeShowBlurSeekRecycler, 4, R.id.relativeImgRecyclerSticker);
    }

    @Test
    public void saveWithoutPermissionThenTheBackButton() throws Exception {
        open(300, 400);
        saveWithoutPermission(a);
    }
}
