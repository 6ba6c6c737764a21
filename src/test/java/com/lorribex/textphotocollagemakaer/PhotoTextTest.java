/*
 * Robolectric tests of the PhotoTextFragment editor on a 411x891dp xxhdpi screen. Each test calls
 * open() first, which opens the editor through AppRobot with the R.id.buttonCollageText button and
 * a 300x200 photo made with Color.GREEN. It then hands the activity to one of AppRobot's shared
 * scenarios, with this editor's menu positions and panel ids, and a few tests then read editor
 * state such as stickerViews, blurRadius or currentBitmap.
 */
package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoTextTest {
    MainActivity activity;
    File photo;
    PhotoTextFragment editor;

    /**
     * Sets all three fields, so every test calls it before anything else; the cast of what
     * AppRobot.shown reports fails with ClassCastException if the button opened some other
     * fragment.
     */
    void open() throws Exception {
        photo = photo("p.png", 300, 200, Color.GREEN);
        activity = AppRobot.open(R.id.buttonCollageText, photo);
        editor = (PhotoTextFragment) shown(activity);
    }

    @Test
    public void composesAndSavesThePicture() throws Exception {
        open();
        // Pixel (5, 5) of the shown picture must be the photo's green at the start, before any
        // scenario runs.
        assertEquals(Color.GREEN, photoShown(activity).getPixel(5, 5));
        saveColourAndHeart(activity, 1, 4);
    }

    @Test
    public void stickersMoveScaleDeselectAndDelete() throws Exception {
        open();
        stickerGestures(activity, 4);
        assertEquals(1, editor.stickerViews.size());
    }

    @Test
    public void backgroundsTheBlurSliderBoundsAndRotation() throws Exception {
        open();
        // The lambdas defer reading blurRadius and currentBitmap until the helper calls them, so
        // it sees the values left by its own steps rather than the ones at this moment.
        backgrounds(activity, 0, 3, () -> editor.blurRadius, () -> editor.currentBitmap);
        menu(activity, 5);
        assertEquals(320, photoShown(activity).getWidth());
    }

    @Test
    public void textCollageResultIsASticker() throws Exception {
        open();
        textCollage(activity, 2, photo, Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void backClosesPanelsFirstThenGoesHome() throws Exception {
        open();
        backClosesPanelsThenGoesHome(activity, 4, R.id.relativeImgRecyclerSticker,
                1, R.id.relativeShowBackgroundRecycler, 3, R.id.relativeShowBlurSeekRecycler);
    }

    @Test
    public void saveWithoutPermissionOffersTheSettings() throws Exception {
        open();
        saveWithoutPermission(activity);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        open();
        saveFails(activity, R.id.imageSaveBase);
    }
}
