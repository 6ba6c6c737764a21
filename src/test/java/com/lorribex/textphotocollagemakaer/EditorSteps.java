package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * A person's steps in Fancy Text and Image Edit (Sticker is menu 4, Fancy Text menu 2 in both):
 * taps and drags through the window, one second apart.
 */
class EditorSteps {
    static MainActivity open(int homeButton, File photo) {
        MainActivity a = AppRobot.start(true);
        AppRobot.click(a, homeButton);
        AppRobot.answerPick(a, photo);
        return a;
    }

    /** Down, move and up at points of the view, as the window hands them on. */
    static void drag(Activity a, View v, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float[] p = {x0, y0, x1, y1, x1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], at[0] + p[2 * i], at[1] + p[2 * i + 1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(Activity a, View v, float x, float y) {
        drag(a, v, x, y, x, y);
    }

    /** Taps the item of a list or grid. */
    static void item(Activity a, int list, int position) {
        ViewGroup g = a.findViewById(list);
        View c = g.getChildAt(position);
        tap(a, g, c.getLeft() - g.getScrollX() + c.getWidth() / 2f, c.getTop() - g.getScrollY() + c.getHeight() / 2f);
    }

    static void sticker(Activity a, int tab, int position) {
        item(a, R.id.my_recycler_Bottom, 4);
        item(a, R.id.my_recycler_stickerText, tab);
        item(a, R.id.gridViewGallary, position);
    }

    static void fancy(Activity a, int style, String text) {
        item(a, R.id.my_recycler_Bottom, 2);
        AppRobot.click(a, style);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    /** Sticker dragged to a quarter, fancy text, save; the PNG: size, sticker, letters, no handles. */
    static Bitmap composeAndSave(Activity a, int tab, int sticker, int style, String text, int... letters) throws InterruptedException {
        View base = a.findViewById(R.id.relativeTopSizeBase);
        int w = base.getWidth(), h = base.getHeight();
        EditorSteps.sticker(a, tab, 0);
        drag(a, base, w / 2, h / 2, w / 4, h / 4);
        fancy(a, style, text);
        assertTrue(handles(AppRobot.draw(base)) > 0);
        Bitmap png = save(a);
        assertEquals(w, png.getWidth());
        assertEquals(h, png.getHeight());
        Bitmap s = art(sticker);
        assertEquals(s.getPixel(s.getWidth() / 2, s.getHeight() / 2), png.getPixel(w / 4, h / 4));
        int x = w - 1;
        for (int id : letters) x -= art(id).getWidth();
        x = x / 2 + 1;
        for (int id : letters) {
            Bitmap l = art(id);
            assertEquals(l.getPixel(l.getWidth() / 6, l.getHeight() / 2), png.getPixel(x + l.getWidth() / 6, h / 2));
            x += l.getWidth();
        }
        assertEquals(0, handles(png));
        return png;
    }

    /** Saves and waits for the Result screen, which has the written picture and its path. */
    static Bitmap save(Activity a) throws InterruptedException {
        AppRobot.click(a, R.id.imageSaveBase);
        for (int i = 0; i < 200 && !(AppRobot.shown(a) instanceof ResultFragment); i++) {
            Thread.sleep(10);
            AppRobot.idle();
        }
        ResultFragment result = (ResultFragment) AppRobot.shown(a);
        File file = new File(result.filePath);
        assertTrue(file.getName().matches("image\\d+\\.png"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Text Fun"), file.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertTrue(png.sameAs(result.bitmap));
        return png;
    }

    static Bitmap art(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageViewPhotoText)).getDrawable()).getBitmap();
    }

    /** Pixels of a handle colour: StickerView's delete (red) and scale (blue) circles. */
    static int handles(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int c : p) if (c == Color.RED || c == Color.BLUE) n++;
        return n;
    }

    /** Save without permission: the snackbar, whose Setting opens the app's details; then the back button. */
    static void saveWithoutPermission(Activity a) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRobot.click(a, R.id.imageSaveBase);
        TextView text = a.findViewById(R.id.snackbar_text);
        assertEquals("External storage permission is necessary", text.getText().toString());
        TextView action = (TextView) ((ViewGroup) text.getParent()).getChildAt(1);
        assertEquals("Setting", action.getText().toString());
        action.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Text Fun").exists());
        AppRobot.click(a, R.id.imageBackBase);
        assertTrue(AppRobot.shown(a) instanceof HomeFragment);
    }

    /** Pairs of menu position and the panel it opens: Back closes each, then goes Home. */
    static void backClosesPanelsThenGoesHome(Activity a, int... menuAndPanel) {
        Class<?> editor = AppRobot.shown(a).getClass();
        for (int i = 0; i < menuAndPanel.length; i += 2) {
            item(a, R.id.my_recycler_Bottom, menuAndPanel[i]);
            assertEquals(View.VISIBLE, a.findViewById(menuAndPanel[i + 1]).getVisibility());
            AppRobot.back(a);
            assertEquals(View.GONE, a.findViewById(menuAndPanel[i + 1]).getVisibility());
            assertSame(editor, AppRobot.shown(a).getClass());
        }
        AppRobot.back(a);
        assertTrue(AppRobot.shown(a) instanceof HomeFragment);
    }

    /**
     * Two stickers: a tap on the first selects it, a tap on the photo deselects it, its delete
     * handle removes it.
     */
    static void stickerGestures(Activity a) {
        View base = a.findViewById(R.id.relativeTopSizeBase);
        ViewGroup place = a.findViewById(R.id.stickerPlace);
        float w = base.getWidth(), h = base.getHeight(), r = art(R.drawable.sticker_food1).getWidth() / 2f;
        sticker(a, 0, 0);
        drag(a, base, w / 2, h / 2, w / 4, h / 4);
        sticker(a, 0, 1);
        assertEquals(Color.RED, AppRobot.draw(base).getPixel((int) (w / 2 - r), (int) (h / 2 - r)));
        tap(a, base, w / 4, h / 4);
        Bitmap drawn = AppRobot.draw(base);
        assertEquals(Color.RED, drawn.getPixel((int) (w / 4 - r), (int) (h / 4 - r)));
        assertFalse(drawn.getPixel((int) (w / 2 - r), (int) (h / 2 - r)) == Color.RED);
        tap(a, base, 5, h - 5);
        assertEquals(0, handles(AppRobot.draw(base)));
        tap(a, base, w / 4, h / 4);
        tap(a, base, w / 4 - r, h / 4 - r);
        assertEquals(1, place.getChildCount());
        assertEquals(art(R.drawable.sticker_food2).getPixel((int) r, (int) r), AppRobot.draw(base).getPixel((int) (w / 2), (int) (h / 2)));
    }
}
