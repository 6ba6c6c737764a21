package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A finger on the editors (touches go in through the window) and the jobs the editors share. */
class EditorRobot {
    static MainActivity open(int homeButton, File photo) {
        MainActivity activity = AppRobot.start(true);
        AppRobot.click(activity, homeButton);
        AppRobot.answerPick(activity, photo);
        return activity;
    }

    static void drag(Activity activity, View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float[][] steps = {{0, x0, y0}, {2, (x0 + x1) / 2, (y0 + y1) / 2}, {2, x1, y1}, {1, x1, y1}};
        for (float[] s : steps) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, (int) s[0], at[0] + s[1], at[1] + s[2], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void tap(Activity activity, View view, float x, float y) {
        drag(activity, view, x, y, x, y);
    }

    /** Scrolls the list (a RecyclerView or the sticker grid) to the item, then taps it. */
    static void item(Activity activity, int listId, int position) {
        ViewGroup list = activity.findViewById(listId);
        View child = list.getChildAt(position);
        list.scrollTo(child.getLeft(), 0);
        AppRobot.idle();
        tap(activity, list, child.getLeft() - list.getScrollX() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    static void menu(Activity activity, int position) {
        item(activity, R.id.my_recycler_Bottom, position);
    }

    static Bitmap canvas(Activity activity) {
        return AppRobot.draw(activity.findViewById(R.id.relativeTopSizeBase));
    }

    static Bitmap photoShown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewPhotoText)).getDrawable()).getBitmap();
    }

    static int pixel(Activity activity, int drawable, int x, int y) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(x, y);
    }

    /** Presses a fancy text style, types the word into the dialog and presses Ok (or Cancel). */
    static void fancyText(Activity activity, int styleButton, String word, boolean ok) {
        AppRobot.click(activity, styleButton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(word);
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRobot.idle();
    }

    /** Whether any pixel has the colour of an edit handle (red delete, blue scale). */
    static boolean handles(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : pixels) if (p == Color.RED || p == Color.BLUE) return true;
        return false;
    }

    static void colourAndHeart(Activity activity, int backgroundMenu, int stickerMenu) {
        menu(activity, backgroundMenu);
        item(activity, R.id.my_recycler_color_back, 11);
        menu(activity, stickerMenu);
        item(activity, R.id.my_recycler_stickerText, 1);
        item(activity, R.id.gridViewGallary, 0);
    }

    /** Saves the 300x200 photo's canvas under colour 11 with a heart, in edit, in the middle. */
    static Bitmap saveColourAndHeart(Activity activity) throws InterruptedException {
        assertTrue(handles(canvas(activity)));
        AppRobot.click(activity, R.id.imageSaveBase);
        for (int i = 0; i < 100 && !(AppRobot.shown(activity) instanceof ResultFragment); i++) {
            Thread.sleep(20);
            AppRobot.idle();
        }
        File[] files = new File(Environment.getExternalStorageDirectory(), "Text Fun").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("image\\d+\\.png"));
        ResultFragment result = (ResultFragment) AppRobot.shown(activity);
        assertEquals(files[0].getPath(), result.filePath);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertTrue(result.bitmap.sameAs(saved));
        assertEquals(1233, saved.getWidth());
        assertEquals(822, saved.getHeight());
        assertEquals(0xFF3939E5, saved.getPixel(5, 5));
        assertEquals(pixel(activity, R.drawable.sticker_love1, 48, 48), saved.getPixel(616, 411));
        assertFalse(handles(saved));
        return saved;
    }

    /**
     * On the 1233x822 canvas: two food stickers; the first, dragged aside, is touched back into
     * edit, scaled by its handle, deselected by a tap on the photo, and deleted by its handle.
     */
    static void stickerGestures(Activity activity, int stickerMenu) {
        ViewGroup place = activity.findViewById(R.id.stickerPlace);
        menu(activity, stickerMenu);
        item(activity, R.id.gridViewGallary, 0);
        drag(activity, place, 616, 411, 316, 211);
        menu(activity, stickerMenu);
        item(activity, R.id.gridViewGallary, 1);
        assertNotEquals(Color.RED, canvas(activity).getPixel(269, 163));
        tap(activity, place, 316, 211);
        assertEquals(Color.RED, canvas(activity).getPixel(269, 163));
        assertNotEquals(Color.RED, canvas(activity).getPixel(569, 363));
        drag(activity, place, 364, 259, 412, 307);
        int red = pixel(activity, R.drawable.sticker_food1, 48, 48);
        assertEquals(red, canvas(activity).getPixel(260, 211));
        assertEquals(red, canvas(activity).getPixel(375, 211));
        tap(activity, place, 1000, 700);
        assertFalse(handles(canvas(activity)));
        tap(activity, place, 316, 211);
        tap(activity, place, 220, 115);
        assertEquals(1, place.getChildCount());
        assertNotEquals(red, canvas(activity).getPixel(316, 211));
    }

    /** A 200x300 gallery photo refits the canvas; the blur slider's start shows it unblurred; then big_bg1. */
    static void backgrounds(Activity activity, int galleryMenu, int blurMenu, IntSupplier radius, Supplier<Bitmap> current) throws IOException {
        View canvas = activity.findViewById(R.id.relativeTopSizeBase), bar = activity.findViewById(R.id.seekbarBlur);
        menu(activity, galleryMenu);
        AppRobot.answerPick(activity, AppRobot.photo("q.png", 200, 300, Color.BLUE));
        assertEquals(Color.BLUE, photoShown(activity).getPixel(5, 5));
        assertEquals(1849, canvas.getLayoutParams().height);
        menu(activity, blurMenu);
        drag(activity, bar, bar.getWidth() - 30, 20, 0, 20);
        assertEquals(0, radius.getAsInt());
        assertSame(current.get(), photoShown(activity));
        drag(activity, bar, 30, 20, bar.getWidth(), 20);
        assertEquals(25, radius.getAsInt());
        assertNotSame(current.get(), photoShown(activity));
        menu(activity, 1);
        item(activity, R.id.my_recycler_image_back, 0);
        assertEquals(pixel(activity, R.drawable.big_bg1, 5, 5), photoShown(activity).getPixel(5, 5));
        assertEquals(1644, canvas.getLayoutParams().height);
    }

    /** The picked photo goes to the text collage dialog, whose result becomes a sticker. */
    static void textCollage(Activity activity, int menu, File photo) {
        menu(activity, menu);
        AppRobot.answerPick(activity, photo);
        assertEquals(photo.getPath(), ImagePaths.currentPath);
        TextImageSetFragment dialog = (TextImageSetFragment) activity.getFragmentManager().findFragmentByTag("square");
        dialog.resultListener.onBitmapReady(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickerPlace)).getChildCount());
    }

    /** Each panel the menu opens is closed by Back; Back with none open goes Home. */
    static void backClosesPanelsFirst(Activity activity, int[] menus, int... panels) {
        Object editor = AppRobot.shown(activity);
        for (int position : menus) {
            menu(activity, position);
            AppRobot.back(activity);
            for (int panel : panels) assertEquals(View.GONE, activity.findViewById(panel).getVisibility());
            assertSame(editor, AppRobot.shown(activity));
        }
        AppRobot.back(activity);
        assertTrue(AppRobot.shown(activity) instanceof HomeFragment);
    }

    /** Save without the permission: a snackbar whose Setting opens the app's settings, no file; the back button goes Home. */
    static void saveWithoutPermission(Activity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRobot.click(activity, R.id.imageSaveBase);
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("External storage permission is necessary", text.getText().toString());
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        TextView action = (TextView) ((ViewGroup) text.getParent()).getChildAt(1);
        assertEquals("Setting", action.getText().toString());
        assertEquals(Color.RED, action.getCurrentTextColor());
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Text Fun").exists());
        AppRobot.click(activity, R.id.imageBackBase);
        assertTrue(AppRobot.shown(activity) instanceof HomeFragment);
    }
}
