/*
 * Robolectric tests of the dialogs that the Image Edit screen opens under the tag "square", and of
 * the Result screen its save leads to. The red photo is opened lazily through edit. open taps a
 * menu item, answers an optional photo pick, and wraps the dialog's result listener. The wrapper
 * records the bitmap it hands back in handed while the editor still receives it. Tests cover
 * recreation, effect and artistic filters, the text collage strip, and sharing the saved file.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import editor.photo.com.imagefilter.GPUImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The dialogs as Image Edit (Home, Image Edit, a red photo) opens them, and the Result screen it saves to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DialogsTest {
    private MainActivity activity;
    private ImageEditFragment editor;
    /**
     * A one-slot array lets the listener lambda store the last handed bitmap; it stays null until
     * a dialog delivers one.
     */
    private final Bitmap[] handed = new Bitmap[1];

    private void edit() throws Exception {
        activity = AppRobot.open(R.id.buttoneffect, photo("p.png", 300, 200, Color.rgb(200, 60, 40)));
        editor = (ImageEditFragment) shown(activity);
    }

    /** Taps the editor's bottom menu item, answers the pick it may start, and keeps what the dialog hands back. */
    private DialogFragment open(int item, File pick) throws Exception {
        // Only the first call opens the editor; later calls in the same test reuse it.
        if (activity == null) edit();
        menu(activity, item);
        if (pick != null) answerPick(activity, pick);
        DialogFragment dialog = dialog();
        // The dialog is taken to be one of these two types. Its own listener is captured before it
        // is replaced, so keep can forward to it.
        final BitmapCallback editorListener = dialog instanceof ShapeDialogFragment
                ? ((ShapeDialogFragment) dialog).resultListener : ((TextImageSetFragment) dialog).resultListener;
        BitmapCallback keep = b -> { handed[0] = b; editorListener.onBitmapReady(b); };
        if (dialog instanceof ShapeDialogFragment) ((ShapeDialogFragment) dialog).resultListener = keep;
        else ((TextImageSetFragment) dialog).resultListener = keep;
        return dialog;
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("square");
    }

    @Test
    public void turningThePhoneClosesTheEffectDialogAndKeepsTheResultScreen() throws Exception {
        open(1, null);
        // Recreating with the effect dialog open drops the dialog but keeps the editor; a second
        // recreation after saving must still show the same saved picture.
        activity = recreate();
        assertNull(dialog());
        assertTrue(shown(activity) instanceof ImageEditFragment);
        click(activity, R.id.imageSaveBase);
        Bitmap picture = savedPicture(activity);
        activity = recreate();
        assertTrue(savedPicture(activity).sameAs(picture));
    }

    @Test
    public void effectFilterThenDoneHandsThePictureToTheEditor() throws Exception {
        ShapeDialogFragment dialog = (ShapeDialogFragment) open(1, null);
        View v = dialog.getView();
        GPUImageView gpu = v.findViewById(R.id.gpuImage);
        RecyclerView list = v.findViewById(R.id.my_recycler_filter);
        assertEquals(15, list.getChildCount());
        for (int i = 0; i < 15; i++) {
            item(list, i);
            // Filters are identified by their fragment shader source, so each of the 15 items must
            // select the shader that FilterFactory builds for the same index.
            assertEquals(FilterFactory.create(activity, i).fragmentShader, gpu.getFilter().fragmentShader);
        }
        Bitmap shown = bitmap(gpu);
        click(v, R.id.doneFilter);
        assertNull(dialog());
        // The editor must show the very bitmap object the dialog handed back, and it must match
        // what the filter view showed before done was tapped.
        assertSame(handed[0], bitmap(editor.photoView));
        assertTrue(bitmap(editor.photoView).sameAs(shown));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "text/collage");
        // Done also writes a file named text/collage under the public Pictures directory, which
        // must decode to the dialog's sourceBitmap.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(dialog.sourceBitmap));
    }

    @Test
    public void artisticEffectsChangeThePhotoAndBackCloses() throws Exception {
        ShapeDialogFragment dialog = (ShapeDialogFragment) open(1, null);
        View v = dialog.getView();
        final ImageView gpu = v.findViewById(R.id.gpuImage);
        RecyclerView list = v.findViewById(R.id.my_recycler_filter);
        click(v, R.id.buttonArtistic);
        assertEquals(8, list.getChildCount());
        final int source = dialog.sourceBitmap.getPixel(10, 10);
        for (int i = 0; i < 8; i++) {
            item(list, i);
            // Each artistic effect is awaited until pixel (10,10) leaves its source colour. Effect
            // 2 inverts RGB and forces full alpha: a source of 0xFFC83C28 has ~source 0x0037C3D7,
            // which becomes 0xFF37C3D7.
            waitFor(() -> bitmap(gpu).getPixel(10, 10) != source);
            if (i == 2) assertEquals(0xFF000000 | ~source, bitmap(gpu).getPixel(10, 10));
        }
        click(v, R.id.backFilterEffect);
        assertNull(dialog());
        Dialog window = open(1, null).getDialog();
        // The system back on the dialog's window closes it, just as the back icon did.
        back(window);
        assertNull(dialog());
    }

    @Test
    public void textCollageRefusesBlankThenCutsEachLetterIntoTheStrip() throws Exception {
        TextImageSetFragment dialog = (TextImageSetFragment) open(3, photo("q.png", 300, 400, Color.rgb(20, 160, 40)));
        View v = dialog.getView();
        EditText text = v.findViewById(R.id.editText);
        View done = v.findViewById(R.id.imageDoneSetImageText);
        text.setText("  ");
        click(v, R.id.buttonDone);
        // Text of only spaces is refused with an error, and the edit panel stays open without the
        // done icon.
        assertEquals("Field is blank", text.getError().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.relativeShowEditText).getVisibility());
        assertNotEquals(View.VISIBLE, done.getVisibility());
        text.setText("Hi");
        click(v, R.id.buttonDone);
        assertEquals("Your Text : Hi", ((TextView) v.findViewById(R.id.textShowSetImage)).getText().toString());
        click(v, R.id.imageDoneSetImageText);
        // Done on the image is tapped twice before the dialog closes and a single sticker reaches
        // the editor.
        click(v, R.id.imageDoneSetImageText);
        assertNull(dialog());
        assertEquals(1, editor.stickerViews.size());
        Bitmap strip = handed[0];
        // Letters are cut in lowercase and placed side by side from x = 1. Where a letter pixel is
        // transparent the strip shows the source pixel at the same x and y, and 0 elsewhere. With
        // widths 50 and 40, the letters span x 1-50 and 51-90 and the strip is 91 wide.
        int left = 1;
        for (char c : "hi".toCharArray()) {
            Bitmap letter = LetterImageLoader.loadPinkLetter(activity, c);
            for (int x = 0; x < letter.getWidth(); x++) {
                for (int y = 0; y < letter.getHeight(); y++) {
                    int inWindow = Color.alpha(letter.getPixel(x, y)) == 0 ? dialog.sourceBitmap.getPixel(x, y) : 0;
                    assertEquals(inWindow, strip.getPixel(left + x, y));
                }
            }
            left += letter.getWidth();
        }
        assertEquals(left, strip.getWidth());
    }

    @Test
    public void resultSharesTheSavedFileOrSaysTheAppIsMissing() throws Exception {
        edit();
        click(activity, R.id.imageSaveBase);
        savedPicture(activity);
        ResultFragment result = (ResultFragment) shown(activity);
        // Idles the main looper for five seconds of virtual time so delayed work on the Result
        // screen runs before sharing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package under the name the first share button targets lets it send. The
        // sent stream must be a content URI under the app's .provider authority whose bytes equal
        // the saved file.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        click(activity, R.id.shareWhatsandroidFB);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(result.filePath).toPath()), in.readAllBytes()));
        }
        shadowOf(activity).clearNextStartedActivities();
        // The second share button's app is not installed, so nothing starts and a snackbar says
        // so; the third button opens a chooser titled share_using.
        click(activity, R.id.shareFbFB);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Facebook app not installed", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        click(activity, R.id.shareOtherFB);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Back from Result returns to HomeFragment, not to the editor.
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
