/*
 * Robolectric tests of the TextCollageFragment editor, set up like PhotoTextTest: open() must run
 * first and opens the editor through AppRobot with R.id.buttonFreeCollage and a 300x200 photo made
 * with Color.GREEN. Most tests are AppRobot's shared scenarios given this editor's menu positions
 * and panel ids. The fancy-text tests check letter art by comparing pixel (50, 80) of each letter
 * drawable with the canvas or the saved picture, at points 100 px apart.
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
public class TextCollageTest {
    MainActivity activity;
    File photo;
    TextCollageFragment editor;

    /**
     * The cast of the shown fragment fails with ClassCastException if the button opened some other
     * screen.
     */
    void open() throws Exception {
        photo = photo("p.png", 300, 200, Color.GREEN);
        activity = AppRobot.open(R.id.buttonFreeCollage, photo);
        editor = (TextCollageFragment) shown(activity);
    }

    @Test
    public void composesAndSavesThePicture() throws Exception {
        open();
        assertEquals(Color.GREEN, photoShown(activity).getPixel(5, 5));
        menu(activity, 4);
        fancyText(activity, R.id.imageFancyButton3, "hi", true);
        // The text's first letter shows its pixel (50, 80) at (567, 411); dragging the sticker
        // layer from there 200 px up must carry the text to (567, 211) in the saved picture, with
        // the second letter 100 px to its right.
        drag(editor.stickerContainer, 567, 411, 567, 211);
        Bitmap saved = saveColourAndHeart(activity, 1, 6);
        assertEquals(art(R.drawable.set3h).getPixel(50, 80), saved.getPixel(567, 211));
        assertEquals(art(R.drawable.set3i).getPixel(50, 80), saved.getPixel(667, 211));
    }

    @Test
    public void fancyTextEmptyGivesAbAndCancelAddsNothing() throws Exception {
        open();
        menu(activity, 4);
        // Text of blanks only is expected to be drawn as the letters a and b of set 1, whose
        // pixels (50, 80) show at (567, 411) and (667, 411).
        fancyText(activity, R.id.imageFancyButton1, "  ", true);
        assertEquals(art(R.drawable.set1a).getPixel(50, 80), canvas(activity).getPixel(567, 411));
        assertEquals(art(R.drawable.set1b).getPixel(50, 80), canvas(activity).getPixel(667, 411));
        // Passing false leaves the dialog without adding, so stickerViews stays at the one text
        // sticker added above.
        fancyText(activity, R.id.imageFancyButton1, "x", false);
        assertEquals(1, editor.stickerViews.size());
    }

    @Test
    public void stickersMoveScaleDeselectAndDelete() throws Exception {
        open();
        stickerGestures(activity, 6);
        assertEquals(1, editor.stickerViews.size());
    }

    @Test
    public void backgroundsTheBlurSliderBoundsAndAddedPhotos() throws Exception {
        open();
        // The lambdas defer reading blurRadius and currentBitmap until the helper calls them,
        // after its own steps.
        backgrounds(activity, 0, 5, () -> editor.blurRadius, () -> editor.currentBitmap);
        menu(activity, 2);
        // Picking the green photo from menu entry 2 must add it as the editor's only sticker,
        // green at (5, 822) of the canvas.
        answerPick(activity, photo);
        assertEquals(1, editor.stickerViews.size());
        assertEquals(Color.GREEN, canvas(activity).getPixel(5, 822));
    }

    @Test
    public void textCollageResultIsASticker() throws Exception {
        open();
        textCollage(activity, 3, photo, Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void backClosesPanelsFirstThenGoesHome() throws Exception {
        open();
        backClosesPanelsThenGoesHome(activity, 6, R.id.relativeImgRecyclerSticker, 1, R.id.relativeShowBackgroundRecycler,
                5, R.id.relativeShowBlurSeekRecycler, 4, R.id.showFancyTextRelative);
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
