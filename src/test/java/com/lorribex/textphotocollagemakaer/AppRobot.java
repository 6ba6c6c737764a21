package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person and the host do in the tests: start the app, grant storage, make a photo, answer
 * the gallery pick with it (the picker and the media provider's "_data" row are the host's part),
 * tap, press Back, and look at what a view draws.
 */
class AppRobot {
    static final String PICKS = "test.picks";

    /** The media provider's part: the picked Uri's "_data" row is the path after the Uri's authority. */
    public static class PickProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Robolectric.setupContentProvider(PickProvider.class, PICKS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo file of the given size, in one colour with a white square in its middle. */
    static File photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(width / 3, height / 3, width * 2 / 3, height * 2 / 3);
        canvas.drawColor(Color.WHITE);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger's tap at a fraction of the view's width and height, once the screen has laid out; waits out what the tap posts. */
    static void tap(Activity activity, View view, float fx, float fy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + fx * view.getWidth(), y = at[1] + fy * view.getHeight();
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the item at the position in a list, grid or menu. */
    static void item(Activity activity, int listId, int position) {
        tap(activity, ((ViewGroup) activity.findViewById(listId)).getChildAt(position), .5f, .5f);
    }

    /** Answers the gallery pick that the screen started; a null file cancels it. */
    static void answerPick(Activity activity, File picked) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent data = picked == null ? null : new Intent().setData(Uri.parse("content://" + PICKS + picked.getAbsolutePath()));
        shadow.receiveResult(request.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    /** The one picture saved as Text Fun/image<millis>.png, which the Result screen shows and shares. */
    static Bitmap savedPicture(Activity activity) {
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Text Fun").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("image\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        ResultFragment result = (ResultFragment) shown(activity);
        assertEquals(saved[0].getPath(), result.filePath);
        assertTrue(((BitmapDrawable) result.previewView.getDrawable()).getBitmap().sameAs(picture));
        return picture;
    }

    /** The first food sticker, unscaled, centred at (x, y), without its edit handles at its corners. */
    static void assertFoodSticker(Bitmap picture, int x, int y) {
        assertEquals(Color.rgb(230, 60, 60), picture.getPixel(x, y));
        assertNotEquals(Color.RED, picture.getPixel(x - 48, y - 48));
        assertNotEquals(Color.BLUE, picture.getPixel(x + 48, y + 48));
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Presses and releases the Back key, as the window hands it on. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** What the view draws, as a bitmap of its size. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
