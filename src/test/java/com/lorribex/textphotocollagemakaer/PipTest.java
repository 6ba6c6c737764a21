/*
 * Robolectric tests of the picture-in-picture editor, PipFragment, each starting from open(),
 * which opens it through AppRobot with the R.id.buttonPIP button and fails at once if another
 * fragment is shown. Results are read as pixels: saved PNGs and drawn views are sampled at points
 * given in units of the 700-high design, scaled by the real height over 700. Besides AppRobot's
 * shared scenarios, the tests drive gallery picks, the effect and text-collage dialogs (both found
 * under the fragment tag "square") and the sticker layer R.id.stickerPlace.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorribex.textphotocollagemakaer.pip.PipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** PIP opened from Home with a 493x700 green photo whose top-left 30x30 is red; style windows in the 493x700 design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PipTest {
    /**
     * Names a file directly in external storage; the pick test creates one empty file there and
     * names another that is never created.
     */
    private static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static MainActivity open() throws Exception {
        MainActivity activity = AppRobot.open(R.id.buttonPIP, photo("pip.png", 493, 700, Color.GREEN, Color.RED, 0, 0, 30, 30));
        assertTrue(shown(activity) instanceof PipFragment);
        return activity;
    }

    @Test
    public void aStyleABackgroundAndAStickerAreSavedAndShown() throws Exception {
        MainActivity activity = open();
        menu(activity, 1);
        item(activity, R.id.my_recycler_image_back, 5);
        item(activity, R.id.my_recycler_color_back, 2);
        sticker(activity, 5, 2, 1);
        click(activity, R.id.imageSaveBase);

        Bitmap png = savedPicture(activity);
        // At xxhdpi the density is 3, so widthPixels is 411 * 3 = 1233, and the saved picture
        // keeps the 493:700 design ratio: 0.70428574 is 493/700, so the expected height is (int)
        // (1233 / 0.70428574) = 1750.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, png.getWidth());
        assertEquals((int) (width / 0.70428574f), png.getHeight());
        // style 6: window 190x220 at (220, 140); the photo's red corner lands on the window's
        float s = png.getHeight() / 700f;
        assertEquals(Color.RED, png.getPixel((int) (230 * s), (int) (150 * s)));
        // (315, 250) is the window's centre, 220 + 190/2 and 140 + 220/2, away from the red
        // corner, so it must show the photo's green.
        assertEquals(Color.GREEN, png.getPixel((int) (315 * s), (int) (250 * s)));
        // Pixel (5, 5) lies outside the window, so it must match the top-left pixel of the chosen
        // background art big_bg3.
        assertEquals(art(R.drawable.big_bg3).getPixel(0, 0), png.getPixel(5, 5));
        assertSticker(png, R.drawable.sticker_text2, png.getWidth() / 2, png.getHeight() / 2);
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() throws Exception {
        MainActivity activity = open();
        backClosesPanelsThenGoesHome(activity, 4, R.id.showFancyTextRelative, 5, R.id.relativeImgRecyclerSticker,
                1, R.id.relativeShowBackgroundRecycler);
    }

    @Test
    public void aGalleryPhotoReplacesThePhotoAndBadPicksAreRefused() throws Exception {
        MainActivity activity = open();
        File empty = ext("empty.png");
        empty.createNewFile();
        // The three bad picks and the toast each must give, by index: no file at all, a path that
        // was never created, and the zero-byte file made above.
        String[] toasts = {"You haven't picked Image", "File not found", "Image not available"};
        File[] picks = {null, ext("none.png"), empty};
        for (int i = 0; i < 3; i++) {
            menu(activity, 0);
            answerPick(activity, picks[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After the refused picks the original photo must still show, with its red at design point
        // (300, 276) of the 700-high frame; s, computed once, serves both checks, so the frame is
        // expected to keep its height across the pick.
        View frame = activity.findViewById(R.id.relativeTopSizeBase);
        float s = frame.getHeight() / 700f;
        assertEquals(Color.RED, draw(frame).getPixel((int) (300 * s), (int) (276 * s)));

        File blue = photo("blue.png", 400, 300, Color.BLUE);
        menu(activity, 0);
        answerPick(activity, blue);
        // The same point turns blue once a valid 400x300 blue photo is picked, and
        // ImagePaths.currentPath must then hold that file's path.
        assertEquals(Color.BLUE, draw(frame).getPixel((int) (300 * s), (int) (276 * s)));
        assertEquals(blue.getPath(), ImagePaths.currentPath);

        click(activity, R.id.imageBackBase);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void saveWithoutPermissionOffersTheSettings() throws Exception {
        MainActivity activity = open();
        saveWithoutPermission(activity);
    }

    @Test
    public void theEffectAndTextCollageDialogsHandBackTheirPictures() throws Exception {
        MainActivity activity = open();
        // Only the drawable's identity is checked: the effect dialog's done must leave another
        // object in the view, whatever its pixels.
        ImageView photo = activity.findViewById(R.id.imgDisplay);
        Drawable before = photo.getDrawable();
        menu(activity, 2);
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("square")).getDialog();
        dialog.findViewById(R.id.doneFilter).performClick();
        idle();
        // Both dialogs use the tag "square", so the first must be gone before the second lookup,
        // or findFragmentByTag could hand back the old one.
        assertNull(activity.getFragmentManager().findFragmentByTag("square"));
        assertNotSame(before, photo.getDrawable());

        menu(activity, 3);
        dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("square")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("ab");
        dialog.findViewById(R.id.buttonDone).performClick();
        dialog.findViewById(R.id.imageDoneSetImageText).performClick();
        dialog.findViewById(R.id.imageDoneSetImageText).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("square"));
        // The text collage's result must end up as the only child of the sticker layer.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickerPlace)).getChildCount());
    }

    @Test
    public void stickersAndFancyTextAreAddedMovedSelectedAndDeleted() throws Exception {
        MainActivity activity = open();
        ViewGroup place = activity.findViewById(R.id.stickerPlace);
        sticker(activity, 5, 0, 0);
        View first = place.getChildAt(0);
        // half is half the width of sticker_food1, the art the first sticker is expected to show;
        // a new sticker sits centred, so dragging from the centre to (x, y) moves it 300 px each
        // way and puts its top-left corner at (x - half, y - half).
        int half = art(R.drawable.sticker_food1).getWidth() / 2;
        int x = place.getWidth() / 2 + 300, y = place.getHeight() / 2 + 300;
        drag(place, x - 300, y - 300, x, y);
        // Red at that corner is the delete handle, as StickerViewTest shows for a sticker in edit,
        // so the dragged sticker is selected.
        assertEquals(Color.RED, draw(first).getPixel(x - half, y - half));

        menu(activity, 4);
        fancyText(activity, R.id.imageFancyButton3, "hi", true);
        assertEquals(2, place.getChildCount());
        // Adding the fancy text deselects the first sticker, so its handle no longer shows.
        assertNotEquals(Color.RED, draw(first).getPixel(x - half, y - half));
        View fancy = place.getChildAt(1);
        Bitmap fancyInEdit = draw(fancy);
        // centred: ic_rename (1 px), then set 3's h and i (120x160 each)
        Bitmap letter = LetterImageLoader.loadSetLetter(activity, 'i', 2);
        // The 1 + 120 + 120 = 241 px row, centred on cx, starts at cx - 120, so h covers cx - 119
        // to cx and i starts at cx + 1, putting i's pixel 59 at cx + 60; 160 px high and centred,
        // its row 30 lies at cy - 80 + 30 = cy - 50.
        assertEquals(letter.getPixel(59, 30), fancyInEdit.getPixel(place.getWidth() / 2 + 60, place.getHeight() / 2 - 50));

        // Tapping the first sticker must select it again and take the fancy text out of edit,
        // which changes how the text draws.
        tap(place, x, y);
        assertEquals(Color.RED, draw(first).getPixel(x - half, y - half));
        assertFalse(fancyInEdit.sameAs(draw(fancy)));
        // A tap on the delete handle removes the first sticker, leaving the fancy text as the only
        // child.
        tap(place, x - half, y - half);
        assertEquals(1, place.getChildCount());
        assertEquals(fancy, place.getChildAt(0));
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        saveFails(open(), R.id.imageSaveBase);
    }
}
