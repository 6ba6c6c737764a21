package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person and the host do in the tests: start the app, grant storage, make a photo, answer
 * the gallery pick with it (the picker and the media provider's "_data" row are the host's part),
 * tap and drag through the window, press Back, look at what a view draws; then the jobs that
 * several editors share.
 */
class AppRobot {
    /**
     * Authority of PickProvider; answerPick builds the picked Uris with it.
     */
    static final String PICKS = "test.picks";

    /** The media provider's part: the picked Uri's "_data" row is the path after the Uri's authority. */
    public static class PickProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the projection and the selection and always returns one row.
         */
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

    /**
     * The app started last; recreate acts on it, so start must come first.
     */
    private static ActivityController<MainActivity> app;

    static MainActivity start(boolean granted) {
        // Granted before the activity is built, so its first checks already see the permissions.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Registered before the activity starts, so a pick answered later can be resolved.
        Robolectric.setupContentProvider(PickProvider.class, PICKS);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return app.get();
    }

    /** The system re-creates the screen, as on turning the phone, from its saved state. */
    static MainActivity recreate() {
        app.recreate();
        idle();
        return app.get();
    }

    /** Starts the app with storage granted, presses the Home button and picks the photo. */
    static MainActivity open(int homeButton, File photo) {
        MainActivity activity = start(true);
        click(activity, homeButton);
        answerPick(activity, photo);
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until done, giving the app's own threads time; fails if it never is. */
    static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms, about 5 s of real time, so the app's background threads run
        // while the main looper drains what they post.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle();
        }
        // Checks once more, so a condition met on the last round still passes.
        assertTrue(done.getAsBoolean());
    }

    /** A photo file of the given size, in one colour with a white square in its middle. */
    static File photo(String name, int width, int height, int color) throws IOException {
        // A 300x200 photo gets its square from (100, 66) to (200, 133).
        return photo(name, width, height, color, Color.WHITE, width / 3, height / 3, width * 2 / 3, height * 2 / 3);
    }

    /** A photo file of the given size, in one colour with a rectangle of another. */
    static File photo(String name, int width, int height, int color, int inside, int left, int top, int right, int bottom) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        // drawColor fills only the clip, which makes the rectangle.
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(inside);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // Creates DCIM on fresh storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * A finger put down at a point of the view (in its pixels), moved to another and lifted, as the
     * view's window (the activity's or a dialog's) hands it on, once the screen has laid out.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // Lets layout and delayed work settle before the first event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int[] at = new int[2];
        // The root takes window coordinates, hence the view's offset.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A midway move, so the view sees motion even on a tap, where the move covers no distance.
        float[][] steps = {{MotionEvent.ACTION_DOWN, x0, y0}, {MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2},
                {MotionEvent.ACTION_MOVE, x1, y1}, {MotionEvent.ACTION_UP, x1, y1}};
        for (float[] s : steps) {
            // All events share one down time and one event time.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, (int) s[0], at[0] + s[1], at[1] + s[2], 0));
        }
        // Runs delayed callbacks, such as a click posted when the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void tap(View view, float x, float y) {
        // Start and end are the same, so the moves stay within touch slop.
        drag(view, x, y, x, y);
    }

    /** Taps the middle of the item at the position in a list, grid or menu, a RecyclerView's scrolled into sight. */
    static void item(ViewGroup list, int position) {
        // position is the index among the children laid out, which equals the adapter position
        // only when the list starts at its first item.
        View child = list.getChildAt(position);
        if (list instanceof RecyclerView) list.scrollTo(child.getLeft(), child.getTop());
        // Subtracting the scroll turns the child's layout position into where it shows on screen.
        tap(list, child.getLeft() - list.getScrollX() + child.getWidth() / 2f, child.getTop() - list.getScrollY() + child.getHeight() / 2f);
    }

    static void item(Activity activity, int listId, int position) {
        item((ViewGroup) activity.findViewById(listId), position);
    }

    /** Taps the item of an editor's bottom menu. */
    static void menu(Activity activity, int position) {
        item(activity, R.id.my_recycler_Bottom, position);
    }

    /** Opens the editor's sticker menu, then taps the tab and the sticker in the grid. */
    static void sticker(Activity activity, int stickerMenu, int tab, int position) {
        menu(activity, stickerMenu);
        item(activity, R.id.my_recycler_stickerText, tab);
        item(activity, R.id.gridViewGallary, position);
    }

    /** Presses a fancy text style, types the word into the dialog and presses Ok (or Cancel). */
    static void fancyText(Activity activity, int styleButton, String word, boolean ok) {
        click(activity, styleButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(word);
        // The dialog's view must be the EditText that the style opens.
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Answers the gallery pick that the screen started; a null file cancels it. */
    static void answerPick(Activity activity, File picked) {
        ShadowActivity shadow = shadowOf(activity);
        // The screen must have started an activity for result; this answers the next one.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The Uri's path is the file's absolute path, which PickProvider returns as "_data".
        Intent data = picked == null ? null : new Intent().setData(Uri.parse("content://" + PICKS + picked.getAbsolutePath()));
        shadow.receiveResult(request.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    /** Waits for the Result screen; the one picture saved as Text Fun/image<millis>.png, which it shows and shares. */
    static Bitmap savedPicture(Activity activity) {
        waitFor(() -> shown(activity) instanceof ResultFragment);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Text Fun").listFiles();
        // Exactly one file, so the Text Fun folder must be empty before the save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("image\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        ResultFragment result = (ResultFragment) shown(activity);
        assertEquals(saved[0].getPath(), result.filePath);
        // The preview shows a bitmap with the same pixels as the saved file.
        assertTrue(bitmap(result.previewView).sameAs(picture));
        return picture;
    }

    /** Saves the canvas, whose sticker is in edit: the picture is the canvas's size, without the edit handles. */
    static Bitmap save(Activity activity) {
        View canvas = activity.findViewById(R.id.relativeTopSizeBase);
        // The sticker in edit has handles drawn before the save; none in the file shows that
        // saving leaves them out.
        assertTrue(handles(draw(canvas)) > 0);
        click(activity, R.id.imageSaveBase);
        Bitmap picture = savedPicture(activity);
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());
        assertEquals(0, handles(picture));
        return picture;
    }

    /** The sticker, unscaled, centred at (x, y), without its edit handles at its corners. */
    static void assertSticker(Bitmap picture, int drawable, int x, int y) {
        Bitmap sticker = art(drawable);
        // Half the width serves both axes, so this fits square art; the corners checked are where
        // the delete and scale handles draw.
        int half = sticker.getWidth() / 2;
        assertEquals(sticker.getPixel(half, half), picture.getPixel(x, y));
        assertNotEquals(Color.RED, picture.getPixel(x - half, y - half));
        assertNotEquals(Color.BLUE, picture.getPixel(x + half, y + half));
    }

    /** Pixels of a handle colour: StickerView's delete (red) and scale (blue) circles. */
    static int handles(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        // Exact matches only: anti-aliased edge pixels of a circle are not counted, but pure red
        // or blue in the art is.
        for (int p : pixels) if (p == Color.RED || p == Color.BLUE) count++;
        return count;
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Presses and releases the Back key, as the window (an activity's or a dialog's) hands it on. */
    static void back(Window.Callback window) {
        // Both down and up are sent, since Back acts on the key's release.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** What the view draws, as a bitmap of its size. */
    static Bitmap draw(View view) {
        // The view must be laid out first, because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap canvas(Activity activity) {
        return draw(activity.findViewById(R.id.relativeTopSizeBase));
    }

    /** The bitmap an ImageView shows. */
    static Bitmap bitmap(View imageView) {
        // The drawable must be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    static Bitmap photoShown(Activity activity) {
        return bitmap(activity.findViewById(R.id.imageViewPhotoText));
    }

    static Bitmap art(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
    }

    /** Save without the permission: a snackbar whose Setting opens the app's settings, no file; the back button goes Home. */
    static void saveWithoutPermission(Activity activity) {
        Fragment editor = shown(activity);
        // Only writing is denied, so the read grant stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.imageSaveBase);
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("External storage permission is necessary", text.getText().toString());
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        // The snackbar's second child is its action button.
        TextView action = (TextView) ((ViewGroup) text.getParent()).getChildAt(1);
        assertEquals("Setting", action.getText().toString());
        assertEquals(Color.RED, action.getCurrentTextColor());
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // No folder means nothing was written.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Text Fun").exists());
        assertSame(editor, shown(activity));
        click(activity, R.id.imageBackBase);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    /** A file where the Text Fun folder goes, so the PNG can't be written: the editor says so and stays. */
    static void saveFails(Activity activity, int saveButton) throws IOException {
        Fragment editor = shown(activity);
        // A plain file named Text Fun, so the PNG cannot go inside it; nothing by that name may
        // exist beforehand.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Text Fun").createNewFile());
        click(activity, saveButton);
        ArrayList<View> said = new ArrayList<>();
        waitFor(() -> {
            // findViewsWithText adds matches to said, and the wait ends when one shows.
            activity.getWindow().getDecorView().findViewsWithText(said, "Image Not Saved", View.FIND_VIEWS_WITH_TEXT);
            return !said.isEmpty();
        });
        assertSame(editor, shown(activity));
    }

    /** Pairs of menu position and the panel it opens: Back closes each, then goes Home. */
    static void backClosesPanelsThenGoesHome(Activity activity, int... menuAndPanel) {
        Fragment editor = shown(activity);
        for (int i = 0; i < menuAndPanel.length; i += 2) {
            menu(activity, menuAndPanel[i]);
            assertEquals(View.VISIBLE, activity.findViewById(menuAndPanel[i + 1]).getVisibility());
            back(activity);
            // Every listed panel, not only the one just opened, must be gone after each Back. The
            // arguments must come in pairs.
            for (int j = 1; j < menuAndPanel.length; j += 2) {
                assertEquals(View.GONE, activity.findViewById(menuAndPanel[j]).getVisibility());
            }
            assertSame(editor, shown(activity));
        }
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    /**
     * Two food stickers: the first, dragged to a quarter, is tapped back into edit, scaled by its
     * handle, deselected by a tap on the photo, and deleted by its handle.
     */
    static void stickerGestures(Activity activity, int stickerMenu) {
        View base = activity.findViewById(R.id.relativeTopSizeBase);
        ViewGroup place = activity.findViewById(R.id.stickerPlace);
        float w = base.getWidth(), h = base.getHeight(), r = art(R.drawable.sticker_food1).getWidth() / 2f;
        sticker(activity, stickerMenu, 0, 0);
        // Moves the first sticker's centre from the middle to (w/4, h/4).
        drag(base, w / 2, h / 2, w / 4, h / 4);
        sticker(activity, stickerMenu, 0, 1);
        // The new sticker, at the middle, is in edit, and the first no longer shows its handle.
        assertEquals(Color.RED, canvas(activity).getPixel((int) (w / 2 - r), (int) (h / 2 - r)));
        assertNotEquals(Color.RED, canvas(activity).getPixel((int) (w / 4 - r), (int) (h / 4 - r)));
        tap(base, w / 4, h / 4);
        // Tapping the first sticker puts it back in edit, and the second loses its handles.
        assertEquals(Color.RED, canvas(activity).getPixel((int) (w / 4 - r), (int) (h / 4 - r)));
        assertNotEquals(Color.RED, canvas(activity).getPixel((int) (w / 2 - r), (int) (h / 2 - r)));
        // Moves the handle from (r, r) to (2r, 2r) off the centre: scale 2 and no turn. The
        // sticker now reaches 2r from its centre on each side, so points at 1.2r lie inside it.
        drag(base, w / 4 + r, h / 4 + r, w / 4 + 2 * r, h / 4 + 2 * r);
        int red = art(R.drawable.sticker_food1).getPixel((int) r, (int) r);
        assertEquals(red, canvas(activity).getPixel((int) (w / 4 - 1.2f * r), (int) (h / 4)));
        assertEquals(red, canvas(activity).getPixel((int) (w / 4 + 1.2f * r), (int) (h / 4)));
        // A tap on the photo, off every sticker, takes all of them out of edit.
        tap(base, 5, h - 5);
        assertEquals(0, handles(canvas(activity)));
        tap(base, w / 4, h / 4);
        // The scaled sticker's delete handle, 2r up and left of its centre.
        tap(base, w / 4 - 2 * r, h / 4 - 2 * r);
        assertEquals(1, place.getChildCount());
        assertNotEquals(red, canvas(activity).getPixel((int) (w / 4), (int) (h / 4)));
        // Only the second sticker remains, still at the middle.
        assertEquals(art(R.drawable.sticker_food2).getPixel((int) r, (int) r), canvas(activity).getPixel((int) (w / 2), (int) (h / 2)));
    }

    /** Photo Text and Text Collage: colour 11 and a heart on the 300x200 photo's 1233x822 canvas, saved. */
    static Bitmap saveColourAndHeart(Activity activity, int backgroundMenu, int stickerMenu) {
        menu(activity, backgroundMenu);
        item(activity, R.id.my_recycler_color_back, 11);
        sticker(activity, stickerMenu, 1, 0);
        Bitmap saved = save(activity);
        // The 300x200 photo fitted to a width of 1233 px: 1233 x 2/3 = 822.
        assertEquals(1233, saved.getWidth());
        assertEquals(822, saved.getHeight());
        assertEquals(0xFF3939E5, saved.getPixel(5, 5));
        // The heart is placed at the canvas centre, (616, 411).
        assertSticker(saved, R.drawable.sticker_love1, 616, 411);
        return saved;
    }

    /** Fancy Text and Image Edit: a sticker dragged to a quarter, fancy text, saved; the letters side by side in the middle. */
    static Bitmap composeAndSave(Activity activity, int tab, int sticker, int style, String text, int... letters) {
        View base = activity.findViewById(R.id.relativeTopSizeBase);
        int w = base.getWidth(), h = base.getHeight();
        // Editors that use this must have stickers at menu position 4 and fancy text at 2.
        sticker(activity, 4, tab, 0);
        drag(base, w / 2, h / 2, w / 4, h / 4);
        menu(activity, 2);
        fancyText(activity, style, text, true);
        Bitmap png = save(activity);
        assertSticker(png, sticker, w / 4, h / 4);
        // The letters are centred: with w = 1233 and letters 100 and 120 wide, x = (1232 - 220) /
        // 2 + 1 = 507.
        int x = w - 1;
        for (int id : letters) x -= art(id).getWidth();
        x = x / 2 + 1;
        for (int id : letters) {
            Bitmap letter = art(id);
            // Samples each letter at a sixth of its width and half its height.
            assertEquals(letter.getPixel(letter.getWidth() / 6, letter.getHeight() / 2), png.getPixel(x + letter.getWidth() / 6, h / 2));
            x += letter.getWidth();
        }
        return png;
    }

    /** A 200x300 gallery photo refits the canvas; the blur slider's start shows it unblurred; then big_bg1. */
    static void backgrounds(Activity activity, int galleryMenu, int blurMenu, IntSupplier radius, Supplier<Bitmap> current) throws IOException {
        View canvas = activity.findViewById(R.id.relativeTopSizeBase), bar = activity.findViewById(R.id.seekbarBlur);
        menu(activity, galleryMenu);
        answerPick(activity, photo("q.png", 200, 300, Color.BLUE));
        assertEquals(Color.BLUE, photoShown(activity).getPixel(5, 5));
        // 1233 x 300 / 200 = 1849.5, which is kept as 1849.
        assertEquals(1849, canvas.getLayoutParams().height);
        menu(activity, blurMenu);
        // Dragged to the bar's left end: radius 0, and the same Bitmap object stays shown.
        drag(bar, bar.getWidth() - 30, 20, 0, 20);
        assertEquals(0, radius.getAsInt());
        assertSame(current.get(), photoShown(activity));
        // Dragged to the right end: the radius reaches 25 and a new bitmap is shown.
        drag(bar, 30, 20, bar.getWidth(), 20);
        assertEquals(25, radius.getAsInt());
        assertNotSame(current.get(), photoShown(activity));
        menu(activity, 1);
        item(activity, R.id.my_recycler_image_back, 0);
        assertEquals(art(R.drawable.big_bg1).getPixel(5, 5), photoShown(activity).getPixel(5, 5));
        // big_bg1 refits the canvas to a height of 1644.
        assertEquals(1644, canvas.getLayoutParams().height);
    }

    /** The picked photo goes to the text collage dialog, whose result becomes a sticker. */
    static TextImageSetFragment textCollage(Activity activity, int menu, File photo, Bitmap result) {
        menu(activity, menu);
        answerPick(activity, photo);
        assertEquals(photo.getPath(), ImagePaths.currentPath);
        // The dialog is found by its tag "square".
        TextImageSetFragment dialog = (TextImageSetFragment) activity.getFragmentManager().findFragmentByTag("square");
        // The result goes straight to the dialog's listener.
        dialog.resultListener.onBitmapReady(result);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickerPlace)).getChildCount());
        return dialog;
    }
}
