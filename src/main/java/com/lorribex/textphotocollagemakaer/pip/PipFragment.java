/*
 * Runs a picture-in-picture photo editor screen. A photo is loaded from the path in ImagePaths and
 * shown sharp inside a framed window, over a blurred copy of itself, and it can be decorated with
 * stickers and letter-image text. onCreate builds the adapters and resource tables. onCreateView
 * then binds the views and wires the bottom menu, style, fancy-text and sticker panels in that
 * order, because that wiring reads those adapters. applyPipStyle rebuilds the layered frame from
 * two shared bitmaps: currentBitmap feeds the blurred backdrop and sourceBitmap the sharp inner
 * photo. Saving draws the topSizeBase container into a bitmap on the UI thread, writes it as a PNG
 * in the background and opens ResultFragment with the file path.
 */
package com.lorribex.textphotocollagemakaer.pip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorribex.textphotocollagemakaer.R;
import com.lorribex.textphotocollagemakaer.TextImageSetFragment;
import com.lorribex.textphotocollagemakaer.HomeFragment;
import com.lorribex.textphotocollagemakaer.ShapeDialogFragment;
import com.lorribex.textphotocollagemakaer.ResultFragment;
import com.lorribex.textphotocollagemakaer.StickerView;
import com.lorribex.textphotocollagemakaer.ImagePaths;
import com.lorribex.textphotocollagemakaer.ColorAdapter;
import com.lorribex.textphotocollagemakaer.ImageTouchListener;
import com.lorribex.textphotocollagemakaer.MenuAdapter;
import com.lorribex.textphotocollagemakaer.BitmapCallback;
import com.lorribex.textphotocollagemakaer.PermissionUtils;
import com.lorribex.textphotocollagemakaer.GalleryAdapter;
import com.lorribex.textphotocollagemakaer.RecyclerItemClickListener;
import com.lorribex.textphotocollagemakaer.BigBackgroundAdapter;
import com.lorribex.textphotocollagemakaer.BackgroundAdapter;
import com.lorribex.textphotocollagemakaer.StickerResources;
import com.lorribex.textphotocollagemakaer.StickerTextAdapter;
import com.lorribex.textphotocollagemakaer.LetterImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends the platform android.app.Fragment, so transactions go through getFragmentManager rather
 * than the support library's manager. The editor's state sits in the fields below and is shared by
 * the many anonymous listeners created while the view is set up.
 */
public class PipFragment extends Fragment
{
    /**
     * currentBitmap is what the blurred backdrop and the masked foreground are built from, and
     * sourceBitmap is the sharp photo fitted into the inner window. Both start as the same
     * screen-fitted image in bindViews. They diverge when a big background replaces currentBitmap
     * or when the Effect dialog replaces sourceBitmap.
     */
    Bitmap currentBitmap, sourceBitmap;
    /**
     * Holds the last text entered in the fancy-text dialog after trimming. The sticker is built
     * from a local copy, so the "ab" fallback for empty input never lands in this field.
     */
    String fancyText;
    /**
     * Path of the last saved PNG. SaveImageTask writes it in the background, onPostExecute reads
     * it, and openResultFragment resets it to null once it has been handed over.
     */
    String savedImagePath;
    /**
     * Set true only by the Gallery menu item and false by Select PIP. setPhotoPath reloads and
     * restyles the photo only while it is true, so a picked path is otherwise just recorded in
     * ImagePaths.
     */
    boolean applyEffect = false;
    /**
     * Supplies the per-style X and Y offsets, in 700-high design units, that applyPipStyle scales
     * into a translation for the sharp photo.
     */
    PipSettings pipSettings;


    /**
     * Resource ids of the full-size backdrop images, filled in onCreate. A click at position n in
     * the backdrop strip decodes entry n, and the strip's adapter is built from this same array,
     * so the indices always line up.
     */
    public Integer[] bigBackgrounds = new Integer[]{};

    /**
     * Shows the sticker images of the chosen category, laid out by setupGridView as four fixed
     * columns.
     */
    private GridView gridView;
    /**
     * frameBack receives the blurred photo stretched to the frame, and frameFore receives the same
     * blurred image cut to the style's mask.
     */
    FrameLayout frameBack, frameFore;
    /**
     * The container whose drawing becomes the saved image. bindViews sizes it to exactly the
     * scaled photo's width and height.
     */
    RelativeLayout topSizeBase;

    /**
     * Color values read from the color array resource; they are only handed to a ColorAdapter
     * created in onCreate.
     */
    int[] colorArray;

    StickerTextAdapter stickerTextAdapter;
    /**
     * Stickers in the order they were added. onTop moves an entry to the end of this list, while
     * the views themselves stay children of stickerContainer.
     */
    public ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode. It is null until the first sticker is added, and
     * afterwards it changes only through setCurrentSticker or the onEdit callback.
     */
    public StickerView currentSticker;
    /**
     * Parent view of every StickerView; addSticker adds children here and the delete callback
     * removes them.
     */
    RelativeLayout stickerContainer;
    /**
     * fancyTextLayout, stickerLayout and backgroundLayout are the three slide-up panels. Each menu
     * action hides the panels it does not own, and the back key closes them one at a time.
     */
    RelativeLayout fancyTextLayout;
    private RelativeLayout stickerLayout;
    /**
     * Both sizes are set in bindViews: the display width, and the display height minus three
     * action-bar heights. applyPipStyle sizes the frame from these, so it must not run before
     * bindViews has filled them.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Adapters are created in onCreate and attached to the recyclers during onCreateView; the
     * recycler setup methods assume they already exist.
     */
    BackgroundAdapter backgroundAdapter;
    BigBackgroundAdapter bigBackgroundAdapter;
    MenuAdapter menuAdapter;
    RelativeLayout backgroundLayout;

    /**
     * Icons for the six bottom-menu items, paired by index with the titles built in onCreate.
     * Positions 0 to 5 are the cases handled in setupBottomMenu.
     */
    public Integer[] menuIcons = new Integer[]{};
    /**
     * imgDisplay shows the sharp photo and is moved by translation to the style's window position.
     * image2PIP shows the style's frame art produced by multiplyWithDrawable.
     */
    ImageView imgDisplay, image2PIP;
    /**
     * Loaded once in onCreate and reused each time a panel is opened.
     */
    Animation sliderUpAnimation;
    /**
     * Index of the chosen frame style, 0 to 35, matching the cases in applyPipStyle. It is kept so
     * that a new gallery photo or a new backdrop reuses the same style.
     */
    int pipStyleIndex = 0;
    StickerResources stickerResources;
    GalleryAdapter galleryAdapter;
    /**
     * Pixel height reserved three times out of the display height. It is 100 unless the theme
     * resolves actionBarSize, and bindViews sets it before computing screenHeight.
     */
    int actionBarHeight;
    /**
     * Which sticker set the grid shows: 0 food, 1 love, 2 text, 3 smile, 4 fun. A grid click reads
     * it to choose the array that matches the adapter's positions.
     */
    int stickerCategory = 0;
    /**
     * Column width in pixels computed by setupGridView from the screen width and an 8 dp gap.
     */
    private int galleryColumnWidth;
    /**
     * Letter style passed to LetterImageLoader. The five fancy-text buttons set it to 0 to 4 just
     * before the dialog opens, and buildFancyBitmap reads it on Ok.
     */
    private int fancyStyleIndex = 0;

    /**
     * Thumbnails for the 36 frame styles. Position n in this list is passed as styleIndex n to
     * applyPipStyle, so entry n shows style n.
     */
    public Integer[] previewPips = new Integer[]{};



    /**
     * Cuts the image to the shape of a drawable. The drawable is scaled to the image's size and
     * drawn with DST_IN, which keeps the image's colors and multiplies their alpha by the mask's
     * alpha, so transparent mask areas become transparent. For example, a 997 x 1416 image and a
     * 300 x 400 mask resource give a 997 x 1416 result. The input image is left untouched and the
     * scaled mask is recycled after use.
     */
    private Bitmap maskWithDrawable(Bitmap image, int drawableId) {

        // Scaling the mask to the exact image size lines its pixels up one to one with the image.
        // Any other size would shift or crop the cut-out.
        Bitmap mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), drawableId), image.getWidth(), image.getHeight(), true);
        // A fresh ARGB_8888 target keeps an alpha channel for the cut, even when the input image
        // has none.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Order matters: the image is laid down first without blending, and only then does the
        // mask act on it as the destination.
        mCanvas.drawBitmap(image, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        mask.recycle();
        return result;

    }


    /**
     * Blends a drawable over the image with MULTIPLY, which darkens each channel by the drawable's
     * color, and transparent areas of either input stay see-through. In applyPipStyle the image is
     * a style's scaled mask and the drawable is that style's frame art, which together produce the
     * picture for image2PIP. The output keeps the image's size, the drawable is stretched to fit,
     * and the scaled copy is recycled.
     */
    private Bitmap multiplyWithDrawable(Bitmap image, int drawableId) {

        Bitmap mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), drawableId), image.getWidth(), image.getHeight(), true);
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        mCanvas.drawBitmap(image, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        mask.recycle();
        return result;

    }

    /**
     * Builds a horizontal strip of letter images. It starts from the ic_rename drawable and
     * appends one piece per character: a blank image for whitespace, and otherwise
     * LetterImageLoader's image in the current fancyStyleIndex. For "ab" the strip is the start
     * image, then a, then b. Its height follows the last piece appended, because appendBitmap
     * takes the height of the piece it adds. A character whose image fails to load is dropped and
     * the loop moves on.
     */
    private Bitmap buildFancyBitmap(String fancyText) {
        // The strip begins with this image, so even text whose letters all fail still returns a
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);
        int i = 0;
        while (i < fancyText.length()) {
            try {
                // Whitespace becomes a blank image, so words keep their gap in the strip instead
                // of running together.
                Bitmap singleLetterBitmap = Character.isWhitespace(fancyText.charAt(i)) ? BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image) : LetterImageLoader.loadSetLetter(getActivity(), fancyText.charAt(i), fancyStyleIndex);
                bitmap = appendBitmap(bitmap, singleLetterBitmap);
            } catch (Exception e) {
            }
            // i advances even when a letter fails, so that character is skipped.
            i++;
        }
        return bitmap;
    }

    /**
     * Checks a picked file path and, when the Gallery item started the pick, loads it as the new
     * photo. A missing file shows "File not found" and an empty file shows "Image not available";
     * in both cases the stored paths and bitmaps stay as they were. A non-empty file is recorded
     * in ImagePaths as both the current and the original path, even when applyEffect is false.
     */
    private void setPhotoPath(String photoPath) {
        Toast toast = null;
        File f = new File(photoPath);

        // One toast is created up front with the missing-file text. Its text is swapped for the
        // empty-file case, so a single object serves both messages.
        toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (f.exists()) {
            if (f.length() == 0) {
                toast.setText("Image not available");
                toast.show();
            } else {
                ImagePaths.currentPath = null;
                ImagePaths.currentPath = photoPath;
                ImagePaths.originalPath = photoPath;
                // Both bitmaps are reset to the new photo, so a backdrop chosen earlier is dropped
                // and the blur again comes from the photo itself. applyPipStyle with true then
                // repositions and refills the inner window for the current style.
                if (applyEffect) {
                    sourceBitmap = loadBitmap(photoPath);
                    sourceBitmap = scaleToScreen(sourceBitmap);
                    currentBitmap = sourceBitmap;
                    applyPipStyle(pipStyleIndex, true);
                }
            }
        } else {
            toast.show();
        }


    }

    /**
     * Lays the sticker grid out as four fixed columns with 8 dp gaps. The width left after five
     * gaps (both edges and the three between columns) is split four ways. At 1080 px width and a
     * density of 2.625 the padding is 21 px, and each column is (1080 - 105) / 4 = 243 px after
     * truncation. NO_STRETCH keeps that width rather than letting the grid widen the columns to
     * fill spare space.
     */
    private void setupGridView() {
        try {
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());

            // The parentheses count the gaps: four columns need one gap on each edge plus three
            // between them, five in all.
            galleryColumnWidth = (int) ((getScreenWidth() - ((4 + 1) * padding)) / 4);

            gridView.setNumColumns(4);
            gridView.setColumnWidth(galleryColumnWidth);

            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setPadding((int) padding, (int) padding, (int) padding,
                    (int) padding);

            gridView.setHorizontalSpacing((int) padding);
            gridView.setVerticalSpacing((int) padding);
        } catch (Exception e) {

        }


    }

    /**
     * Asks for read and write storage access under request code 500, the code handled by the first
     * case of onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
    }

    /**
     * Returns a blurred copy of the bitmap using RenderScript's intrinsic Gaussian blur; the input
     * is never changed. The radius is in pixels, and ScriptIntrinsicBlur accepts values above 0 up
     * to 25, which is the value bindViews and applyPipStyle pass. A null input returns null. If
     * any RenderScript step throws, the copy comes back unblurred, so a caller that passes an
     * image always gets one back.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }

        // The mutable copy serves both as the output allocation's backing bitmap and as the
        // fallback result, which is why it is made before the try.
        Bitmap outputBitmap = bitmap.copy(bitmap.getConfig(), true);

        try {
            // A new RenderScript context is created for each call and destroyed once the blur is
            // copied out.
            RenderScript rs = RenderScript.create(getActivity());
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createFromBitmap(rs, outputBitmap);

            // U8_4 is the four-bytes-per-pixel element, which matches ARGB_8888 bitmaps such as
            // those produced by loadBitmap.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.forEach(output);
            // copyTo writes the blurred pixels back into outputBitmap. Without it the returned
            // bitmap would still hold the plain copy.
            output.copyTo(outputBitmap);
            rs.destroy();
        } catch (Exception e) {

        }
        return outputBitmap;
    }

    /**
     * Joins two bitmaps side by side. The result is as wide as both together and as tall as
     * smallBitmap, with mFinalResult at the left and smallBitmap starting at x equal to
     * mFinalResult's width. A 48 x 48 start and a 100 x 120 letter give 148 x 120, with the start
     * image at the top. A first bitmap taller than smallBitmap is cut off at the bottom. Any
     * failure, such as a null argument, returns null.
     */
    public Bitmap appendBitmap(Bitmap mFinalResult, Bitmap smallBitmap) {
        Bitmap bmpWithBorder = null;
        try {
            bmpWithBorder = Bitmap.createBitmap(mFinalResult.getWidth() + smallBitmap.getWidth(), smallBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmpWithBorder);
            canvas.drawBitmap(mFinalResult, 0f, 0f, null);
            // The second bitmap is placed exactly at the first one's right edge, so the pieces
            // touch without overlap or gap.
            canvas.drawBitmap(smallBitmap, mFinalResult.getWidth(), 0f, null);
            return bmpWithBorder;
        } catch (Exception e) {

        }
        return bmpWithBorder;
    }


    /**
     * Decodes a file as ARGB_8888 and turns it upright according to its EXIF orientation tag. Tags
     * meaning 90, 180 or 270 degrees rotate by that amount; any other value, including the
     * mirrored ones and a missing tag, applies no rotation. If reading EXIF or rotating fails, the
     * decoded bitmap is returned as is. A path that cannot be decoded ends with null, either from
     * the inner catch or from the outer one.
     */
    public Bitmap loadBitmap(String imagePath) {
        try {
            File f = new File(imagePath);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // ARGB_8888 keeps full color and alpha, the format that the blur's U8_4 element and
            // the alpha masking work on.
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), bmOptions);
            try {


                ExifInterface exifInterface = new ExifInterface(imagePath);
                // A missing tag reads as ORIENTATION_UNDEFINED, which falls through every branch
                // below and leaves the matrix without rotation.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // With filtering on, rotated pixels are smoothed. A 4000 x 3000 photo tagged as 90
                // degrees comes out 3000 x 4000.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                return rotatedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fits a width-to-height ratio to the screen. It starts at the full screen width and the
     * matching height; if that height exceeds the screen height minus three action-bar heights, it
     * uses that limit instead and narrows the width to keep the ratio. With a 1080 x 1920 display,
     * a 168 px bar and a 997 x 1416 input, the full-width height of about 1533 is over the 1416
     * limit, giving about 997 x 1416. A theme without actionBarSize returns 0 x 0.
     */
    public Point computeSize(Context context, float originalWidth, float originalHeight) {
        float xP, yP;
        DisplayMetrics disp = getMetrics(context);
        TypedValue tv = new TypedValue();
        boolean hasActionBarSize = getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarBottom = 0;
        if (hasActionBarSize) {
            actionBarBottom = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // sizeP is width over height; for 997 x 1416 it is about 0.704.
            float sizeP = originalWidth / originalHeight;
            xP = disp.widthPixels;
            yP = xP / sizeP;

            // The reserve is three action-bar heights, the same amount bindViews subtracts for
            // screenHeight, so both arrive at the same height limit.
            if (yP > (disp.heightPixels - (actionBarBottom * 3))) {
                yP = disp.heightPixels - (actionBarBottom * 3);
                xP = yP * sizeP;
            }

        } else {
            xP = 0;
            yP = 0;
        }

        return new Point((int) xP, (int) yP);
    }

    /**
     * Reads the default display's metrics. The context must be an AppCompatActivity, or the cast
     * throws ClassCastException.
     */
    public DisplayMetrics getMetrics(Context context) {
        DisplayMetrics disp = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(disp);

        return disp;
    }


    /**
     * Wraps a bitmap in a new StickerView, adds it to stickerContainer filling the container and
     * to stickerViews, and makes it the sticker in edit mode. The delete callback closes over this
     * sticker and removes it from both the list and the container. onEdit and onTop instead
     * receive whichever sticker was touched.
     */
    public void addSticker(final Bitmap bitmap) {
        final StickerView sticker = new StickerView(getActivity());
        sticker.setBitmap(bitmap);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removal keeps the list and the container in step, so the sticker disappears from
                // both the screen and later reordering.
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // currentSticker is already set here, because addSticker makes every new sticker
                // current before it can be touched.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only the list order changes; the child order inside stickerContainer stays as it
                // is.
                int position = stickerViews.indexOf(stickerView);
                if (position != stickerViews.size()) {
                    // indexOf gives -1 for a sticker that is no longer in the list. remove(-1)
                    // then throws, and the catch leaves the list unchanged.
                    try {
                        // the target index is taken before the sticker is removed
                        stickerViews.add(stickerViews.size() - 1, (StickerView) stickerViews.remove(position));
                    }catch (Exception e){

                    }
                }
            }
        });

        // MATCH_PARENT together with both centering rules makes each sticker view cover the whole
        // container, centered within it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickerContainer.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        // setCurrentSticker clears the previous sticker's edit state before selecting this one.
        setCurrentSticker(sticker);
        // Both views are invalidated so the new sticker appears without waiting for another layout
        // pass.
        stickerContainer.invalidate();
        currentSticker.invalidate();
    }

    /**
     * Replaces the fragment in R.id.container with a ResultFragment for the saved bitmap and its
     * path, using a fade. The swap is not added to the back stack. commitAllowingStateLoss lets it
     * go through even after the activity has saved its state, which can happen because this runs
     * when the save task finishes; a plain commit would throw in that case.
     */
    void openResultFragment(Bitmap bitmap, String path) {
        Fragment pipFragment = new ResultFragment(bitmap, path);
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out); //start the animator here
        ft.replace(R.id.container, pipFragment, pipFragment.toString());
        ft.commitAllowingStateLoss();
        // The path has been handed to ResultFragment, so the field is cleared for the next save.
        savedImagePath = null;

    }

    /**
     * Binds the horizontal bottom menu to menuAdapter and routes taps by position. Positions
     * follow the titles built in onCreate: 0 Gallery, 1 Select PIP, 2 Effect, 3 Text Collage, 4
     * Fancy Text, 5 Sticker. Each tap hides the panels it does not own, so at most one slide-up
     * panel is open afterwards.
     */
    void setupBottomMenu(View view) {

        RecyclerView bottomMenuRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_Bottom);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);

        bottomMenuRecyclerView.setLayoutManager(layoutManager);
        // A fixed size tells the RecyclerView that adapter changes do not change its own size, so
        // it can skip re-measuring itself.
        bottomMenuRecyclerView.setHasFixedSize(true);

        bottomMenuRecyclerView.setAdapter(menuAdapter);
        bottomMenuRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // applyEffect is set before the picker is requested, so the path that
                        // comes back through onActivityResult is loaded and styled by
                        // setPhotoPath.
                        applyEffect = true;
                        checkGalleryPermission();
                        fancyTextLayout.setVisibility(View.GONE);
                        backgroundLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Clearing the flag means a pick result arriving later is only recorded
                        // until Gallery is chosen again.
                        applyEffect = false;
                        fancyTextLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);
                        // Toggles the style panel: a second tap closes it, and opening runs the
                        // slide-up animation as the panel becomes visible.
                        if (backgroundLayout.getVisibility() == View.VISIBLE) {
                            backgroundLayout.setVisibility(View.GONE);
                        } else {
                            backgroundLayout.startAnimation(sliderUpAnimation);
                            backgroundLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 2:
                        fancyTextLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);
                        backgroundLayout.setVisibility(View.GONE);
                        // The dialog receives the current sharp photo. Its result replaces
                        // sourceBitmap and is shown exactly as returned, while currentBitmap, and
                        // so the blurred backdrop, stay unchanged. A later applyPipStyle with true
                        // rescales the new sourceBitmap into the window.
                        ShapeDialogFragment effectDialog = new ShapeDialogFragment(sourceBitmap);
                        effectDialog.resultListener = new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                sourceBitmap = bitmap;
                                imgDisplay.setImageBitmap(bitmap);
                            }
                        };
                        effectDialog.show(getFragmentManager(), "square");
                        break;
                    case 3:
                        fancyTextLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);
                        backgroundLayout.setVisibility(View.GONE);
                        // The text-collage dialog returns a finished bitmap, which is added as a
                        // new sticker rather than changing the photo.
                        TextImageSetFragment sampleDialog = new TextImageSetFragment();
                        sampleDialog.resultListener = new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                addSticker(bitmap);
                            }
                        };
                        sampleDialog.show(getFragmentManager(), "square");
                        break;

                    case 4:
                        // Same toggle as the style panel, applied to the fancy-text buttons; the
                        // other two panels are hidden after the toggle.
                        if (fancyTextLayout.getVisibility() == View.VISIBLE) {
                            fancyTextLayout.setVisibility(View.GONE);
                        } else {
                            fancyTextLayout.startAnimation(sliderUpAnimation);
                            fancyTextLayout.setVisibility(View.VISIBLE);

                        }
                        backgroundLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.GONE);

                        break;
                    case 5:
                        fancyTextLayout.setVisibility(View.GONE);
                        backgroundLayout.setVisibility(View.GONE);
                        // Opening the sticker panel shows whichever category the grid was last set
                        // to, because the grid adapter is kept between openings.
                        if (stickerLayout.getVisibility() == View.VISIBLE) {
                            stickerLayout.setVisibility(View.GONE);
                        }else {
                            stickerLayout.startAnimation(sliderUpAnimation);
                            stickerLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                }

            }
        }));
    }

    /**
     * Moves edit mode to the given sticker, first turning it off on the previous one, so only one
     * sticker is marked as editing through this path. The argument must not be null.
     */
    public void setCurrentSticker(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Returns true only when both read and write external storage are granted. onCreateView asks
     * for both whenever either is missing.
     */
    public boolean hasStoragePermissions() {
        int storageRead = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWrite = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (storageRead == PackageManager.PERMISSION_GRANTED && storageWrite == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the display width in pixels from Display.getSize. On platforms where getSize does
     * not exist, the call raises NoSuchMethodError and the deprecated getWidth and getHeight are
     * used instead.
     */
    public int getScreenWidth() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        try {
            display.getSize(screenSize);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }

        return screenSize.x;
    }

    /**
     * Resizes a bitmap to the screen while keeping its aspect ratio. The target box is the display
     * width by the display height minus 200 px. On a 1080 x 1920 display (box height 1720): 4000 x
     * 3000 becomes 1080 x 810, 800 x 2000 becomes 688 x 1720, and 500 x 500 is enlarged to 1080 x
     * 1080. A null bitmap throws on the first size read.
     */
    public Bitmap scaleToScreen(Bitmap srcBmp) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        float bmpWidth = srcBmp.getWidth();
        float bmpHeight = srcBmp.getHeight();
        float dstWidth = dm.widthPixels;
        float dstHeight = heightPixels - 200;
        float widthRatio = bmpWidth / bmpHeight;
        float heightRatio = bmpHeight / bmpWidth;
        // Width is matched when the bitmap is wider than the screen or no taller than the box.
        // Only a bitmap that is both narrower than the screen and taller than the box is matched
        // to the height instead.
        if (bmpWidth > dstWidth || !(bmpHeight > dstHeight)) {
            // fit to the screen width
            dstHeight = dstWidth * heightRatio;
        } else {
            // fit to the available height
            dstWidth = dstHeight * widthRatio;
        }
        // Filtering is off, so pixels are sampled without smoothing when the size changes.
        Bitmap dstBmp = Bitmap.createScaledBitmap(srcBmp, (int) dstWidth, (int) dstHeight, false);

        return dstBmp;
    }

    /**
     * Finds the editing views, loads the photo at ImagePaths.currentPath and draws the first frame
     * style (mask1 with pip1) with the same layering that applyPipStyle uses. It then sizes
     * topSizeBase to the scaled photo and hooks up the save and back buttons. It fills screenWidth
     * and screenHeight, which applyPipStyle depends on, and it needs frameBack and frameFore to be
     * found first. ImagePaths.currentPath must name a decodable image before this runs.
     */
    void bindViews(View view) {
        imgDisplay = (ImageView) view.findViewById(R.id.imgDisplay);
        imgDisplay.setOnTouchListener(new ImageTouchListener());
        image2PIP = (ImageView) view.findViewById(R.id.image2PIP);
        stickerContainer = (RelativeLayout) view.findViewById(R.id.stickerPlace);
        topSizeBase = (RelativeLayout) view.findViewById(R.id.relativeTopSizeBase);
        // Both fields start as the same screen-fitted photo: the blurred layers use currentBitmap
        // and the sharp window uses sourceBitmap.
        sourceBitmap = scaleToScreen(loadBitmap(ImagePaths.currentPath));
        currentBitmap = sourceBitmap;

        // Fallback used when the theme has no actionBarSize attribute or resolving it throws.
        actionBarHeight = 100;

        try {
            TypedValue tv = new TypedValue();
            if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        } catch (Exception e) {

        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Three action-bar heights are held back from the display height; a 1920 px display with a
        // 168 px bar leaves 1416 px for the frame.
        screenHeight = displayMetrics.heightPixels - (actionBarHeight * 3);
        screenWidth = displayMetrics.widthPixels;

        int w_new_image = 290;
        int h_new_image = 266;

        // The same sizing as in applyPipStyle: the 0.704 frame fitted into the screen width and the
        // usable height.
        int absolutePIPWidth = (int) (Math.min(screenHeight, screenWidth / 0.70428574f) * 0.70428574f);
        int absolutePIPHeight = (int) (screenWidth / 0.70428574f);

        // With screenWidth 1080 and screenHeight 1416: 1080 / 0.70428574 is about 1533, so the
        // width is min(1416, 1533) x 0.70428574, which truncates to 997. The height of 1533 is
        // then capped to 1416.
        if (absolutePIPHeight > screenHeight) {
            absolutePIPHeight = screenHeight;
        }
        // The initial offset of 290 x 266 is in the 700-high design, scaled to the drawn height.
        float mprop = absolutePIPHeight / 700f;
        // With a 1416 px height the factor is about 2.023, which moves the photo about 587 px
        // right and 538 px down.
        imgDisplay.setTranslationX(w_new_image * mprop);
        imgDisplay.setTranslationY(h_new_image * mprop);

        // The backdrop is the photo blurred at radius 25 and then stretched to the frame size,
        // ignoring the photo's own aspect ratio.
        Bitmap blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(sourceBitmap, 25f), absolutePIPWidth, absolutePIPHeight, true);

//------ReLoad data for selected PIP effect
        Bitmap maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask1);
        // The frame art is mask1 scaled to the frame and multiplied with pip1, so it depends only
        // on the style and frame size, not on the photo.
        Bitmap pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask1), absolutePIPWidth, absolutePIPHeight, true), R.drawable.pip1);
        android.graphics.drawable.BitmapDrawable imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
        frameFore.setBackground(new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap));//set Fore style first
        frameBack.setBackground(imageBitmapDrawableBack);

        image2PIP.setImageBitmap(pippBitmap);// Set Pip  style

        // The sharp photo is also stretched to the full frame size; the translation above then
        // offsets it into the window.
        Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidth, absolutePIPHeight, true);
        imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
//-----set Top Display Height and width programmatically as responsive design
        Point point = computeSize(getActivity(), absolutePIPWidth, absolutePIPHeight);
        // computeSize's result is written first and then replaced by the scaled bitmap's exact
        // size. In the example above the container ends up 997 x 1416, the size the saved image is
        // drawn at.
        topSizeBase.getLayoutParams().width = point.x;
        topSizeBase.getLayoutParams().height = point.y;

        topSizeBase.getLayoutParams().height = sourceBitmapDimen.getHeight();//now apply exact bitmap sizes
        topSizeBase.getLayoutParams().width = sourceBitmapDimen.getWidth();


        ImageView imageSave = (ImageView) view.findViewById(R.id.imageSaveBase);
        // The tapped save icon is passed along as the anchor view for the snackbars that report
        // progress.
        imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(view);

            }
        });
        ImageView imageBack = (ImageView) view.findViewById(R.id.imageBackBase);
        // Back replaces this editor with HomeFragment without adding it to the back stack, so the
        // current edit is discarded.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment pipFragment = new HomeFragment();
                android.app.FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out); //start the animator here
                ft.replace(R.id.container, pipFragment, pipFragment.toString());
                ft.commitAllowingStateLoss();

            }
        });


    }

    /**
     * Starts the system image picker with request code 6. onActivityResult handles that code and
     * turns the returned content URI into a file path.
     */
    public void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 6);
    }

    /**
     * Saves only when PermissionUtils reports storage access. Otherwise a long snackbar offers a
     * Setting action that opens this app's system details page. The current sticker leaves edit
     * mode before the task starts, and SaveImageTask captures the screen in its onPreExecute.
     */
    void saveImage(View view) {
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            // A new task is created for each save, since an AsyncTask instance can be executed
            // only once.
            SaveImageTask saveImageTask = new SaveImageTask(view);
            saveImageTask.execute();
        } else {
            Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
            snackbar.setAction("Setting", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same app-details settings intent as openAppSettings, inline in
                    // the action.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            // Finds the snackbar's own message view by its support-library id so the message can
            // be colored yellow; the action text is set to red above.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }



    /**
     * Opens the system settings page for this package, where the user can grant permissions by
     * hand. It is used whenever a permission request is refused.
     */
    public void openAppSettings() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Each of the five style buttons stores its style index, 0 to 4, before opening the text
     * dialog. The sticker built on Ok therefore uses the style of the button that opened the
     * dialog.
     */
    void setupFancyTextButtons(View view) {
        fancyTextLayout = (RelativeLayout) view.findViewById(R.id.showFancyTextRelative);
        ImageView button1 = (ImageView) view.findViewById(R.id.imageFancyButton1);
        ImageView button2 = (ImageView) view.findViewById(R.id.imageFancyButton2);
        ImageView button3 = (ImageView) view.findViewById(R.id.imageFancyButton3);
        ImageView button4 = (ImageView) view.findViewById(R.id.imageFancyButton4);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fancyStyleIndex = 0;
                showFancyTextDialog(v);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fancyStyleIndex = 1;
                showFancyTextDialog(v);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fancyStyleIndex = 2;
                showFancyTextDialog(v);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fancyStyleIndex = 3;
                showFancyTextDialog(v);
            }
        });
        ImageView button5 = (ImageView) view.findViewById(R.id.imageFancyButton5);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fancyStyleIndex = 4;
                showFancyTextDialog(v);
            }
        });
    }

    /**
     * From Android 6.0 on, storage read must be granted at runtime. With it granted, the picker
     * opens at once; without it, the permission is requested under code 3, and
     * onRequestPermissionsResult opens the picker once it is granted. Both rationale branches make
     * the same request. Older versions grant at install time, so the picker opens directly.
     */
    void checkGalleryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openGallery();

            } else {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
            }
        } else {
            openGallery();

        }
    }

    /**
     * Asks for up to 10 characters and, on Ok, adds a sticker made from them by buildFancyBitmap.
     * Surrounding whitespace is trimmed, and empty input falls back to "ab". The dialog cannot be
     * dismissed by tapping outside or with back, so Ok or Cancel must be chosen. Both buttons hide
     * the keyboard using the window token of the view that opened the dialog.
     */
    public void showFancyTextDialog(final View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final EditText editText = new EditText(getActivity());
        // LengthFilter stops typing after 10 characters, which also bounds how many letter images
        // the strip can hold.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        alertDialogBuilder.setTitle("Enter Your Text");
        alertDialogBuilder.setMessage("Create Fancy Text");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(editText);
        alertDialogBuilder.setPositiveButton("Ok",
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Trimming makes input of only spaces count as empty, so it also takes the
                        // fallback.
                        fancyText = editText.getText().toString().trim();
                        String text = fancyText;
                        if (text == null || text.equalsIgnoreCase("")) {
                            text = "ab";

                        }
                        // The strip is built with whatever fancyStyleIndex holds now, which the
                        // opening button has just set.
                        addSticker(buildFancyBitmap(text));
                        //hide  Key in borad
                        if (view != null) {
                            // Hiding uses the opening view's window token; a null view skips this
                            // step.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }));
        alertDialogBuilder.setNegativeButton("Cancel",
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //hide Key in borad
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }));

        alertDialogBuilder.show();
    }



    /**
     * Binds the two horizontal strips of the style panel. The one with id my_recycler_color_back
     * lists the big backdrop images, and the one with id my_recycler_image_back lists the 36
     * frame-style previews. A style click records and applies that style with full repositioning.
     * A backdrop click swaps only the source of the blur and keeps the current style, window
     * position and sharp photo.
     */
    void setupBackgroundViews(View view) {
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.relativeShowBackgroundRecycler);
        RecyclerView colorRecylclerView = (RecyclerView) view.findViewById(R.id.my_recycler_color_back);
        LinearLayoutManager layoutManager2
                = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);

        colorRecylclerView.setLayoutManager(layoutManager2);
        colorRecylclerView.setHasFixedSize(true);

        colorRecylclerView.setAdapter(bigBackgroundAdapter);


        RecyclerView imageRecylclerView = (RecyclerView) view.findViewById(R.id.my_recycler_image_back);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);

        imageRecylclerView.setLayoutManager(layoutManager);
        imageRecylclerView.setHasFixedSize(true);

        imageRecylclerView.setAdapter(backgroundAdapter);

        imageRecylclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is stored before applying, so later gallery picks and backdrop changes
                // reuse this style.
                pipStyleIndex = position;
                applyPipStyle(position, true);
            }


        }));
        colorRecylclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen image is decoded at its resource size and used as is; applyPipStyle
                // blurs it and then scales it to the frame. A later gallery pick through
                // setPhotoPath sets currentBitmap back to the photo.
                Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), bigBackgrounds[position]);
                currentBitmap = bitmap;
                applyPipStyle(pipStyleIndex, false);
            }


        }));

    }

    /**
     * Sets up the sticker panel: a strip of five category titles above a grid of sticker images. A
     * category tap rebuilds the grid adapter from that category's array and remembers the
     * category. A grid tap hides the panel and adds the tapped image as a sticker. The grid starts
     * on the food set, matching stickerCategory's initial value of 0.
     */
    void setupStickerViews(View view) {


        gridView = (GridView) view.findViewById(R.id.gridViewGallary);
        // gridView must be assigned before setupGridView runs, because that method styles this
        // view.
        setupGridView();


        stickerLayout = (RelativeLayout) view.findViewById(R.id.relativeImgRecyclerSticker);

        RecyclerView stickerRecylclerView = (RecyclerView) view.findViewById(R.id.my_recycler_stickerText);
        LinearLayoutManager layoutManager1
                = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);

        stickerRecylclerView.setLayoutManager(layoutManager1);
        stickerRecylclerView.setHasFixedSize(true);

        stickerRecylclerView.setAdapter(stickerTextAdapter);

        stickerRecylclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                stickerCategory = position;
                // Positions follow the titles in onCreate: Food, Love, Text, Smile, Fun. Any other
                // position shows the food set.
                switch (position) {
                    case 0:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.foodStickers);
                        break;
                    case 1:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.loveStickers);
                        break;
                    case 2:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.textStickers);
                        break;
                    case 3:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.smileStickers);
                        break;
                    case 4:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.funStickers);
                        break;
                    default:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.foodStickers);
                }
                // Replacing the adapter redraws the grid with the new set; stickerCategory was
                // updated above so that clicks index the same array.
                gridView.setAdapter(galleryAdapter);
            }


        }));


        // The initial adapter and the click handler are set once; later category taps replace only
        // the adapter.
        try {
            galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.foodStickers);
            gridView.setAdapter(galleryAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    // The panel closes first, so the new sticker is visible as soon as it is
                    // added.
                    stickerLayout.setVisibility(View.GONE);
                    // The array is chosen from stickerCategory, which changes together with the
                    // grid adapter, so the clicked position indexes the array the grid is showing.
                    if (stickerCategory == 0) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(), stickerResources.foodStickers[position]));

                    } else if (stickerCategory == 1) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(), stickerResources.loveStickers[position]));

                    } else if (stickerCategory == 2) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(), stickerResources.textStickers[position]));

                    } else if (stickerCategory == 3) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(), stickerResources.smileStickers[position]));

                    } else if (stickerCategory == 4) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(), stickerResources.funStickers[position]));

                    }


                }
            });

        } catch (Exception e) {

        }


    }

    /**
     * Handles the picker result for code 6. It looks up the picked content URI's DATA column in
     * MediaStore to get a file path and passes that path to setPhotoPath. A cancelled pick or
     * missing data shows "You haven't picked Image". A failed lookup closes the cursor and asks
     * the user to try again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 6:
                if (requestCode == 6 && resultCode == Activity.RESULT_OK && null != data) {
                    Cursor cursor = null;
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Get the cursor
                        cursor = getActivity().getContentResolver().query(data.getData(),
                                filePathColumn, null, null, null);
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgDecodableString = cursor.getString(columnIndex);
                        // The cursor is closed here on success and in the catch on failure, so
                        // neither path leaves it open.
                        cursor.close();
                        setPhotoPath(imgDecodableString);
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Log.d("DEBUG", "Ex  " + e.toString());
                        Toast.makeText(getActivity(), "Please try again....",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "You haven't picked Image",
                            Toast.LENGTH_LONG).show();
                }
                break;


        }

    }

    /**
     * Builds everything that does not need the view: the slide-up animation, sticker and style
     * resources, the sticker list and the adapters. It runs before onCreateView, which hands these
     * adapters to the recyclers. The menu and sticker titles are ordered to match the position
     * switches in setupBottomMenu and setupStickerViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sliderUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        stickerResources = new StickerResources();
        pipSettings=new PipSettings();

        // The list must exist before the first addSticker, which appends to it.
        stickerViews = new ArrayList<>();
        colorArray = getActivity().getResources().getIntArray(R.array.color);
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), colorArray);


        ArrayList<String> menuTitles = new ArrayList<>();
        ArrayList<String> stickerTitles = new ArrayList<>();

        // This order fixes the menu positions that setupBottomMenu switches on; reordering titles
        // here without changing the switch would send taps to the wrong action.
        menuTitles.add("Gallery");
        menuTitles.add("Select PIP");
        menuTitles.add("Effect");
        menuTitles.add("Text Collage");
        menuTitles.add("Fancy Text");
        menuTitles.add("Sticker");

        // This order fixes the category positions, 0 to 4, used by both switches in
        // setupStickerViews.
        stickerTitles.add("Food");
        stickerTitles.add("Love");
        stickerTitles.add("Text");
        stickerTitles.add("Smile");
        stickerTitles.add("Fun");

        stickerTextAdapter = new StickerTextAdapter(stickerTitles, getActivity());
        // Six icons, one per menu title above, in the same order.
        menuIcons = new Integer[]{
                R.mipmap.gallery, R.mipmap.selectpip,
                R.mipmap.imageeffect, R.mipmap.textcollage, R.mipmap.fancytext, R.mipmap.sticker

        };
        menuAdapter = new MenuAdapter(menuIcons, menuTitles, getActivity());

        // 36 entries with indices 0 to 35, one per case in applyPipStyle.
        previewPips = new Integer[]{
                R.drawable.pre_pip1, R.drawable.pre_pip2, R.drawable.pre_pip3, R.drawable.pre_pip4, R.drawable.pre_pip5, R.drawable.pre_pip6, R.drawable.pre_pip7,
                R.drawable.pre_pip8, R.drawable.pre_pip9, R.drawable.pre_pip10, R.drawable.pre_pip11, R.drawable.pre_pip12, R.drawable.pre_pip13,
                R.drawable.pre_pip14, R.drawable.pre_pip15, R.drawable.pre_pip16, R.drawable.pre_pip17, R.drawable.pre_pip18,
                R.drawable.pre_pip19, R.drawable.pre_pip20, R.drawable.pre_pip21, R.drawable.pre_pip22,
                R.drawable.pre_pip23, R.drawable.pre_pip24, R.drawable.pre_pip25, R.drawable.pre_pip26,
                R.drawable.pre_pip27, R.drawable.pre_pip28, R.drawable.pre_pip29, R.drawable.pre_pip30,R.drawable.pre_pip31,
                R.drawable.pre_pip32,R.drawable.pre_pip33,R.drawable.pre_pip34,R.drawable.pre_pip35,R.drawable.pre_pip36
        };
        // 30 backdrop images; a position in the backdrop strip indexes this array.
        bigBackgrounds = new Integer[]{
                R.drawable.big_bg1, R.drawable.big_bg2, R.drawable.big_bg3, R.drawable.big_bg4, R.drawable.big_bg5, R.drawable.big_bg6, R.drawable.big_bg7, R.drawable.big_bg8, R.drawable.big_bg9, R.drawable.big_bg10,
                R.drawable.big_bg11, R.drawable.big_bg12, R.drawable.big_bg13, R.drawable.big_bg14, R.drawable.big_bg15, R.drawable.big_bg16, R.drawable.big_bg17, R.drawable.big_bg18, R.drawable.big_bg19, R.drawable.big_bg20,
                R.drawable.big_bg21, R.drawable.big_bg22, R.drawable.big_bg23, R.drawable.big_bg24, R.drawable.big_bg25, R.drawable.big_bg26, R.drawable.big_bg27, R.drawable.big_bg28, R.drawable.big_bg29, R.drawable.big_bg30


        };
        backgroundAdapter = new BackgroundAdapter(previewPips, getActivity(), false);


        bigBackgroundAdapter = new BigBackgroundAdapter(bigBackgrounds, getActivity());
    }

    /**
     * Inflates the editor layout and wires it in a fixed order. frameBack and frameFore are found
     * first because bindViews sets their backgrounds. bindViews runs before the panels so that the
     * screen sizes and bitmaps exist. The panel setups then use the adapters created in onCreate.
     * Missing storage permissions are requested here as well.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attachment to the fragment framework, which adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        frameBack = (FrameLayout) view.findViewById(R.id.frameBack);
        frameFore = (FrameLayout) view.findViewById(R.id.frameFore);
        if (!hasStoragePermissions()) {
            requestStoragePermissions();
        }
        bindViews(view);
        setupBottomMenu(view);
        setupBackgroundViews(view);
        setupFancyTextButtons(view);
        setupStickerViews(view);
        // setupGridView also runs inside setupStickerViews; calling it again recomputes the same
        // four-column layout.
        setupGridView();

        return view;
    }

    /**
     * Code 500 is the read-and-write request from onCreateView: if either is refused, the app
     * settings page opens. Code 3 is the gallery read request: a grant opens the picker, while a
     * refusal or an empty result opens settings and shows a toast. An empty result for code 500,
     * as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 500: {
                if (grantResults.length > 0) {
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Result indices follow the order in which the permissions were requested: 0
                    // is read and 1 is write.
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!readGranted || !writeGranted) {
                        openAppSettings();
                    }
                }
                return;
            }
            case 3: {

                // Only the first entry is checked, because this request asked for read access
                // alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    openAppSettings();
                    Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();

                }

            }
        }
    }

    /**
     * Makes the root view focusable and focused each time the fragment resumes, so that its key
     * listener receives the back key. On release, back closes one open panel at a time, checking
     * fancy text, then stickers, then styles. With none open it returns to HomeFragment. Other
     * keys are left to default handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one press acts once rather than for both its down
                // and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (fancyTextLayout.getVisibility() == View.VISIBLE) {
                        fancyTextLayout.setVisibility(View.GONE);
                        return true;
                    }
                    if (stickerLayout.getVisibility() == View.VISIBLE) {
                        stickerLayout.setVisibility(View.GONE);
                        return true;
                    }
                    if (backgroundLayout.getVisibility() == View.VISIBLE) {
                        backgroundLayout.setVisibility(View.GONE);
                        return true;
                    }


                    // Same replacement as the back button in bindViews; returning true keeps the
                    // activity from also handling the key.
                    Fragment pipFragment = new HomeFragment();
                    android.app.FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out); //start the animator here
                    ft.replace(R.id.container, pipFragment, pipFragment.toString());
                    ft.commitAllowingStateLoss();
                    return true;
                }

                // Returning false lets other keys, and the back key's down event, reach default
                // handling.
                return false;
            }
        });
    }

    /**
     * Redraws the layered frame for one of 36 styles, index 0 to 35. Each case differs only in its
     * offset fields and its maskN and pipN drawables. The backdrop is currentBitmap blurred and
     * stretched to the frame, the foreground is that backdrop cut by the mask, and image2PIP shows
     * the mask multiplied by the frame art. With calculatePosition true, the sharp photo is also
     * rescaled from sourceBitmap and moved to the style's offset. Any other index changes nothing.
     */
    void applyPipStyle(int styleIndex, boolean calculatePosition) {
//------ReLoad data for selected PIP effect
        Bitmap maskedBitmap = null;
        Bitmap pippBitmap = null;
        Bitmap blurredBitmapDimen = null;
        float x = 0;
        float y = 0;
        // The sizing repeats the one in bindViews, so both draw the same frame size on the same
        // screen.
        int screenHeightLocal = screenHeight;
        int absolutePIPWidthLocal = 0;
        int absolutePIPHeightLocal = 0;

        // The width is the usable height times 0.70428574, unless the screen is too narrow, in
        // which case the frame spans the full width; 1080 x 1416 gives 997.
        absolutePIPWidthLocal = (int) (Math.min(screenHeightLocal, screenWidth / 0.70428574f) * 0.70428574f);
        absolutePIPHeightLocal = (int) (screenWidth / 0.70428574f);

        // Keeps the frame from growing taller than the usable height.
        if (absolutePIPHeightLocal > screenHeightLocal) {
            absolutePIPHeightLocal = screenHeightLocal;
        }
        // The stored offsets are in a 700-high design, scaled to the drawn height.
        float mprop = absolutePIPHeightLocal / 700f;

        // Offsets are in 700-high design units; at a factor of 2.023, an offset of 100 becomes a
        // translation of about 202 px.
        switch (styleIndex) {
            // Style 0, chosen from the pre_pip1 thumbnail, uses the same mask1 and pip1 layers
            // that bindViews draws at start-up, with offsets pip1X and pip1Y.
            case 0:
                x=pipSettings.pip1X*mprop;
                y=pipSettings.pip1Y*mprop;
                // Translation is set only when repositioning; a backdrop-only change leaves the
                // photo's current translation as it is.
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }

                // The blur runs before scaling, so the radius of 25 is measured in the source
                // bitmap's pixels, and the visible softness depends on how much the result is then
                // stretched or shrunk.
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);

//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask1);
                // The frame art depends only on the style and the frame size, so it looks the same
                // over any photo or backdrop.
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask1), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip1);
                android.graphics.drawable.BitmapDrawable imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                android.graphics.drawable.BitmapDrawable imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                // setBackground exists only from API 16, so older releases take the deprecated
                // setBackgroundDrawable with the same drawables.
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    // The photo is rescaled from sourceBitmap each time, so a result from the
                    // Effect dialog is kept and fitted to the frame.
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 1, from the pre_pip2 thumbnail: offsets pip2X and pip2Y, foreground cut by
            // mask2, frame art from mask2 multiplied with pip2.
            case 1:
                x=pipSettings.pip2X*mprop;
                y=pipSettings.pip2Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask2);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask2), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip2);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 2, from pre_pip3: offsets pip3X and pip3Y, with mask3 for the cut and pip3
            // over it for the frame art.
            case 2:
                x=pipSettings.pip3X*mprop;
                y=pipSettings.pip3Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask3);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask3), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip3);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 3, from pre_pip4: offsets pip4X and pip4Y, mask4 cutting the blurred backdrop
            // and pip4 forming the frame.
            case 3:
                x=pipSettings.pip4X*mprop;
                y=pipSettings.pip4Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask4);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask4), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip4);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 4, from pre_pip5: offsets pip5X and pip5Y, with the mask5 and pip5 pair.
            case 4:
                x=pipSettings.pip5X*mprop;
                y=pipSettings.pip5Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask5);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask5), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip5);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 5, from pre_pip6: offsets pip6X and pip6Y, with the mask6 and pip6 pair.
            case 5:
                x=pipSettings.pip6X*mprop;
                y=pipSettings.pip6Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask6);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask6), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip6);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 6, from pre_pip7: offsets pip7X and pip7Y, with the mask7 and pip7 pair.
            case 6:
                x=pipSettings.pip7X*mprop;
                y=pipSettings.pip7Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask7);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask7), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip7);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 7, from pre_pip8: offsets pip8X and pip8Y, with the mask8 and pip8 pair.
            case 7:
                x=pipSettings.pip8X*mprop;
                y=pipSettings.pip8Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask8);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask8), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip8);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 8, from pre_pip9: offsets pip9X and pip9Y, with the mask9 and pip9 pair.
            case 8:
                x=pipSettings.pip9X*mprop;
                y=pipSettings.pip9Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask9);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask9), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip9);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 9, from pre_pip10: offsets pip10X and pip10Y, with the mask10 and pip10 pair.
            case 9:
                x=pipSettings.pip10X*mprop;
                y=pipSettings.pip10Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask10);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask10), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip10);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 10, from pre_pip11: offsets pip11X and pip11Y, with the mask11 and pip11 pair.
            case 10:
                x=pipSettings.pip11X*mprop;
                y=pipSettings.pip11Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask11);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask11), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip11);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 11, from pre_pip12: offsets pip12X and pip12Y, with the mask12 and pip12 pair.
            case 11:
               x=pipSettings.pip12X*mprop;
                y=pipSettings.pip12Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask12);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask12), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip12);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 12, from pre_pip13: offsets pip13X and pip13Y, with the mask13 and pip13 pair.
            case 12:
               x=pipSettings.pip13X*mprop;
                y=pipSettings.pip13Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask13);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask13), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip13);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 13, from pre_pip14: offsets pip14X and pip14Y, with the mask14 and pip14 pair.
            case 13:
                x=pipSettings.pip14X*mprop;
                y=pipSettings.pip14Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask14);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask14), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip14);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 14, from pre_pip15: offsets pip15X and pip15Y, with the mask15 and pip15 pair.
            case 14:
                x=pipSettings.pip15X*mprop;
                y=pipSettings.pip15Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask15);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask15), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip15);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 15, from pre_pip16: offsets pip16X and pip16Y, with the mask16 and pip16 pair.
            case 15:
               x=pipSettings.pip16X*mprop;
                y=pipSettings.pip16Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask16);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask16), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip16);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 16, from pre_pip17: offsets pip17X and pip17Y, with the mask17 and pip17 pair.
            case 16:
                x=pipSettings.pip17X*mprop;
                y=pipSettings.pip17Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask17);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask17), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip17);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 17, from pre_pip18: offsets pip18X and pip18Y, with the mask18 and pip18 pair.
            case 17:
               x=pipSettings.pip18X*mprop;
                y=pipSettings.pip18Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask18);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask18), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip18);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 18, from pre_pip19: offsets pip19X and pip19Y, with the mask19 and pip19 pair.
            case 18:
               x=pipSettings.pip19X*mprop;
                y=pipSettings.pip19Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask19);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask19), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip19);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 19, from pre_pip20: offsets pip20X and pip20Y, with the mask20 and pip20 pair.
            case 19:
               x=pipSettings.pip20X*mprop;
                y=pipSettings.pip20Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask20);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask20), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip20);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 20, from pre_pip21: offsets pip21X and pip21Y, with the mask21 and pip21 pair.
            case 20:
                x=pipSettings.pip21X*mprop;
                y=pipSettings.pip21Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask21);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask21), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip21);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 21, from pre_pip22: offsets pip22X and pip22Y, with the mask22 and pip22 pair.
            case 21:
               x=pipSettings.pip22X*mprop;
                y=pipSettings.pip22Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask22);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask22), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip22);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 22, from pre_pip23: offsets pip23X and pip23Y, with the mask23 and pip23 pair.
            case 22:
                x=pipSettings.pip23X*mprop;
                y=pipSettings.pip23Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask23);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask23), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip23);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 23, from pre_pip24: offsets pip24X and pip24Y, with the mask24 and pip24 pair.
            case 23:
               x=pipSettings.pip24X*mprop;
                y=pipSettings.pip24Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask24);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask24), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip24);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 24, from pre_pip25: offsets pip25X and pip25Y, with the mask25 and pip25 pair.
            case 24:
                x=pipSettings.pip25X*mprop;
                y=pipSettings.pip25Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask25);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask25), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip25);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 25, from pre_pip26: offsets pip26X and pip26Y, with the mask26 and pip26 pair.
            case 25:
                x=pipSettings.pip26X*mprop;
                y=pipSettings.pip26Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask26);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask26), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip26);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 26, from pre_pip27: offsets pip27X and pip27Y, with the mask27 and pip27 pair.
            case 26:
                x=pipSettings.pip27X*mprop;
                y=pipSettings.pip27Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask27);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask27), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip27);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 27, from pre_pip28: offsets pip28X and pip28Y, with the mask28 and pip28 pair.
            case 27:
                x=pipSettings.pip28X*mprop;
                y=pipSettings.pip28Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask28);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask28), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip28);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 28, from pre_pip29: offsets pip29X and pip29Y, with the mask29 and pip29 pair.
            case 28:
               x=pipSettings.pip29X*mprop;
                y=pipSettings.pip29Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask29);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask29), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip29);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 29, from pre_pip30: offsets pip30X and pip30Y, with the mask30 and pip30 pair.
            case 29:
               x=pipSettings.pip30X*mprop;
                y=pipSettings.pip30Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask30);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask30), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip30);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 30, from pre_pip31: offsets pip31X and pip31Y, with the mask31 and pip31 pair.
            case 30:
               x=pipSettings.pip31X*mprop;
                y=pipSettings.pip31Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask31);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask31), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip31);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 31, from pre_pip32: offsets pip32X and pip32Y, with the mask32 and pip32 pair.
            case 31:
                x=pipSettings.pip32X*mprop;
                y=pipSettings.pip32Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask32);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask32), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip32);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 32, from pre_pip33: offsets pip33X and pip33Y, with the mask33 and pip33 pair.
            case 32:
               x=pipSettings.pip33X*mprop;
                y=pipSettings.pip33Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask33);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask33), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip33);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 33, from pre_pip34: offsets pip34X and pip34Y, with the mask34 and pip34 pair.
            case 33:
               x=pipSettings.pip34X*mprop;
                y=pipSettings.pip34Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask34);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask34), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip34);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }
                break;
            // Style 34, from pre_pip35: offsets pip35X and pip35Y, with the mask35 and pip35 pair.
            case 34:
              x=pipSettings.pip35X*mprop;
                y=pipSettings.pip35Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask35);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask35), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip35);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
            // Style 35 is the last: pre_pip36, offsets pip36X and pip36Y, and the mask36 and pip36
            // pair. With 36 preview entries, every thumbnail position reaches a case.
            case 35:
              x=pipSettings.pip36X*mprop;
                y=pipSettings.pip36Y*mprop;
                if (calculatePosition)
                {
                    imgDisplay.setTranslationX(x);
                    imgDisplay.setTranslationY(y);
                }
                blurredBitmapDimen = Bitmap.createScaledBitmap(blurBitmap(currentBitmap, 25f), absolutePIPWidthLocal, absolutePIPHeightLocal, true);
//------ReLoad data for selected PIP effect
                maskedBitmap = maskWithDrawable(blurredBitmapDimen, R.drawable.mask36);
                pippBitmap = multiplyWithDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mask36), absolutePIPWidthLocal, absolutePIPHeightLocal, true), R.drawable.pip36);
                imageBitmapDrawableBack = new android.graphics.drawable.BitmapDrawable(getResources(), blurredBitmapDimen);
                imageBitmapDrawableFore = new android.graphics.drawable.BitmapDrawable(getResources(), maskedBitmap);
                if (Build.VERSION.SDK_INT < 16)
                {
                    frameFore.setBackgroundDrawable(imageBitmapDrawableFore);//set Fore style first
                    frameBack.setBackgroundDrawable(imageBitmapDrawableBack);
                } else {
                    frameFore.setBackground(imageBitmapDrawableFore);
                    frameBack.setBackground(imageBitmapDrawableBack);


                }
                image2PIP.setImageBitmap(pippBitmap);// Set Pip  style
                if (calculatePosition)
                {
                    Bitmap sourceBitmapDimen = Bitmap.createScaledBitmap(sourceBitmap, absolutePIPWidthLocal, absolutePIPHeightLocal, true);
                    imgDisplay.setImageBitmap(sourceBitmapDimen); //Set the source bitmap
                }

                break;
        }

    }

    /**
     * Saves the composed picture in three steps. onPreExecute, on the UI thread, clears sticker
     * editing, takes a timestamp and draws topSizeBase into a bitmap of its current size.
     * doInBackground writes that bitmap as a PNG into the Text Fun folder on external storage and
     * asks the media scanner to index it. onPostExecute reports the outcome and, on success, opens
     * ResultFragment; a null result means the write failed.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Captured in onPreExecute and written in doInBackground. AsyncTask runs those two in that
         * order, so the bitmap is ready before the write starts.
         */
        Bitmap bitmap = null;
        View view;
        Snackbar snackbar;
        File imageFile = null;
        /**
         * Taken in onPreExecute, so the file name uses the moment the save was requested.
         */
        Calendar calendar;

        public SaveImageTask(View view) {
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            File fileFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/");
            // mkdirs creates the folder and any missing parents; a folder that cannot be made
            // shows up as a failed write below.
            fileFolder.mkdirs();
            try {
                // A millisecond timestamp gives each save its own file name, so earlier saves are
                // not overwritten.
                imageFile = new File(fileFolder, "image" + calendar.getTimeInMillis() + ".png");
            } catch (Exception e) {

            }
            // try-with-resources closes the stream even when compress throws. On any failure the
            // partial file is deleted, and null tells onPostExecute that nothing was saved.
            try (OutputStream fOut = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
                imageFile.delete();
                return null;
            }
            // Scanning makes the new file visible to gallery apps; the empty callback means the
            // save does not wait for the scan to finish.
            MediaScannerConnection.scanFile(getActivity(), new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // The path goes into the fragment field, where onPostExecute hands it to
            // openResultFragment.
            savedImagePath = imageFile.getPath();
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                snackbar = Snackbar.make(view, "Image Not Saved", Snackbar.LENGTH_LONG);
                snackbar.show();
                return;
            }
            // ResultFragment receives the same in-memory bitmap that was written, not a fresh read
            // of the file.
            openResultFragment(bitmap, savedImagePath);
            snackbar = Snackbar.make(view, "Image Saved Successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            snackbar = Snackbar.make(view, "Please wait....", Snackbar.LENGTH_LONG);
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            snackbar.show();
            calendar = Calendar.getInstance();
            // Views must be drawn on the UI thread, which is why the capture happens here rather
            // than in doInBackground. draw renders the container and all its children as currently
            // shown, at the size bindViews set.
            bitmap = Bitmap.createBitmap(topSizeBase.getWidth(), topSizeBase.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            topSizeBase.draw(canvas);

        }
    }


}
