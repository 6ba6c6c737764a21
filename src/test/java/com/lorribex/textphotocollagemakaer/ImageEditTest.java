/*
 * Robolectric tests for the effect editor on an xxhdpi 411x891 dp screen, built the same way as
 * the other editor tests: open sets the shared fields a and base from a 300x400 green photo before
 * each test. The tests check the saved picture after a new pick, sticker gestures, the hand-off to
 * and from the effect dialog, panel closing on back, saves that lack permission or cannot write,
 * and a JPEG turned by its EXIF orientation.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ImageEditTest {
    /**
     * Activity hosting the effect editor, set by open.
     */
    private MainActivity a;
    /**
     * View whose shape follows the photo being edited; tests compare its width-to-height ratio.
     */
    private View base;

    private void open() throws Exception {
        a = AppRobot.open(R.id.buttoneffect, photo("p.png", 300, 400, Color.GREEN));
        base = a.findViewById(R.id.relativeTopSizeBase);
    }

    @Test
    public void composesAPictureAndSavesIt() throws Exception {
        open();
        menu(a, 0);
        answerPick(a, photo("q.png", 400, 200, Color.YELLOW));
        // A 400x200 yellow pick made before composing sets the saved PNG to a 2:1 ratio with
        // yellow at (5, 5), not the starting green.
        Bitmap png = composeAndSave(a, 2, R.drawable.sticker_text1, R.id.imageFancyButton4, "", R.drawable.set4a, R.drawable.set4b);
        assertEquals(2, png.getWidth() / (double) png.getHeight(), 0.01);
        assertEquals(Color.YELLOW, png.getPixel(5, 5));
    }

    @Test
    public void stickersAreSelectedDeselectedAndDeleted() throws Exception {
        open();
        stickerGestures(a, 4);
    }

    @Test
    public void effectAndTextCollageResults() throws Exception {
        open();
        ImageEditFragment f = (ImageEditFragment) shown(a);
        menu(a, 0);
        answerPick(a, photo("y.png", 300, 400, Color.YELLOW));
        menu(a, 1);
        // The effect dialog is found by its tag "square" in the platform fragment manager, and its
        // source must be the very same originalBitmap object the fragment holds.
        ShapeDialogFragment effect = (ShapeDialogFragment) a.getFragmentManager().findFragmentByTag("square");
        assertSame(f.originalBitmap, effect.sourceBitmap);
        assertEquals(Color.YELLOW, effect.sourceBitmap.getPixel(5, 5));
        // Hands a made-up 200x100 magenta result straight to resultListener instead of running an
        // effect; the editor must then show that exact bitmap and base must take its 2:1 shape.
        Bitmap result = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.MAGENTA);
        effect.resultListener.onBitmapReady(result);
        idle();
        assertSame(result, photoShown(a));
        assertEquals(2, base.getWidth() / (double) base.getHeight(), 0.01);
        effect.dismiss();
        // After the text-collage step with a blue 100x100 photo is dismissed, the middle of base
        // must still be magenta.
        textCollage(a, 3, photo("q.png", 100, 100, Color.BLUE), result).dismiss();
        idle();
        assertEquals(Color.MAGENTA, draw(base).getPixel(base.getWidth() / 2, base.getHeight() / 2));
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() throws Exception {
        open();
        // Only menus 2 and 4 open panels in this editor.
        backClosesPanelsThenGoesHome(a, 2, R.id.showFancyTextRelative, 4, R.id.relativeImgRecyclerSticker);
    }

    @Test
    public void saveWithoutPermissionThenTheBackButton() throws Exception {
        open();
        saveWithoutPermission(a);
    }

    @Test
    public void aPhotoTurnedByItsExifOpensUpright() throws Exception {
        // Writes a 400x200 JPEG and tags it with EXIF orientation 6, a quarter turn clockwise
        // under the EXIF standard, so upright it is 200x400 and the shown height must be twice the
        // width.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        a = AppRobot.open(R.id.buttoneffect, jpeg);
        assertEquals(photoShown(a).getWidth() * 2, photoShown(a).getHeight());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        open();
        saveFails(a, R.id.imageSaveBase);
    }
}
