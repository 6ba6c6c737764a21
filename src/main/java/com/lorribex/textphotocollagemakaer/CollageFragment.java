/*
 * Runs a collage editor screen that keeps a photo in the middle of a preview. The preview is a
 * frame bitmap MULTIPLY-blended with a texture, a solid color or a picked gallery image, and the
 * user layers stickers and letter-image text over it. onCreate fills the resource id arrays and
 * adapters, onCreateView wires the view groups, and each toolbar tap shows one bottom panel and
 * hides the others. Background and frame changes start a BlendTask, which caches the unblurred
 * blend in cachedBlend so the blur seek bar can reuse it. Saving draws saveLayout into a bitmap on
 * the main thread, writes it as a PNG in the background, then replaces this fragment with
 * ResultFragment.
 */
package com.lorribex.textphotocollagemakaer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;


public class CollageFragment extends Fragment {
    /**
     * Sticker views in the order they were added. The delete callback removes an entry, and onTop
     * moves an entry to the end of the list, but it does not change the drawing order in
     * stickerPlace.
     */
    public ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode. After the first addSticker it is never null, which the
     * onEdit callback relies on when it clears the old selection.
     */
    public StickerView selectedSticker;
    /**
     * The chosen solid color rendered from colorLayout and scaled to the frame size. The frame
     * picker uses it as the background only while colorMode is true and no gallery image is set.
     */
    Bitmap colorBackground;
    /**
     * Texture drawable ids indexed by selectedBgIndex. The array is empty until onCreate fills it,
     * so any index before then would throw.
     */
    public Integer[] bigBgIds = new Integer[0];
    private int gridItemWidth;
    ImageView previewImage;
    RecyclerView frameRecycler;
    BackgroundAdapter imageAdapter;
    private int[] colorPalette;
    ColorAdapter colorAdapter;
    RelativeLayout frameListLayout;
    Animation slideUpAnimation;
    RecyclerView imageBackRecycler;

    /**
     * Index into bigBgIds of the last texture tapped. It defaults to 0 so that it matches the
     * big_bg1 blend started in setupFrameViews.
     */
    int selectedBgIndex = 0;
    /**
     * Gallery image scaled to the frame size. When it is non-null it takes priority over both the
     * color and the texture in the frame picker and the blur seek bar, and picking a texture or a
     * color sets it back to null.
     */
    Bitmap backgroundBitmap;
    /**
     * The user photo shown in frameImage. Its size is clamped to the default frame in
     * setupFrameViews, and the "Effect" dialog result replaces it.
     */
    Bitmap photoBitmap;
    MenuAdapter toolAdapter;
    public Integer[] toolIcons = new Integer[0];
    /**
     * The most recently started blend. Only the texture and frame pickers cancel it before
     * replacing it, so an earlier task that is still running can finish later and overwrite the
     * preview.
     */
    BlendTask blendTask;
    ImageView frameImage;
    RelativeLayout backgroundLayout, fancyTextLayout;
    /**
     * True after a color swatch is tapped and false after a texture or gallery image is chosen.
     * While it is true, the blur seek bar leaves the preview unchanged.
     */
    boolean colorMode = false;
    StickerResources stickerResources;
    StickerTextAdapter textAdapter;
    private GridView galleryGrid;
    GalleryAdapter stickerAdapter;
    RelativeLayout stickerLayout;
    /**
     * Letter style from 0 to 4, set by the five fancy-text buttons just before the dialog opens.
     * It is passed to LetterImageLoader for every character.
     */
    int fancyStyle = 0;
    /**
     * Sticker set index from 0 to 4, in the order of stickerSetNames in onCreate. The grid click
     * handler reads it to decide which id array a tapped position indexes.
     */
    int stickerCategory = 0;
    RelativeLayout stickerPlace;
    public Integer[] frameIds = new Integer[0];
    RelativeLayout colorLayout;
    RelativeLayout frameLayout;
    RelativeLayout saveLayout;
    /**
     * Index into frameIds of the current frame. Only the frame picker changes it, and every blend
     * decodes the frame from it.
     */
    int selectedFrame = 0;
    /**
     * Unblurred result of the last completed BlendTask. The blur seek bar blurs this copy again,
     * so blurring never stacks on an already blurred image.
     */
    Bitmap cachedBlend;
    String fancyText = null;
    /**
     * Raw seek bar progress. onStopTrackingTouch caps it at 25, but BlendTask blurs with whatever
     * value it holds at that moment.
     */
    int blurRadius = 0;
    /**
     * Path of the PNG written by SaveCollageTask. It is handed to ResultFragment and then set back
     * to null.
     */
    private String savedPath = null;
    /**
     * Photo size after it is clamped, one dimension at a time, to the frame bitmap size.
     */
    private int frameHeight, frameWidth;

    /**
     * Snapshots a laid-out RelativeLayout by drawing its background, or white when it has none,
     * and then the layout itself. The layout must already have a non-zero width and height,
     * because createBitmap rejects a zero dimension.
     */
    public static Bitmap renderLayout(RelativeLayout relativeLayout) {
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = relativeLayout.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        relativeLayout.draw(canvas);
        return bitmap;
    }


    // Draws the second bitmap over the first one with MULTIPLY blending.
    private Bitmap multiplyBlend(Bitmap base, Bitmap overlay) {
        // The result has the size of base and overlay is drawn at the origin, so callers first
        // scale overlay to the frame size. With opaque pixels each channel becomes base times
        // overlay divided by 255: a white frame pixel (255,255,255) over a background pixel
        // (200,100,50) gives (200,100,50), and a black frame pixel stays black.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(base, 0.0f, 0.0f, null);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return result;
    }

    // Builds the text bitmap by appending one letter image per character.
    private Bitmap renderText(String text) {
        // The strip starts as the ic_rename image, and each character's image is added on the
        // right. appendBitmap takes its height from the new image, so the final height is that of
        // the last letter.
        Resources resources = getActivity().getResources();
        Bitmap strip = BitmapFactory.decodeResource(resources, R.drawable.ic_rename);
        int i = 0;
        while (i < text.length()) {
            try {
                Bitmap letter;
                if (Character.isWhitespace(text.charAt(i))) {
                    // Whitespace uses the blank_image drawable instead of a styled letter, so
                    // spaces keep a visible gap.
                    letter = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image);
                } else {
                    letter = LetterImageLoader.loadSetLetter(getActivity(), text.charAt(i), fancyStyle);
                }
                // For example, a 48px-wide strip and a 60x80 letter give a 108x80 strip with the
                // letter starting at x = 48.
                strip = appendBitmap(strip, letter);
            } catch (Exception e) {
            }
            // A character whose letter fails is skipped, so the loop always ends.
            i++;
        }
        return strip;
    }

    /**
     * Loads a gallery pick into the background. The path becomes both the current and the original
     * ImagePaths entry, the color state is cleared, the image is scaled to the screen and then to
     * the current frame's exact size, and a new BlendTask is started.
     */
    private void loadPickedImage(String path) {
        File file = new File(path);
        // A single toast says "File not found" for a missing file. For an empty file its text is
        // changed to "Image not available" before it is shown.
        Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (file.exists()) {
            if (file.length() != 0) {
                ImagePaths.currentPath = null;
                ImagePaths.currentPath = path;
                ImagePaths.originalPath = path;
                colorMode = false;
                colorBackground = null;
                backgroundBitmap = decodeOrientedBitmap(path);
                backgroundBitmap = scaleToScreen(backgroundBitmap);
                Bitmap frame = BitmapFactory.decodeResource(getActivity().getResources(), frameIds[selectedFrame].intValue());
                // The background must match the frame's pixel size because multiplyBlend draws
                // both at the origin on a canvas of the frame's size.
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, frame.getWidth(), frame.getHeight(), false);
                blendTask = new BlendTask(frame, backgroundBitmap);
                blendTask.execute(new Void[0]);
                return;
            }
            toast.setText("Image not available");
        }
        toast.show();
    }

    private void configureGridView() {
        try {
            // The 8dp gap is used for the padding on each side and for the spacing between the
            // four columns.
            float f = 8;
            float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
            // There are five gaps: left padding, three spacings and right padding. For example, a
            // 1080px screen at density 3 gives 24px gaps, so each column is (1080 - 120) / 4 =
            // 240px.
            gridItemWidth = (int) ((((float) getScreenWidth()) - (applyDimension * 5)) / 4);
            galleryGrid.setNumColumns(4);
            galleryGrid.setColumnWidth(gridItemWidth);
            // Stretch mode 0 is NO_STRETCH, which keeps the columns at exactly gridItemWidth. Any
            // exception in this setup is swallowed and the grid keeps its layout defaults.
            galleryGrid.setStretchMode(0);
            galleryGrid.setPadding((int) applyDimension, (int) applyDimension, (int) applyDimension, (int) applyDimension);
            galleryGrid.setHorizontalSpacing((int) applyDimension);
            galleryGrid.setVerticalSpacing((int) applyDimension);
        } catch (Exception e) {
        }
    }

    private void requestStoragePermission() {
        // Request code 500 is answered in onRequestPermissionsResult, which reads the read result
        // at index 0 and the write result at index 1, in the order of this array.
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 500);
    }


    /**
     * Returns a blurred mutable copy, or null for null input. The source is the input allocation
     * and the copy is the output. If RenderScript throws, for example because ScriptIntrinsicBlur
     * only accepts radii above 0 and up to 25, the catch returns the copy unblurred.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        try {
            RenderScript renderScript = RenderScript.create(getActivity());
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createFromBitmap(renderScript, blurred);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(blurred);
            renderScript.destroy();
        } catch (Exception e) {
        }
        return blurred;
    }


    public Bitmap appendBitmap(Bitmap bitmap, Bitmap bitmap2) {
        Bitmap combined = null;
        try {
            // The width is the sum of both widths and the height comes from the second bitmap
            // only, so a taller first bitmap is clipped at the bottom. The second bitmap is drawn
            // starting at x equal to the first bitmap's width. If anything throws, null is
            // returned.
            combined = Bitmap.createBitmap(bitmap.getWidth() + bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(bitmap2, (float) bitmap.getWidth(), 0.0f, null);
            return combined;
        } catch (Exception e) {
            return combined;
        }
    }

    /**
     * Decodes a file as ARGB_8888 and applies the EXIF rotation of 90, 180 or 270 degrees. Any
     * other EXIF value leaves an identity matrix. If reading EXIF or rotating fails, the unrotated
     * decode is returned, and an outer failure returns null.
     */
    public Bitmap decodeOrientedBitmap(String path) {
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // With the filter flag set to true, the rotation is smoothed. An undecodable file
                // leaves decoded null, this call throws, and the inner catch returns that null.
                return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                return decoded;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }


    /**
     * Fits a width:height ratio to the screen width, then caps the height at the screen height
     * minus three action-bar heights and narrows the width to keep the ratio. For example, with a
     * 1080x1920 screen, a 168px action bar and a 1000x1500 frame, the height would be 1080 / 0.667
     * = 1620. That is over the limit of 1920 - 504 = 1416, so the result is 944x1416. If the
     * action-bar attribute does not resolve, the result is (0, 0).
     */
    public Point computeCanvasSize(Context context, float width, float height) {
        // Only the screen width and height come from these metrics. The action-bar size is
        // resolved separately from the activity theme.
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        TypedValue typedValue = new TypedValue();
        float canvasHeight = 0.0f;
        boolean resolveAttribute = getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        float canvasWidth = 0.0f;
        if (resolveAttribute) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            float ratio = width / height;
            float screenWidth = displayMetrics.widthPixels;
            canvasHeight = screenWidth / ratio;
            canvasWidth = screenWidth;
            float screenHeight = displayMetrics.heightPixels;
            float reservedHeight = actionBarHeight * 3;
            if (canvasHeight > screenHeight - reservedHeight) {
                canvasHeight = screenHeight - reservedHeight;
                canvasWidth = canvasHeight * ratio;
            }
        }
        return new Point((int) canvasWidth, (int) canvasHeight);
    }

    /**
     * Requires the context to be an AppCompatActivity; any other context makes the cast throw a
     * ClassCastException.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * Wraps the bitmap in a StickerView that fills stickerPlace. The new sticker is registered in
     * stickerViews and made the selected sticker, so the previous one leaves edit mode.
     */
    public void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setBitmap(bitmap);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting has to remove the view from both the list and the layout, or the list
                // keeps a view that is no longer drawn.
                CollageFragment.this.stickerViews.remove(stickerView);
                CollageFragment.this.stickerPlace.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Clears edit mode on the old selection before switching, so only one sticker
                // shows as being edited at a time.
                CollageFragment.this.selectedSticker.setInEdit(false);
                CollageFragment.this.selectedSticker = stickerView;
                CollageFragment.this.selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Reorders only the stickerViews list, not the child order of stickerPlace.
                int indexOf = CollageFragment.this.stickerViews.indexOf(stickerView);
                if (indexOf != CollageFragment.this.stickerViews.size()) {
                    try {
                        // Java evaluates the arguments from left to right, so size() - 1 is
                        // computed before the remove. For [A, B, C], onTop(A) computes index 2,
                        // removes A to get [B, C], and then adds A at 2, giving [B, C, A].
                        CollageFragment.this.stickerViews.add(CollageFragment.this.stickerViews.size() - 1, (StickerView) CollageFragment.this.stickerViews.remove(indexOf));
                    } catch (Exception e) {
                    }
                }
            }
        });
        // MATCH_PARENT makes the StickerView cover the whole sticker area. The centering rules
        // only matter if the view is ever smaller than its parent.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickerPlace.invalidate();
        stickerPlace.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        // Must come after the add to stickerViews so that the new sticker is the one the callbacks
        // treat as the current selection.
        setSelectedSticker(stickerView);
        stickerView.invalidate();


        stickerPlace.invalidate();
        selectedSticker.invalidate();
    }

    void showResultFragment(Bitmap bitmap,String path) {
        // The saved bitmap and file path are passed straight into the ResultFragment constructor.
        Fragment fragment = new ResultFragment(bitmap,path);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // These are the platform fade-in and fade-out animators, used the same way for every
        // fragment switch here.
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment, fragment.toString());
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, in which case the transaction can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // Cleared after the hand-off, so the next save starts with no path.
        savedPath=null;
    }


    /**
     * Item positions follow the order of toolNames in onCreate: 0 "Change Shape", 1 "Set Texture",
     * 2 "Text Collage", 3 "Fancy Text", 4 "Sticker", 5 "Effect". Each branch hides the other
     * panels, so at most one bottom panel is open at a time.
     */
    void setupToolbar(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_Frame_College);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(toolAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Any toolbar tap first takes the current sticker out of edit mode.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i != 4) {
                                    if (i == 5) {
                                        CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                                        CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                                        CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                                        CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                                        // Position 5 opens ShapeDialogFragment with the current
                                        // photo. Its callback replaces photoBitmap and shows the
                                        // result in frameImage.
                                        ShapeDialogFragment shapeDialogFragment = new ShapeDialogFragment(CollageFragment.this.photoBitmap);
                                        shapeDialogFragment.resultListener = new BitmapCallback() {
                                            @Override
                                            public void onBitmapReady(Bitmap bitmap) {
                                                CollageFragment.this.photoBitmap = bitmap;
                                                CollageFragment.this.frameImage.setImageBitmap(CollageFragment.this.photoBitmap);
                                            }
                                        };
                                        // The FragmentManager shows the dialog asynchronously, and
                                        // the result arrives later through resultListener.
                                        shapeDialogFragment.show(CollageFragment.this.getFragmentManager(), "square");
                                    }
                                } else {
                                    CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                                    CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                                    CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                                    // The sticker panel slides up when it opens and simply hides
                                    // when tapped again.
                                    if (CollageFragment.this.stickerLayout.getVisibility() == View.GONE) {
                                        CollageFragment.this.stickerLayout.startAnimation(CollageFragment.this.slideUpAnimation);
                                        CollageFragment.this.stickerLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                                CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                                CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                                // The fancy-text panel toggles without the slide animation, unlike
                                // the other panels.
                                if (CollageFragment.this.fancyTextLayout.getVisibility() == View.VISIBLE) {
                                    CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                                } else {
                                    CollageFragment.this.fancyTextLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {

                            CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                            CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                            CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                            CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                            // Position 2 opens the text-image dialog. Its resulting bitmap is
                            // added as a normal sticker, so it can be moved and deleted like the
                            // others.
                            TextImageSetFragment textImageSetFragment = new TextImageSetFragment();
                            textImageSetFragment.resultListener = new BitmapCallback() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    CollageFragment.this.addSticker(bitmap);
                                }
                            };
                            textImageSetFragment.show(CollageFragment.this.getFragmentManager(), "square");
                        }
                    } else {
                        // The texture list and the frame list share the imageAdapter field, so
                        // each tap builds a fresh adapter for the ids that the panel being opened
                        // needs.
                        CollageFragment.this.imageAdapter = new BackgroundAdapter(CollageFragment.this.bigBgIds, CollageFragment.this.getActivity(), true);
                        CollageFragment.this.imageBackRecycler.setAdapter(CollageFragment.this.imageAdapter);
                        CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                        CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                        CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        if (CollageFragment.this.backgroundLayout.getVisibility() == View.VISIBLE) {
                            CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                        } else {
                            CollageFragment.this.backgroundLayout.startAnimation(CollageFragment.this.slideUpAnimation);
                            CollageFragment.this.backgroundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Position 0 rebuilds the frame adapter. It also hides the other three panels
                    // after toggling the frame list, not before.
                    CollageFragment.this.imageAdapter = new BackgroundAdapter(CollageFragment.this.frameIds, CollageFragment.this.getActivity(), true);
                    CollageFragment.this.frameRecycler.setAdapter(CollageFragment.this.imageAdapter);
                    if (CollageFragment.this.frameListLayout.getVisibility() == View.VISIBLE) {
                        CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                    } else {
                        CollageFragment.this.frameListLayout.startAnimation(CollageFragment.this.slideUpAnimation);
                        CollageFragment.this.frameListLayout.setVisibility(View.VISIBLE);
                    }
                    CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                    CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                    CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Expects a non-null view, because the new selection is put into edit mode right away. The
     * previous selection, if any, leaves edit mode first.
     */
    public void setSelectedSticker(StickerView stickerView) {
        StickerView previous = this.selectedSticker;
        if (previous != null) {
            previous.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }


    /**
     * True only when both the read and the write storage permissions are granted.
     */
    public boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns the display width in pixels. getSize fills the point when it is available, and the
     * older getWidth and getHeight calls are the fallback when it is missing.
     */
    public int getScreenWidth() {
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        try {
            // Only point.x is returned, so the height set in the fallback is never used.
            defaultDisplay.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = defaultDisplay.getWidth();
            point.y = defaultDisplay.getHeight();
        }
        return point.x;
    }

    // Scales the bitmap to the screen width, or to the screen height minus a margin when it is too tall.
    public Bitmap scaleToScreen(Bitmap bitmap) {
        // The screen height is reduced by 200px for the height limit, while the full screen width
        // is the width limit.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float targetWidth = displayMetrics.widthPixels;
        float targetHeight = screenHeight - 200;
        float aspect = width / height;
        float inverseAspect = height / width;
        // It fits to the width when the bitmap is wider than the screen or not taller than the
        // limit; otherwise it fits to the height. On a 1080x1920 screen the limit is 1720:
        // 2000x1000 becomes 1080x540, and 800x2400 becomes 573x1720. Smaller images are scaled up,
        // so 500x500 becomes 1080x1080.
        if (width > targetWidth || !(height > targetHeight)) {
            targetHeight = targetWidth * inverseAspect;
        } else {
            targetWidth = targetHeight * aspect;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
    }

    /**
     * Binds the preview, sticker and save views, loads the user photo, starts the first blend and
     * sizes the canvas. onCreateView calls it first because later setup and the BlendTask callback
     * use the fields it assigns.
     */
    void setupFrameViews(View view) {
        this.colorLayout = (RelativeLayout) view.findViewById(R.id.relativeColor);
        this.frameLayout = (RelativeLayout) view.findViewById(R.id.relativeFrame);
        this.previewImage = (ImageView) view.findViewById(R.id.imageViewDFrameFrame);
        this.stickerPlace = (RelativeLayout) view.findViewById(R.id.stickerPlaceFrame);
        this.saveLayout = (RelativeLayout) view.findViewById(R.id.relativeSaveFrame);
        this.frameImage = (ImageView) view.findViewById(R.id.imageViewFrame);
        // ImageTouchListener handles touch on the photo, while the click listener below only
        // clears sticker edit mode.
        this.frameImage.setOnTouchListener(new ImageTouchListener());

        // This needs ImagePaths.currentPath to point to a decodable file before the view is created.
        // A null decode makes scaleToScreen throw.
        this.photoBitmap = scaleToScreen(decodeOrientedBitmap(ImagePaths.currentPath));
        // overlay_frame1 and big_bg1 are the first entries of frameIds and bigBgIds, which matches
        // the defaults of 0 for selectedFrame and selectedBgIndex.
        Bitmap frame = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.overlay_frame1);
        this.blendTask = new BlendTask(frame, Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.big_bg1), frame.getWidth(), frame.getHeight(), false));
        this.blendTask.execute(new Void[0]);
        Bitmap bitmap = frame;
        this.frameWidth = this.photoBitmap.getWidth();
        this.frameHeight = this.photoBitmap.getHeight();
        // Each dimension is clamped on its own. For example, a 1080x1620 photo and a 1000x1500
        // frame give 1000x1500, while a 900x1620 photo gives 900x1500, which changes the aspect
        // ratio.
        if (this.frameWidth > bitmap.getWidth()) {
            this.frameWidth = bitmap.getWidth();
        }
        if (this.frameHeight > bitmap.getHeight()) {
            this.frameHeight = bitmap.getHeight();
        }
        this.photoBitmap = Bitmap.createScaledBitmap(this.photoBitmap, this.frameWidth, this.frameHeight, false);
        // The save area and the frame area get the same size, taken from the frame's aspect ratio,
        // so the saved image covers exactly the frame region.
        Point computeCanvasSize = computeCanvasSize(getActivity(), (float) bitmap.getWidth(), (float) bitmap.getHeight());
        this.saveLayout.getLayoutParams().width = computeCanvasSize.x;
        this.saveLayout.getLayoutParams().height = computeCanvasSize.y;
        this.frameLayout.getLayoutParams().width = computeCanvasSize.x;
        this.frameLayout.getLayoutParams().height = computeCanvasSize.y;
        // The photo view is set 100px smaller than the frame bitmap in each dimension.
        this.frameImage.getLayoutParams().height = bitmap.getHeight() - 100;
        this.frameImage.getLayoutParams().width = bitmap.getWidth() - 100;
        this.frameImage.setImageBitmap(this.photoBitmap);
        ((ImageView) view.findViewById(R.id.imageSaveCollegeFrame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.saveCollage(view);
            }
        });
        this.frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollageFragment.this.selectedSticker != null) {
                    CollageFragment.this.selectedSticker.setInEdit(false);
                }
            }
        });

        // Returns false so that touches on the preview still reach other handlers after the
        // sticker leaves edit mode.
        this.previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (CollageFragment.this.selectedSticker != null) {
                    CollageFragment.this.selectedSticker.setInEdit(false);
                }
                return false;
            }
        });

        ((ImageView) view.findViewById(R.id.imageBackCollegeFrame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon leaves the editor the same way as the hardware back key when no
                // panel is open.
                Fragment fragment = new HomeFragment2();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                transaction.replace(R.id.container, fragment, fragment.toString());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Request code 6 is matched in onActivityResult, which reads the picked image's file path from
     * the returned content URI.
     */
    public void pickImage() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    /**
     * Checks storage permission through PermissionUtils. When it is granted, the sticker leaves
     * edit mode before the capture and the save runs; otherwise a snackbar offers a button to the
     * app's system settings.
     */
    void saveCollage(View view) {
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            if (this.selectedSticker != null) {
                this.selectedSticker.setInEdit(false);
            }
            new SaveCollageTask(view).execute(new Void[0]);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
        snackbar.setAction("Setting", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", CollageFragment.this.getActivity().getPackageName(), null));
                CollageFragment.this.startActivity(intent);
            }
        });
        // Red action text and yellow message text.
        snackbar.setActionTextColor(Color.RED);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        snackbar.show();
    }


    /**
     * Opens the system details page for this app's package, where the user can grant the denied
     * storage permission.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * All five buttons open the same dialog. They differ only in the fancyStyle value, 0 to 4,
     * that renderText later passes to LetterImageLoader.
     */
    void setupFancyButtons(View view) {
        this.fancyTextLayout = (RelativeLayout) view.findViewById(R.id.showFancyTextRelative);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageFancyButton1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageFancyButton2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageFancyButton3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.imageFancyButton4);
        ImageView imageView5 = (ImageView) view.findViewById(R.id.imageFancyButton5);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.fancyStyle = 0;
                CollageFragment.this.showFancyTextDialog(view);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.fancyStyle = 1;
                CollageFragment.this.showFancyTextDialog(view);
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.fancyStyle = 2;
                CollageFragment.this.showFancyTextDialog(view);
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.fancyStyle = 3;
                CollageFragment.this.showFancyTextDialog(view);
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.fancyStyle = 4;
                CollageFragment.this.showFancyTextDialog(view);
            }
        });
    }

    void requestPickImage() {
        // Before Android M, permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            // Both branches send the same request. Request code 3 is handled in
            // onRequestPermissionsResult, which opens the picker when the permission is granted.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        } else {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        }
    }

    /**
     * Wires the background panel: a color swatch list, a texture list and a blur seek bar. It also
     * wires the button that toggles the top layout and the button that starts a gallery pick.
     */
    void setupBackgroundViews(View view) {
        final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        this.backgroundLayout = (RelativeLayout) view.findViewById(R.id.relativeShowBackgroundRecycler);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_color_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.colorAdapter);
        this.imageBackRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_image_back);
        this.imageBackRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.imageBackRecycler.setHasFixedSize(true);
        this.imageBackRecycler.setAdapter(this.imageAdapter);
        this.imageBackRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Choosing a texture clears the color and gallery states, so later frame changes
                // fall back to bigBgIds[selectedBgIndex].
                CollageFragment.this.colorMode = false;
                CollageFragment.this.backgroundBitmap = null;
                CollageFragment.this.colorBackground = null;
                try {
                    CollageFragment.this.selectedBgIndex = i;
                    if (CollageFragment.this.blendTask != null) {
                        // cancel(true) stops the old task from reaching onPostExecute, so it
                        // cannot overwrite the new texture's preview.
                        CollageFragment.this.blendTask.cancel(true);
                    }
                    Bitmap frame = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.frameIds[CollageFragment.this.selectedFrame].intValue());
                    Bitmap texture = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.bigBgIds[i].intValue());
                    Bitmap scaled = Bitmap.createScaledBitmap(texture, frame.getWidth(), frame.getHeight(), false);
                    CollageFragment.this.blendTask = new BlendTask(frame, scaled);
                    CollageFragment.this.blendTask.execute(new Void[0]);
                } catch (Exception e) {
                }
            }
        }));


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Color mode does not clear colorBackground first, since it is rebuilt below. It
                // also does not touch cachedBlend, so that still holds the last texture or gallery
                // blend.
                CollageFragment.this.colorMode = true;
                CollageFragment.this.backgroundBitmap = null;
                try {
                    Bitmap frame = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.frameIds[CollageFragment.this.selectedFrame].intValue());
                    CollageFragment.this.colorLayout.setBackgroundColor(CollageFragment.this.colorPalette[i]);
                    // The layout is painted with the swatch color and snapshotted. Scaling the
                    // snapshot to the frame size lets multiplyBlend draw both at the origin.
                    CollageFragment.this.colorBackground = renderLayout(CollageFragment.this.colorLayout);
                    CollageFragment.this.colorBackground = Bitmap.createScaledBitmap(CollageFragment.this.colorBackground, frame.getWidth(), frame.getHeight(), true);
                    // Resetting to 0, which is fully transparent, removes the temporary color from
                    // the visible layout once the snapshot is taken.
                    CollageFragment.this.colorLayout.setBackgroundColor(0);
                    // The color preview is blended directly on the main thread, without a
                    // BlendTask, so it is not blurred and not cached.
                    CollageFragment.this.previewImage.setImageBitmap(CollageFragment.this.multiplyBlend(frame, CollageFragment.this.colorBackground));
                } catch (Exception e) {
                }
            }
        }));
        ((ImageView) view.findViewById(R.id.imageShowColorCollage1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout layout;
                int i;
                // Toggles topLayout between VISIBLE and GONE on each tap.
                if (relativeLayout.getVisibility() == View.VISIBLE) {
                    layout = relativeLayout;
                    i = View.GONE;
                } else {
                    layout = relativeLayout;
                    i = View.VISIBLE;
                }
                layout.setVisibility(i);
            }
        });
        ((ImageView) view.findViewById(R.id.imageShowBackCollage1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageFragment.this.requestPickImage();
            }
        });
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBaarBlurCollage1);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only stores the value while dragging. The blur work waits until the thumb is
                // released.
                CollageFragment.this.blurRadius = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // In color mode the release does nothing, because cachedBlend does not hold
                    // the color blend.
                    if (!CollageFragment.this.colorMode) {
                        Bitmap blended;
                        // Without a cached blend, the blend is rebuilt on the main thread from the
                        // gallery image if there is one, or else from the selected texture, with
                        // the current frame.
                        if (CollageFragment.this.cachedBlend == null) {
                            Log.d("Seekbar", "seek  null  " + CollageFragment.this.cachedBlend);
                            Bitmap background = CollageFragment.this.backgroundBitmap == null ? BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.bigBgIds[CollageFragment.this.selectedBgIndex].intValue()) : CollageFragment.this.backgroundBitmap;
                            Bitmap frame = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.frameIds[CollageFragment.this.selectedFrame].intValue());
                            blended = CollageFragment.this.multiplyBlend(frame, Bitmap.createScaledBitmap(background, frame.getWidth(), frame.getHeight(), false));
                        } else {
                            Log.d("Seekbar", "seek  " + CollageFragment.this.cachedBlend);
                            blended = CollageFragment.this.cachedBlend;
                        }
                        if (blended == null) {
                            return;
                        }
                        // A radius of 2 or less shows the unblurred blend.
                        if (CollageFragment.this.blurRadius <= 2) {
                            CollageFragment.this.previewImage.setImageBitmap(blended);
                            return;
                        }
                        // 25 is the largest radius ScriptIntrinsicBlur accepts. Storing the capped
                        // value back means later BlendTasks also use 25; for example, releasing at
                        // 40 leaves blurRadius at 25.
                        if (CollageFragment.this.blurRadius > 25) {
                            CollageFragment.this.blurRadius = 25;
                        }
                        CollageFragment.this.previewImage.setImageBitmap(CollageFragment.this.blurBitmap(blended, (float) CollageFragment.this.blurRadius));
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Asks for up to 10 characters and adds the rendered letter strip as a sticker. The dialog
     * cannot be dismissed by tapping outside, so only the two buttons close it.
     */
    public void showFancyTextDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText editText = new EditText(getActivity());
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        builder.setTitle("Enter Your Text");
        builder.setMessage("Create Fancy Text");
        builder.setCancelable(false);
        builder.setView(editText);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CollageFragment.this.fancyText = editText.getText().toString().trim();
                // trim never returns null, so in practice only empty or all-whitespace input
                // reaches the "ab" fallback.
                if (CollageFragment.this.fancyText == null || CollageFragment.this.fancyText.equalsIgnoreCase("")) {
                    CollageFragment.this.addSticker(CollageFragment.this.renderText("ab"));
                } else {
                    CollageFragment.this.addSticker(CollageFragment.this.renderText(CollageFragment.this.fancyText));
                }

                // The keyboard is hidden using the window token of the button that opened the
                // dialog.
                if (view != null) {
                    ((InputMethodManager) CollageFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (view != null) {
                    ((InputMethodManager) CollageFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dialogInterface.dismiss();
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Wires the frame list. A tap saves the frame index and blends the new frame with the current
     * background in a fresh BlendTask.
     */
    void setupFrameShow(View view) {
        this.frameListLayout = (RelativeLayout) view.findViewById(R.id.relativeShowFrameCollege);
        this.frameRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_Frame_Show);
        this.frameRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.frameRecycler.setHasFixedSize(true);
        this.frameRecycler.setAdapter(this.imageAdapter);
        this.frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                try {
                    // Cancels any running blend so its result cannot replace this frame's preview.
                    if (CollageFragment.this.blendTask != null) {
                        CollageFragment.this.blendTask.cancel(true);
                    }
                    CollageFragment.this.selectedFrame = i;
                    Bitmap frame = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.frameIds[i].intValue());
                    // Background priority: the gallery image if set, otherwise the color snapshot
                    // in color mode, otherwise the selected texture. Unlike the direct color
                    // preview, this path goes through BlendTask, so a color background here gets
                    // the blur radius applied.
                    Bitmap bitmap = CollageFragment.this.backgroundBitmap != null ? CollageFragment.this.backgroundBitmap : CollageFragment.this.colorMode ? CollageFragment.this.colorBackground : BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.bigBgIds[CollageFragment.this.selectedBgIndex].intValue());
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, frame.getWidth(), frame.getHeight(), false);
                    CollageFragment.this.blendTask = new BlendTask(frame, scaled);
                    CollageFragment.this.blendTask.execute(new Void[0]);
                } catch (Exception e) {

                }
            }
        }));
    }


    /**
     * Sets up the sticker grid and the category list. The category tap swaps the grid adapter, and
     * the grid tap decodes the chosen id from the same category's array and adds it as a sticker.
     */
    void setupStickerViews(View view) {
        this.galleryGrid = (GridView) view.findViewById(R.id.gridViewGallary);
        configureGridView();
        this.stickerLayout = (RelativeLayout) view.findViewById(R.id.relativeImgRecyclerSticker);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_stickerText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.textAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                CollageFragment.this.stickerCategory = i;
                // Category positions follow stickerSetNames: 0 food, 1 love, 2 text, 3 smile, 4
                // fun. Any other position falls back to the food set.
                CollageFragment.this.stickerAdapter = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.foodStickers) : new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.funStickers) : new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.smileStickers) : new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.textStickers) : new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.loveStickers) : new GalleryAdapter(CollageFragment.this.getActivity(), CollageFragment.this.stickerResources.foodStickers);
                CollageFragment.this.galleryGrid.setAdapter(CollageFragment.this.stickerAdapter);
            }
        }));
        try {
            this.stickerAdapter = new GalleryAdapter(getActivity(), this.stickerResources.foodStickers);
            this.galleryGrid.setAdapter(this.stickerAdapter);
            this.galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The panel closes before the sticker is added, so the new sticker is not
                    // hidden behind it.
                    CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                    int category = CollageFragment.this.stickerCategory;
                    Bitmap sticker;
                    if (category == 0) {
                        sticker = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.stickerResources.foodStickers[i].intValue());
                    } else if (category == 1) {
                        sticker = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.stickerResources.loveStickers[i].intValue());
                    } else if (category == 2) {
                        sticker = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.stickerResources.textStickers[i].intValue());
                    } else if (category == 3) {
                        sticker = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.stickerResources.smileStickers[i].intValue());
                    } else if (category != 4) {
                        return;
                    } else {
                        sticker = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), CollageFragment.this.stickerResources.funStickers[i].intValue());
                    }
                    CollageFragment.this.addSticker(sticker);
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 6) {
            String message = "You haven't picked Image";
            // Only request code 6 gets here. A cancelled pick or missing data shows the "haven't
            // picked" toast.
            if (requestCode != 6 || resultCode != Activity.RESULT_OK || intent == null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                return;
            }
            Cursor cursor = null;
            try {
                // "_data" is the MediaStore column that holds the file path. loadPickedImage needs
                // that path because it decodes the image and reads EXIF from a file.
                String[] projection = {"_data"};
                cursor = getActivity().getContentResolver().query(intent.getData(), projection, null, null, null);
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                loadPickedImage(path);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                Log.d("DEBUG", "Ex  " + e.toString());
                // Toast length 1 is Toast.LENGTH_LONG. A null cursor or a missing column both end
                // here.
                Toast.makeText(getActivity(), "Please try again....", 1).show();
            }
        }
    }

    /**
     * Fills the tool, sticker-set, frame and texture data before any view exists. setupToolbar and
     * setupStickerViews depend on the order of these lists, and both id arrays have 30 entries.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.stickerViews = new ArrayList<>();
        this.stickerResources = new StickerResources();
        ArrayList<String> toolNames = new ArrayList<>();
        ArrayList<String> stickerSetNames = new ArrayList<>();
        // The order of these names fixes the positions that setupToolbar's click handler branches
        // on.
        toolNames.add("Change Shape");
        toolNames.add("Set Texture");
        toolNames.add("Text Collage");
        toolNames.add("Fancy Text");
        toolNames.add("Sticker");
        toolNames.add("Effect");
        // The order of these names fixes the stickerCategory values used in setupStickerViews.
        stickerSetNames.add("Food");
        stickerSetNames.add("Love");
        stickerSetNames.add("Text");
        stickerSetNames.add("Smile");
        stickerSetNames.add("Fun");
        this.toolIcons = new Integer[]{Integer.valueOf(R.mipmap.changeshape), Integer.valueOf(R.mipmap.changebackground), Integer.valueOf(R.mipmap.textcollage), Integer.valueOf(R.mipmap.fancytext), Integer.valueOf(R.mipmap.sticker), Integer.valueOf(R.mipmap.imageeffect)};
        this.toolAdapter = new MenuAdapter(this.toolIcons, toolNames, getActivity());
        this.textAdapter = new StickerTextAdapter(stickerSetNames, getActivity());
        this.frameIds = new Integer[]{Integer.valueOf(R.drawable.overlay_frame1), Integer.valueOf(R.drawable.overlay_frame2), Integer.valueOf(R.drawable.overlay_frame3), Integer.valueOf(R.drawable.overlay_frame4), Integer.valueOf(R.drawable.overlay_frame5), Integer.valueOf(R.drawable.overlay_frame6), Integer.valueOf(R.drawable.overlay_frame7), Integer.valueOf(R.drawable.overlay_frame8), Integer.valueOf(R.drawable.overlay_frame9), Integer.valueOf(R.drawable.overlay_frame10), Integer.valueOf(R.drawable.overlay_frame11), Integer.valueOf(R.drawable.overlay_frame12), Integer.valueOf(R.drawable.overlay_frame13), Integer.valueOf(R.drawable.overlay_frame14), Integer.valueOf(R.drawable.overlay_frame15), Integer.valueOf(R.drawable.overlay_frame16), Integer.valueOf(R.drawable.overlay_frame17), Integer.valueOf(R.drawable.overlay_frame18), Integer.valueOf(R.drawable.overlay_frame19), Integer.valueOf(R.drawable.overlay_frame20), Integer.valueOf(R.drawable.overlay_frame21), Integer.valueOf(R.drawable.overlay_frame22), Integer.valueOf(R.drawable.overlay_frame23), Integer.valueOf(R.drawable.overlay_frame24), Integer.valueOf(R.drawable.overlay_frame25), Integer.valueOf(R.drawable.overlay_frame26), Integer.valueOf(R.drawable.overlay_frame27), Integer.valueOf(R.drawable.overlay_frame28), Integer.valueOf(R.drawable.overlay_frame29), Integer.valueOf(R.drawable.overlay_frame30)};
        this.bigBgIds = new Integer[]{Integer.valueOf(R.drawable.big_bg1), Integer.valueOf(R.drawable.big_bg2), Integer.valueOf(R.drawable.big_bg3), Integer.valueOf(R.drawable.big_bg4), Integer.valueOf(R.drawable.big_bg5), Integer.valueOf(R.drawable.big_bg6), Integer.valueOf(R.drawable.big_bg7), Integer.valueOf(R.drawable.big_bg8), Integer.valueOf(R.drawable.big_bg9), Integer.valueOf(R.drawable.big_bg10), Integer.valueOf(R.drawable.big_bg11), Integer.valueOf(R.drawable.big_bg12), Integer.valueOf(R.drawable.big_bg13), Integer.valueOf(R.drawable.big_bg14), Integer.valueOf(R.drawable.big_bg15), Integer.valueOf(R.drawable.big_bg16), Integer.valueOf(R.drawable.big_bg17), Integer.valueOf(R.drawable.big_bg18), Integer.valueOf(R.drawable.big_bg19), Integer.valueOf(R.drawable.big_bg20), Integer.valueOf(R.drawable.big_bg21), Integer.valueOf(R.drawable.big_bg22), Integer.valueOf(R.drawable.big_bg23), Integer.valueOf(R.drawable.big_bg24), Integer.valueOf(R.drawable.big_bg25), Integer.valueOf(R.drawable.big_bg26), Integer.valueOf(R.drawable.big_bg27), Integer.valueOf(R.drawable.big_bg28), Integer.valueOf(R.drawable.big_bg29), Integer.valueOf(R.drawable.big_bg30)};
        // The shared adapter starts with frames, and the frame recycler is given it in
        // setupFrameShow.
        this.imageAdapter = new BackgroundAdapter(this.frameIds, getActivity(), true);

        this.slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        // Swatch positions index this array when a color is tapped.
        this.colorPalette = getActivity().getResources().getIntArray(R.array.color);
        this.colorAdapter = new ColorAdapter(getActivity(), this.colorPalette);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.collage_pic1, viewGroup, false);
        // The request is asynchronous, so view setup continues whether or not permission has been
        // granted yet.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        }
        // setupFrameViews runs first because it assigns the preview and save views and starts the
        // first blend. The others only add listeners that read fields when they are tapped.
        setupFrameViews(rootView);
        setupToolbar(rootView);
        setupFancyButtons(rootView);
        setupFrameShow(rootView);
        setupStickerViews(rootView);
        setupBackgroundViews(rootView);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode != 3) {
            if (requestCode != 500) {
                return;
            }
            // For code 500 the results come in the order requestStoragePermission used: read at
            // index 0, then write at index 1. If either is denied, the app settings open.
            if (grantResults.length <= 0) {
                return;
            }
            boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (readGranted && writeGranted) {
                return;
            }
            openAppSettings();
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            openAppSettings();
            Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
        } else {
            pickImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive the key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_UP keeps a single back press from being handled twice.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back closes the first visible panel, checked in this order: frame list,
                // stickers, fancy text, background. It leaves the editor only when all four are
                // hidden.
                if (CollageFragment.this.frameListLayout.getVisibility() == View.VISIBLE) {
                    CollageFragment.this.frameListLayout.setVisibility(View.GONE);
                    return true;
                } else if (CollageFragment.this.stickerLayout.getVisibility() == View.VISIBLE) {
                    CollageFragment.this.stickerLayout.setVisibility(View.GONE);
                    return true;
                } else if (CollageFragment.this.fancyTextLayout.getVisibility() == View.VISIBLE) {
                    CollageFragment.this.fancyTextLayout.setVisibility(View.GONE);
                    return true;
                } else if (CollageFragment.this.backgroundLayout.getVisibility() == View.VISIBLE) {
                    CollageFragment.this.backgroundLayout.setVisibility(View.GONE);
                    return true;
                } else {
                    // Always returns true so the activity does not also handle the back press.
                    Fragment fragment = new HomeFragment2();
                    FragmentTransaction transaction = CollageFragment.this.getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    transaction.replace(R.id.container, fragment, fragment.toString());
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
        });
    }

    // Blends a frame with a background off the main thread, then shows the blurred result.
    public class BlendTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Holds the latest blend, set in doInBackground and cleared in onPreExecute.
         */
        Bitmap result;
        Bitmap frame;
        Bitmap background;

        /**
         * The background must already be scaled to the frame's size, as every caller does, because
         * multiplyBlend draws it at the origin.
         */
        public BlendTask(Bitmap bitmap, Bitmap bitmap2) {
            this.frame = bitmap;
            this.background = bitmap2;
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            // Runs on a worker thread, so it must not touch views. onPostExecute does all the view
            // updates on the main thread.
            this.result = CollageFragment.this.multiplyBlend(this.frame, this.background);
            return this.result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The unblurred result is cached before blurring, so the seek bar can later apply a
            // new radius to the clean blend.
            CollageFragment.this.cachedBlend = bitmap;
            bitmap = CollageFragment.this.blurBitmap(bitmap, (float) CollageFragment.this.blurRadius);
            // The save area is resized using overlay_frame1's dimensions no matter which frame is
            // selected.
            Bitmap overlay = BitmapFactory.decodeResource(CollageFragment.this.getActivity().getResources(), R.drawable.overlay_frame1);
            Point canvasSize = CollageFragment.this.computeCanvasSize(CollageFragment.this.getActivity(), (float) overlay.getWidth(), (float) overlay.getHeight());
            CollageFragment.this.saveLayout.getLayoutParams().width = canvasSize.x;
            CollageFragment.this.saveLayout.getLayoutParams().height = canvasSize.y;
            CollageFragment.this.previewImage.setImageBitmap(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // AsyncTask calls this on the main thread before doInBackground.
            this.result = null;
        }
    }

    /**
     * Captures saveLayout in onPreExecute on the main thread, where drawing views is allowed.
     * doInBackground writes the PNG, and onPostExecute either reports failure or opens
     * ResultFragment.
     */
    public class SaveCollageTask extends AsyncTask<Void, Void, Bitmap> {
        Snackbar snackbar;
        Bitmap bitmap = null;
        /**
         * Captured in onPreExecute. Its time in milliseconds names the output file.
         */
        Calendar calendar;
        /**
         * Stays null if the file object cannot be built, and it is deleted if writing fails.
         */
        File imageFile = null;
        View anchorView;

        public SaveCollageTask(View view) {
            this.anchorView = view;
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            // Files go into a "Text Fun" folder at the root of external storage. mkdirs does
            // nothing when the folder already exists.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/");
            file.mkdirs();
            try {

                // For example, a save at time t gives "image" + t + ".png", so two saves in
                // different milliseconds get different names.
                this.imageFile = new File(file, "image" + this.calendar.getTimeInMillis() + ".png");
            } catch (Exception e) {
            }

            // PNG is lossless, so the quality value of 100 has no effect. The stream is closed by
            // try-with-resources.
            try (OutputStream fileOutputStream = new FileOutputStream(this.imageFile)) {
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e2) {
                e2.printStackTrace();
                // A failed write removes the partial file and returns null, which makes
                // onPostExecute show "Image Not Saved".
                this.imageFile.delete();
                return null;
            }
            // Asks the media scanner to index the new file so it shows in the gallery. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(CollageFragment.this.getActivity(), new String[]{this.imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // Set on the worker thread and read in onPostExecute, which AsyncTask runs after
            // doInBackground returns.
            savedPath=imageFile.getPath();
            return this.bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                this.snackbar = Snackbar.make(this.anchorView, "Image Not Saved", 0);
                this.snackbar.show();
                return;
            }
            // A non-null bitmap means the write succeeded, so the same bitmap and its path go to
            // ResultFragment.
            showResultFragment(bitmap,savedPath);
            this.snackbar = Snackbar.make(this.anchorView, "Image Saved Successfully", 0);
            this.snackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "wait" snackbar is shown while the write runs.
            this.snackbar = Snackbar.make(this.anchorView, "Please wait....", 0);
            if (CollageFragment.this.selectedSticker != null) {
                CollageFragment.this.selectedSticker.setInEdit(false);
            }
            this.snackbar.show();
            this.calendar = Calendar.getInstance();
            // The capture uses saveLayout's current laid-out size. A zero width or height would
            // make createBitmap throw before doInBackground runs.
            this.bitmap = Bitmap.createBitmap(CollageFragment.this.saveLayout.getWidth(), CollageFragment.this.saveLayout.getHeight(), Bitmap.Config.ARGB_8888);
            CollageFragment.this.saveLayout.draw(new Canvas(this.bitmap));
        }
    }
}
