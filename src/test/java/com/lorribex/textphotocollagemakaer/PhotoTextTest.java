package com.lorribex.textphotocollagemakaer;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.lorribex.textphotocollagemakaer.EditorRobot.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoTextTest {
    MainActivity activity;
    File photo;
    PhotoTextFragment editor;

    void open() throws Exception {
        photo = AppRobot.photo("p.png", 300, 200, Color.GREEN);
        activity = EditorRobot.open(R.id.buttonCollageText, photo);
        editor = (PhotoTextFragment) AppRobot.shown(activity);
    }

    @Test
    public void composesAndSavesThePicture() throws Exception {
        open();
        assertEquals(Color.GREEN, photoShown(activity).getPixel(5, 5));
        colourAndHeart(activity, 1, 4);
        saveColourAndHeart(activity);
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
        backgrounds(activity, 0, 3, () -> editor.blurRadius, () -> editor.currentBitmap);
        menu(activity, 5);
        assertEquals(320, photoShown(activity).getWidth());
    }

    @Test
    public void textCollageResultIsASticker() throws Exception {
        open();
        textCollage(activity, 2, photo);
    }

    @Test
    public void backClosesPanelsFirstThenGoesHome() throws Exception {
        open();
        backClosesPanelsFirst(activity, new int[]{4, 1, 3}, R.id.relativeImgRecyclerSticker,
                R.id.relativeShowBackgroundRecycler, R.id.relativeShowBlurSeekRecycler);
    }

    @Test
    public void saveWithoutPermissionOffersTheSettings() throws Exception {
        open();
        saveWithoutPermission(activity);
    }
}
