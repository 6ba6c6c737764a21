package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorribex.textphotocollagemakaer.pip.PipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** PIP opened from Home with a 493x700 green photo whose top-left 30x30 is red; style windows in the 493x700 design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PipTest {
    private static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static MainActivity open() throws Exception {
        MainActivity activity = AppRobot.start(true);
        Bitmap photo = Bitmap.createBitmap(493, 700, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 30, 30);
        canvas.drawColor(Color.RED);
        File file = ext("pip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppRobot.click(activity, R.id.buttonPIP);
        AppRobot.answerPick(activity, file);
        assertTrue(AppRobot.shown(activity) instanceof PipFragment);
        return activity;
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A finger's tap at a point of the view (its middle when dx, dy are 0). */
    private static void tap(Activity activity, View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f + dx, y = at[1] + view.getHeight() / 2f + dy;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void item(Activity activity, int list, int position) {
        tap(activity, ((ViewGroup) activity.findViewById(list)).getChildAt(position), 0, 0);
    }

    @Test
    public void aStyleABackgroundAndAStickerAreSavedAndShown() throws Exception {
        MainActivity activity = open();
        item(activity, R.id.my_recycler_Bottom, 1);
        item(activity, R.id.my_recycler_image_back, 5);
        item(activity, R.id.my_recycler_color_back, 2);
        item(activity, R.id.my_recycler_Bottom, 5);
        item(activity, R.id.my_recycler_stickerText, 2);
        tap(activity, ((GridView) activity.findViewById(R.id.gridViewGallary)).getChildAt(1), 0, 0);
        AppRobot.click(activity, R.id.imageSaveBase);
        for (int i = 0; i < 500 && !(AppRobot.shown(activity) instanceof ResultFragment); i++) {
            Thread.sleep(20);
            AppRobot.idle();
        }

        File[] saved = ext("Text Fun").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("image\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, png.getWidth());
        assertEquals((int) (width / 0.70428574f), png.getHeight());
        // style 6: window 190x220 at (220, 140); the photo's red corner lands on the window's
        float s = png.getHeight() / 700f;
        assertEquals(Color.RED, png.getPixel((int) (230 * s), (int) (150 * s)));
        assertEquals(Color.GREEN, png.getPixel((int) (315 * s), (int) (250 * s)));
        Bitmap background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.big_bg3);
        assertEquals(background.getPixel(0, 0), png.getPixel(5, 5));
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_text2);
        int x = png.getWidth() / 2, y = png.getHeight() / 2, half = sticker.getWidth() / 2;
        assertEquals(sticker.getPixel(half, half), png.getPixel(x, y));
        assertNotEquals(Color.RED, png.getPixel(x - half, y - half));
        assertNotEquals(Color.BLUE, png.getPixel(x + half, y + half));

        ImageView result = activity.findViewById(R.id.imageViewShareFB);
        assertTrue(((BitmapDrawable) result.getDrawable()).getBitmap().sameAs(png));
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() throws Exception {
        MainActivity activity = open();
        int[][] panels = {{4, R.id.showFancyTextRelative}, {5, R.id.relativeImgRecyclerSticker}, {1, R.id.relativeShowBackgroundRecycler}};
        for (int[] panel : panels) {
            item(activity, R.id.my_recycler_Bottom, panel[0]);
            assertEquals(View.VISIBLE, activity.findViewById(panel[1]).getVisibility());
            AppRobot.back(activity);
            assertEquals(View.GONE, activity.findViewById(panel[1]).getVisibility());
            assertTrue(AppRobot.shown(activity) instanceof PipFragment);
        }
        AppRobot.back(activity);
        assertTrue(AppRobot.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void aGalleryPhotoReplacesThePhotoAndBadPicksAreRefused() throws Exception {
        MainActivity activity = open();
        File empty = ext("empty.png");
        empty.createNewFile();
        String[] toasts = {"You haven't picked Image", "File not found", "Image not available"};
        File[] picks = {null, ext("none.png"), empty};
        for (int i = 0; i < 3; i++) {
            item(activity, R.id.my_recycler_Bottom, 0);
            AppRobot.answerPick(activity, picks[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        View frame = activity.findViewById(R.id.relativeTopSizeBase);
        float s = frame.getHeight() / 700f;
        assertEquals(Color.RED, AppRobot.draw(frame).getPixel((int) (300 * s), (int) (276 * s)));

        File blue = AppRobot.photo("blue.png", 400, 300, Color.BLUE);
        item(activity, R.id.my_recycler_Bottom, 0);
        AppRobot.answerPick(activity, blue);
        assertEquals(Color.BLUE, AppRobot.draw(frame).getPixel((int) (300 * s), (int) (276 * s)));
        assertEquals(blue.getPath(), ImagePaths.currentPath);

        AppRobot.click(activity, R.id.imageBackBase);
        assertTrue(AppRobot.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void saveWithoutPermissionOffersTheSettings() throws Exception {
        MainActivity activity = open();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRobot.click(activity, R.id.imageSaveBase);
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("External storage permission is necessary", text.getText().toString());
        assertTrue(AppRobot.shown(activity) instanceof PipFragment);
        assertNull(ext("Text Fun").listFiles());
        ((ViewGroup) text.getParent()).getChildAt(1).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theEffectAndTextCollageDialogsHandBackTheirPictures() throws Exception {
        MainActivity activity = open();
        ImageView photo = activity.findViewById(R.id.imgDisplay);
        Drawable before = photo.getDrawable();
        item(activity, R.id.my_recycler_Bottom, 2);
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("square")).getDialog();
        dialog.findViewById(R.id.doneFilter).performClick();
        AppRobot.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("square"));
        assertNotSame(before, photo.getDrawable());

        item(activity, R.id.my_recycler_Bottom, 3);
        dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("square")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("ab");
        dialog.findViewById(R.id.buttonDone).performClick();
        dialog.findViewById(R.id.imageDoneSetImageText).performClick();
        dialog.findViewById(R.id.imageDoneSetImageText).performClick();
        AppRobot.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("square"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickerPlace)).getChildCount());
    }

    @Test
    public void stickersAndFancyTextAreAddedMovedSelectedAndDeleted() throws Exception {
        MainActivity activity = open();
        ViewGroup place = activity.findViewById(R.id.stickerPlace);
        item(activity, R.id.my_recycler_Bottom, 5);
        tap(activity, ((GridView) activity.findViewById(R.id.gridViewGallary)).getChildAt(0), 0, 0);
        View first = place.getChildAt(0);
        int half = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_food1).getWidth() / 2;
        int x = place.getWidth() / 2 + 300, y = place.getHeight() / 2 + 300;
        int[] at = new int[2];
        place.getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + x - 300, at[1] + y - 300);
        touch(activity, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y);
        touch(activity, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        assertEquals(Color.RED, AppRobot.draw(first).getPixel(x - half, y - half));

        item(activity, R.id.my_recycler_Bottom, 4);
        AppRobot.click(activity, R.id.imageFancyButton3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("hi");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        assertEquals(2, place.getChildCount());
        assertNotEquals(Color.RED, AppRobot.draw(first).getPixel(x - half, y - half));
        View fancy = place.getChildAt(1);
        Bitmap fancyInEdit = AppRobot.draw(fancy);
        // centred: ic_rename (1 px), then set 3's h and i (120x160 each)
        Bitmap letter = LetterImageLoader.loadSetLetter(activity, 'i', 2);
        assertEquals(letter.getPixel(59, 30), fancyInEdit.getPixel(place.getWidth() / 2 + 60, place.getHeight() / 2 - 50));

        tap(activity, place, 300, 300);
        assertEquals(Color.RED, AppRobot.draw(first).getPixel(x - half, y - half));
        assertFalse(fancyInEdit.sameAs(AppRobot.draw(fancy)));
        tap(activity, place, 300 - half, 300 - half);
        assertEquals(1, place.getChildCount());
        assertEquals(fancy, place.getChildAt(0));
    }
}
