/*
 * A photo text editor screen: it shows a blurred picture or a solid colour inside a frame
 * (topSizeBase) and stacks movable sticker views over it in stickerPlace. The picture comes from
 * ImagePaths.currentPath when the view is built, from a gallery pick, or from a bundled
 * background. A bottom menu toggles the background, blur, sticker and fancy-text panels. Those
 * panels change the shared fields currentBitmap, blurRadius, usingBackgroundImage and
 * activeSticker, and photoView is redrawn from them. onCreate must build the adapters and resource
 * arrays before onCreateView wires the views to them. Saving draws the frame into a bitmap on the
 * UI thread, writes it as a PNG in the background, then replaces this fragment with
 * ResultFragment.
 */
package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.graphics.Point;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * All editor state lives in fields, because the anonymous listeners set up in onCreateView read
 * and change it long after setup returns.
 */
public class FancyTextFragment extends Fragment {

    /**
     * Drawable ids filled in onCreate; a position in the image-background list is also an index
     * here, and selectedBackgroundIndex stores the last one picked.
     */
    public Integer[] bigBackgrounds = {};
    /**
     * The one sticker in edit mode, or null until the first sticker is added; setActiveSticker
     * keeps edit mode on this sticker alone.
     */
    public StickerView activeSticker;
    /**
     * Stickers in the order they were added; onTop moves an entry to the end of this list.
     */
    public ArrayList<View> stickers;
    ImageView photoView;
    String savedPath;
    RecyclerView stickerRecycler, imageBackRecycler;
    RelativeLayout stickerPlace, topSizeBase, backgroundPanel, blurPanel, stickerPanel, fancyTextPanel;
    BackgroundAdapter backgroundAdapter;
    StickerResources stickerGroups;
    MenuAdapter menuAdapter;
    StickerTextAdapter categoryAdapter;
    ColorAdapter colorAdapter;
    GalleryAdapter galleryAdapter;
    Animation leftInAnimation, slideUpAnimation;
    /**
     * The unblurred source picture that blur and rotation start from; a colour pick sets it to
     * null, and blurBitmap and rotateBitmap then return null.
     */
    Bitmap currentBitmap = null;
    /**
     * blurRadius starts at 25, the same value as the seek bar's first progress and the largest
     * radius ScriptIntrinsicBlur accepts; colors is read from R.array.color in onCreate.
     */
    int selectedBackgroundIndex, blurRadius = 25, colors[];
    public Integer[] tabIcons = {};
    /**
     * Which sticker category the grid shows; the grid click handler reads it to pick the array it
     * indexes, so it must match the adapter set on galleryGrid.
     */
    int selectedTab = 0;
    /**
     * Read by loadImage: when true a picked photo goes to TextImageSetFragment and comes back as a
     * sticker, and when false it replaces the background. Menu item 2 sets it and menu item 0
     * clears it.
     */
    boolean squareMode = false;
    /**
     * True while a bundled background is shown; the blur seek bar then decodes
     * bigBackgrounds[selectedBackgroundIndex] again rather than using currentBitmap.
     */
    boolean usingBackgroundImage = false;
    String fancyText = null;
    private int gridColumnWidth;

    private GridView galleryGrid;
    /**
     * Style number 0 to 4 set by the five fancy buttons and passed to LetterImageLoader for each
     * character.
     */
    private int fancyStyleIndex = 0;

    /**
     * Builds a text image left to right: it starts from the ic_rename drawable and appends one
     * letter bitmap per character through joinBitmaps. For "ab" the width becomes base + a + b,
     * and the height is that of the last letter joined.
     */
    private Bitmap renderTextBitmap(String text) {
        Bitmap baseBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);

        // the index advances even when a letter fails, so that character is skipped
        int i = 0;
        while (i < text.length()) {
            try {
                Bitmap letterBitmap;
                // Spaces and other whitespace get the blank_image drawable instead of a styled
                // letter, so words keep a gap.
                if (Character.isWhitespace(text.charAt(i))) {
                    letterBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image);
                } else {
                    letterBitmap = LetterImageLoader.loadSetLetter(getActivity(), text.charAt(i), fancyStyleIndex);
                }
                // joinBitmaps returns a new bitmap on each call, so each character copies
                // everything drawn so far into a wider bitmap.
                baseBitmap = joinBitmaps(baseBitmap, letterBitmap);
            } catch (Exception e) {
            }
            i++;
        }
        return baseBitmap;
    }

    /**
     * Lays the sticker grid out as four fixed columns with 8dp gaps. Four columns need five gaps
     * (two outer paddings and three between). On a 1080px screen at density 3 the gap is 24px, so
     * each column is (1080 - 120) / 4 = 240px.
     */
    private void configureGrid() {
        try {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 8dp is converted to pixels for the current
            // density.
            float gap = TypedValue.applyDimension(1, 8F, getResources().getDisplayMetrics());
            gridColumnWidth = (int) ((getScreenWidth() - 5F * gap) / 4F);
            galleryGrid.setNumColumns(4);
            galleryGrid.setColumnWidth(gridColumnWidth);
            // Mode 0 is GridView.NO_STRETCH, so columns stay at the computed width and are not
            // widened to fill leftover space.
            galleryGrid.setStretchMode(0);
            // The gap is cut to an int for padding and spacing, while the column width used the
            // float value, so a few pixels may stay unused at the edge.
            int gapDen = (int) gap;
            galleryGrid.setPadding(gapDen, gapDen, gapDen, gapDen);
            galleryGrid.setHorizontalSpacing(gapDen);
            galleryGrid.setVerticalSpacing(gapDen);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a blurred copy and leaves the input untouched, so currentBitmap stays sharp and can
     * be blurred again at another radius. If RenderScript fails, or the radius is outside the (0,
     * 25] range that setRadius accepts, the catch returns the unblurred copy.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null)
            return null;
        // The copy must be mutable because the output allocation copies its pixels back into it.
        Bitmap blurredBitmap = bitmap.copy(bitmap.getConfig(), true);
        try {
            RenderScript rs = RenderScript.create(getActivity());
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation out = Allocation.createFromBitmap(rs, blurredBitmap);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(input);
            theIntrinsic.forEach(out);
            out.copyTo(blurredBitmap);
            // Frees the RenderScript context; an exception thrown earlier skips this line.
            rs.destroy();
        } catch (Exception e) {
        }
        return blurredBitmap;
    }

    /**
     * Rotates about the centre. createBitmap fits the rotated bounds, so an 800x600 bitmap turned
     * by 90 becomes 600x800. The source is recycled when a new bitmap comes back, so callers must
     * replace their reference with the return value.
     */
    public Bitmap rotateBitmap(Bitmap source, int angle) {
        if (angle == 0 || source == null)
            return source;
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, (float) source.getWidth() / 2,
                (float) source.getHeight() / 2);
        try {
            Bitmap rotateBitmap = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);
            // createBitmap can hand back the same object when nothing changes; recycling it then
            // would destroy the result.
            if (source == rotateBitmap)
                return source;
            source.recycle();
            return rotateBitmap;
        } catch (OutOfMemoryError ex) {
            throw ex;
        }
    }

    /**
     * Places b2 to the right of b1 on a new ARGB_8888 bitmap. The height comes from b2 alone, so a
     * taller b1 is cut at the bottom and a shorter one leaves transparent rows. Returns null if
     * creation throws an Exception.
     */
    public Bitmap joinBitmaps(Bitmap b1, Bitmap b2) {
        Bitmap joinedBitmap = null;
        try {
            joinedBitmap = Bitmap.createBitmap(b1.getWidth() + b2.getWidth(),
                    b2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(joinedBitmap);
            canvas.drawBitmap(b1, 0f, 0f, null);
            canvas.drawBitmap(b2, b1.getWidth(), 0f, null);
        } catch (Exception ignored) {
        }
        return joinedBitmap;
    }

    /**
     * Scales the given size to the screen width, then caps the height while keeping the aspect
     * ratio. On a 1080x1920 screen with a 168px action bar the cap is 1920 - 504 = 1416. A
     * 1000x2000 image first becomes 1080x2160, then 708x1416. If the theme has no actionBarSize
     * the result is (0, 0).
     */
    public Point computeFitSize(Context context, float width, float height) {
        DisplayMetrics metrics = getScreenMetrics(context);
        TypedValue tv = new TypedValue();
        boolean hasActionBarSize = getActivity().getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true);
        float fitWidth = 0, fitHeight = 0;
        if (hasActionBarSize) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
            float ratio = width / height;
            fitWidth = metrics.widthPixels;
            fitHeight = fitWidth / ratio;
            // Three action-bar heights of vertical space are left free around the frame.
            if (fitHeight > metrics.heightPixels - (actionBarHeight * 3)) {
                fitHeight = metrics.heightPixels - (actionBarHeight * 3);
                fitWidth = fitHeight * ratio;
            }
        }
        return new Point((int) fitWidth, (int) fitHeight);
    }

    /**
     * The context is cast to AppCompatActivity, so any other kind of context throws
     * ClassCastException here.
     */
    public DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }

    /**
     * Before API 23 there are no runtime permissions, so an install-time grant is enough and the
     * gallery opens at once. Otherwise request code 3 is sent, and onRequestPermissionsResult
     * opens the gallery if it is granted.
     */
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < 23
                || getActivity().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
            return;
        }
        boolean shouldProvideRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (shouldProvideRationale) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    }

    /**
     * Wraps a bitmap in a new StickerView and fills the whole sticker layer with it, centred. The
     * view is added to stickerPlace and to the stickers list and becomes the active sticker. Its
     * callbacks keep that list and layout in step when the sticker is deleted, raised or tapped
     * for editing.
     */
    public void addSticker(Bitmap resourceBitmap) {
        final StickerView sticker = new StickerView(getActivity());
        sticker.setBitmap(resourceBitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The sticker must leave both the list and the layout, or later reorders would act
                // on a view that is no longer shown.
                stickers.remove(sticker);
                stickerPlace.removeView(sticker);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The target index is computed before remove runs, because Java evaluates
                // arguments left to right. With three stickers, raising index 0 computes 2,
                // removes one (size 2), then adds at 2, the end. An unknown view gives index -1,
                // and remove(-1) throws into the empty catch.
                int sourceIndex = stickers.indexOf(stickerView);
                if (sourceIndex != stickers.size()) {
                    try {
                        stickers.add(stickers.size() - 1, stickers.remove(sourceIndex));
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // activeSticker is never null here: addSticker sets it before the new sticker can
                // be tapped.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams stickerLayoutParams = new RelativeLayout.LayoutParams(
                -1, -1);
        // Rule 15 is CENTER_VERTICAL and rule 14 is CENTER_HORIZONTAL in RelativeLayout.
        stickerLayoutParams.addRule(15);
        stickerLayoutParams.addRule(14);
        stickerPlace.addView(sticker, stickerLayoutParams);
        stickers.add(sticker);
        // Takes edit mode away from the sticker that had it before.
        setActiveSticker(sticker);
        stickerPlace.invalidate();
        activeSticker.invalidate();
    }

    /**
     * Replaces this screen with ResultFragment, which gets the saved bitmap and path.
     * commitAllowingStateLoss lets this run from an AsyncTask callback even after the activity has
     * saved its state. The path field is cleared once it has been handed over.
     */
    void showEditFragment(Bitmap resultBitmap, String savedPath) {
        Fragment fragment = new ResultFragment(resultBitmap, savedPath);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment, fragment.toString());
        transaction.commitAllowingStateLoss();
        this.savedPath = null;
    }

    /**
     * Menu positions follow the title order built in onCreate: 0 Gallery, 1 Background, 2 Fancy
     * Text, 3 Adjust Blur, 4 Sticker, 5 Rotation. Each case hides the other panels, so after any
     * menu tap at most one panel is visible.
     */
    void setupBottomMenu(View view) {
        RecyclerView bottomRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_Bottom);
        LinearLayoutManager llmCategory = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bottomRecycler.setLayoutManager(llmCategory);
        bottomRecycler.setHasFixedSize(true);
        bottomRecycler.setAdapter(menuAdapter);
        bottomRecycler.addOnItemTouchListener(new RecyclerItemClickListener(
                getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        // Cleared before the gallery opens, so the picked photo becomes the
                        // background, not a sticker.
                        squareMode = false;
                        // Opens the gallery now or, on API 23+, after the permission dialog; the
                        // pick comes back through onActivityResult with code 6.
                        requestStoragePermission();
                        backgroundPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        break;

                    case 1:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        if (backgroundPanel.getVisibility() == View.VISIBLE) {
                            // Hiding plays leftInAnimation and showing plays slideUpAnimation; a
                            // second tap on the same item closes the panel.
                            backgroundPanel.startAnimation(leftInAnimation);
                            backgroundPanel.setVisibility(View.GONE);
                        } else {
                            backgroundPanel.startAnimation(slideUpAnimation);
                            backgroundPanel.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 2:
                        stickerPanel.setVisibility(View.GONE);
                        // Kept set after this tap, so loadImage sends any later pick to
                        // TextImageSetFragment until Gallery clears it.
                        squareMode = true;
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        if (fancyTextPanel.getVisibility() == View.VISIBLE)
                            fancyTextPanel.setVisibility(View.GONE);
                        else
                            fancyTextPanel.setVisibility(View.VISIBLE);

                        break;

                    case 3:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        if (blurPanel.getVisibility() == View.VISIBLE) {
                            blurPanel.setVisibility(View.GONE);
                        } else {
                            blurPanel.startAnimation(slideUpAnimation);
                            blurPanel.setVisibility(View.VISIBLE);
                        }
                        backgroundPanel.setVisibility(View.GONE);
                        break;

                    case 4:
                        if (stickerPanel.getVisibility() == View.VISIBLE) {
                            stickerPanel.setVisibility(View.GONE);
                        } else {
                            stickerPanel.startAnimation(slideUpAnimation);
                            stickerPanel.setVisibility(View.VISIBLE);
                        }
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        break;

                    case 5:
                        stickerPanel.setVisibility(View.GONE);
                        try {
                            // Each tap turns the picture 90 degrees clockwise, so four taps bring
                            // it back; the old bitmap is recycled inside rotateBitmap. After a
                            // colour pick currentBitmap is null, and the null passes through both
                            // calls.
                            currentBitmap = rotateBitmap(currentBitmap, 90);
                            // The blur seek bar now starts from the turned bitmap, not a fresh
                            // decode of the stock picture.
                            usingBackgroundImage = false;
                            // The frame is not resized here, so a turned non-square picture is
                            // shown within the old frame size.
                            photoView.setImageBitmap(blurBitmap(currentBitmap, blurRadius));
                            blurPanel.setVisibility(View.GONE);
                            backgroundPanel.setVisibility(View.GONE);
                            fancyTextPanel.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        break;

                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Takes edit mode away from the previous sticker and gives it to the new one; stickerView must
     * not be null.
     */
    public void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * Acts only on a file that exists and is not empty. In square mode the path is stored and
     * TextImageSetFragment's result is added as a sticker. Otherwise the photo is decoded with
     * EXIF rotation, scaled, the frame is resized, and the photo is shown blurred at the current
     * radius.
     */
    void loadImage(String imagePath) {
        File imageFile = new File(imagePath);
        // The text "File not found" stays when the file is
        // missing; an empty file changes it below.
        Toast loadToast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);

        if (imageFile.exists()) {
            if (imageFile.length() != 0) {
                if (squareMode) {
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = imagePath;
                    TextImageSetFragment dialogFragment = new TextImageSetFragment();
                    dialogFragment.resultListener = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap resource) {
                            addSticker(resource);
                        }
                    };
                    dialogFragment.show(getFragmentManager(), "square");
                } else {
                    usingBackgroundImage = false;

                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = imagePath;
                    // Orientation is fixed before scaling, so scaleToFit compares the width and
                    // height as they will be shown.
                    currentBitmap = scaleToFit(loadBitmapWithOrientation(imagePath));
                    Point fitSize = computeFitSize(getActivity(),
                            currentBitmap.getWidth(), currentBitmap.getHeight());
                    // The frame takes the computed size; its later width and height also set the
                    // size of the saved image.
                    topSizeBase.getLayoutParams().width = fitSize.x;
                    topSizeBase.getLayoutParams().height = fitSize.y;
                    // Clears any resource image and background colour from earlier so only the new
                    // bitmap shows.
                    photoView.setImageResource(0);
                    photoView.setBackgroundColor(0);
                    Bitmap resultBitmap = blurBitmap(currentBitmap, blurRadius);
                    photoView.setImageBitmap(resultBitmap);
                    // Removes a colour chosen earlier from the colour list.
                    topSizeBase.setBackgroundColor(0);
                }
                return;
            }
            loadToast.setText("Image not available");
        }
        loadToast.show();
    }

    /**
     * "window" is Context.WINDOW_SERVICE. Display.getSize is used when present, and older
     * platforms without it fall back to the deprecated getWidth and getHeight.
     */
    public int getScreenWidth() {
        Display display = ((WindowManager) getActivity().getSystemService(
                "window")).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ex) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }

    /**
     * Fits the bitmap into a box of screen width by screen height minus 200. On 1080x1920 the box
     * is 1080x1720. A 800x2000 image is narrow but too tall, so it becomes 688x1720. Any other
     * image is scaled to the screen width: 3000x2000 becomes 1080x720, and 500x500 is scaled up to
     * 1080x1080.
     */
    public Bitmap scaleToFit(Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float sbWidth = metrics.widthPixels;
        float sbHeight = screenHeight - 200;
        float aspectRatio = width / height;
        float inverseAspectRatio = height / width;
        float resultWidth;
        float resultHeight;

        // A photo both wider and taller than the box takes the else branch, so 2000x4000 becomes
        // 1080x2160, taller than the box.
        if(width <= sbWidth && height > sbHeight){
            resultWidth = sbHeight * aspectRatio;
            resultHeight = sbHeight;
        }else {
            resultHeight = sbWidth * inverseAspectRatio;
            resultWidth = sbWidth;
        }
        // filter is false, so pixels are picked by nearest neighbour with no smoothing.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) resultWidth, (int) resultHeight, false);
        return resizedBitmap;
    }

    /**
     * Decodes the file as ARGB_8888 and applies the EXIF rotation of 90, 180 or 270 degrees. Any
     * other orientation value, including mirrored ones, leaves the pixels as decoded. If EXIF
     * reading fails, the unrotated bitmap is kept. If decoding gives null, createBitmap throws,
     * the inner catch keeps null, and null is returned.
     */
    public Bitmap loadBitmapWithOrientation(String path) {
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bmRotated = BitmapFactory.decodeFile(file.getPath(), options);

            try {
                ExifInterface exif = new ExifInterface(path);
                int exifOrientation = exif
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + exifOrientation);
                Matrix matrix = new Matrix();
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                }
                // With an identity matrix createBitmap may return the same bitmap, so nothing
                // extra is allocated for upright photos.
                bmRotated = Bitmap.createBitmap(bmRotated, 0, 0,
                        bmRotated.getWidth(), bmRotated.getHeight(), matrix,
                        true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmRotated;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    void initViews(View view) {
        stickerPlace = (RelativeLayout) view.findViewById(R.id.stickerPlace);
        topSizeBase = (RelativeLayout) view.findViewById(R.id.relativeTopSizeBase);
        photoView = (ImageView) view.findViewById(R.id.imageViewPhotoText);

        // ImagePaths.currentPath has to be set before this fragment's view is created, or loading
        // and scaling will fail.
        currentBitmap = scaleToFit(loadBitmapWithOrientation(ImagePaths.currentPath));
        Point fitSize = computeFitSize(getActivity(),
                currentBitmap.getWidth(), currentBitmap.getHeight());
        topSizeBase.getLayoutParams().width = fitSize.x;
        topSizeBase.getLayoutParams().height = fitSize.y;
        // 25 matches the seek bar's first progress and blurRadius's first value, so all three
        // agree when the screen opens.
        Bitmap resultBitmap = blurBitmap(currentBitmap, 25f);
        photoView.setImageBitmap(resultBitmap);

        ImageView saveButton = (ImageView) view.findViewById(R.id.imageSaveBase);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(view);
            }
        });

        // A tap on the photo takes the active sticker out of edit mode.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });
        // Leaves for HomeFragment with the same fade transaction the Back key uses in onResume.
        ImageView backButton = (ImageView) view.findViewById(R.id.imageBackBase);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new HomeFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out);
                transaction.replace(R.id.container, fragment, fragment.toString());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Asks a picker app for an image from external media; request code 6 is what onActivityResult
     * waits for.
     */
    public void openGallery() {
        Intent intent = new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 6);
    }

    /**
     * Edit mode is cleared before saving so the sticker's edit state is not in the picture;
     * onPreExecute clears it again before drawing. Without storage permission, a snackbar offers a
     * Setting action that opens this app's details page.
     */
    void saveImage(View view) {
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            new SaveImageTask(view).execute(new Void[0]);
        } else {
            Snackbar snackbar = Snackbar.make(view,
                    "External storage permission is necessary", Snackbar.LENGTH_LONG);
            snackbar.setAction("Setting", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package",
                            getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            });
            snackbar.setActionTextColor(Color.RED);
            // snackbar_text is the design library's message view; only the colour of its text is
            // changed.
            TextView snackBarTextView = (TextView) snackbar.getView().findViewById(
                    R.id.snackbar_text);
            snackBarTextView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Opens the system details page for this package, where the user can grant the storage
     * permission by hand.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * The five buttons differ only in the style number they set (0 to 4) before the text dialog
     * opens; the style is read when OK is pressed.
     */
    void setupFancyButtons(View view) {
        fancyTextPanel = (RelativeLayout) view.findViewById(R.id.showFancyTextRelative);

        ImageView fancyBtn2 = (ImageView) view.findViewById(R.id.imageFancyButton2);
        ImageView fancyBtn3 = (ImageView) view.findViewById(R.id.imageFancyButton3);
        ImageView fancyBtn4 = (ImageView) view.findViewById(R.id.imageFancyButton4);
        ImageView fancyBtn5 = (ImageView) view.findViewById(R.id.imageFancyButton5);

        ImageView fancyBtn1 = (ImageView) view.findViewById(R.id.imageFancyButton1);
        fancyBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                fancyStyleIndex = 0;
                showFancyTextDialog(button);
            }
        });
        fancyBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                fancyStyleIndex = 1;
                showFancyTextDialog(button);
            }
        });
        fancyBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                fancyStyleIndex = 2;
                showFancyTextDialog(button);
            }
        });
        fancyBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                fancyStyleIndex = 3;
                showFancyTextDialog(button);
            }
        });
        fancyBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                fancyStyleIndex = 4;
                showFancyTextDialog(button);
            }
        });
    }

    /**
     * The seek bar only stores the value while it moves. The blur runs once when the thumb is
     * released, so RenderScript is not started for every step.
     */
    void setupBlurSeekBar(View view) {
        blurPanel = (RelativeLayout) view.findViewById(R.id.relativeShowBlurSeekRecycler);

        SeekBar blurSeekBar = (SeekBar) view.findViewById(R.id.seekbarBlur);
        blurSeekBar.setProgress(25);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                blurRadius = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The source is a freshly decoded background while one is shown, else
                // currentBitmap; a null source, as after a colour pick, leaves the view unchanged.
                Bitmap targetBitmap = currentBitmap;
                if (usingBackgroundImage)
                    targetBitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                            bigBackgrounds[selectedBackgroundIndex]);
                if (targetBitmap == null)
                    return;
                // A radius of 2 or less shows the sharp picture, which also keeps 0 away from
                // setRadius. Progress 40 is clamped to 25, and blurRadius keeps 25 for later
                // rotations and loads.
                if (blurRadius <= 2) {
                    photoView.setImageBitmap(targetBitmap);
                } else {
                    if (blurRadius > 25) {
                        blurRadius = 25;
                    }
                    photoView.setImageBitmap(blurBitmap(targetBitmap, blurRadius));
                }
            }
        });
    }

    /**
     * Wires two horizontal lists. Picking an image decodes that background, blurs it at the
     * current radius and resizes the frame to it. Picking a colour drops the picture and paints
     * the frame with colors[position].
     */
    void setupBackgroundViews(View view) {
        backgroundPanel = (RelativeLayout) view.findViewById(R.id.relativeShowBackgroundRecycler);
        RecyclerView colorRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_color_back);
        LinearLayoutManager llmCategory = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(llmCategory);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(colorAdapter);

        imageBackRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_image_back);
        LinearLayoutManager llmCategoryB_Image = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        imageBackRecycler.setLayoutManager(llmCategoryB_Image);
        imageBackRecycler.setHasFixedSize(true);
        imageBackRecycler.setAdapter(backgroundAdapter);

        imageBackRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Set with the index so the blur seek bar decodes the same background
                        // again.
                        usingBackgroundImage = true;
                        selectedBackgroundIndex = position;
                        photoView.setImageBitmap(null);
                        photoView.setBackgroundColor(0);
                        topSizeBase.setBackgroundColor(0);
                        // The decoded background becomes currentBitmap, so Rotation then turns it
                        // like a gallery photo.
                        currentBitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                                bigBackgrounds[position]);
                        Bitmap resultBitmap = blurBitmap(currentBitmap, blurRadius);
                        Point fitSize = computeFitSize(getActivity(),
                                currentBitmap.getWidth(), currentBitmap.getHeight());
                        topSizeBase.getLayoutParams().width = fitSize.x;
                        topSizeBase.getLayoutParams().height = fitSize.y;
                        photoView.setImageBitmap(resultBitmap);
                    }
                }));

        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(
                getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With currentBitmap null, the seek bar returns early and Rotation clears the
                // view.
                currentBitmap = null;
                usingBackgroundImage = false;
                photoView.setImageBitmap(null);
                photoView.setImageResource(0);
                topSizeBase.setBackgroundColor(colors[position]);
            }
        }));
    }

    /**
     * Asks for up to 10 characters; the dialog closes only through its buttons. OK renders the
     * trimmed text in the current fancy style and adds it as a sticker, or renders "ab" when it is
     * left empty. Both buttons hide the keyboard using the window token of the view passed in.
     */
    public void showFancyTextDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        InputFilter[] filterArray = {new InputFilter.LengthFilter(10)};
        input.setFilters(filterArray);
        builder.setTitle("Enter Your Text");
        builder.setMessage("Create Fancy Text");
        builder.setCancelable(false);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                fancyText = input.getText().toString().trim();
                if (fancyText == null || fancyText.equalsIgnoreCase("")) {
                    addSticker(renderTextBitmap("ab"));
                } else {
                    addSticker(renderTextBitmap(fancyText));
                }
                if (null != view) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (null != view) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dialog.dismiss();
                // Both calls are made; once the dialog is dismissed the later cancel makes no
                // further visible change.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * galleryGrid must be assigned before configureGrid, which reads it. Tapping a category swaps
     * the grid adapter and stores the position in selectedTab. Positions follow onCreate's list: 0
     * Food, 1 Love, 2 Text, 3 Smile, 4 Fun.
     */
    void setupStickerViews(View view) {
        galleryGrid = (GridView) view.findViewById(R.id.gridViewGallary);
        configureGrid();
        stickerPanel = (RelativeLayout) view.findViewById(R.id.relativeImgRecyclerSticker);
        stickerRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_stickerText);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setAdapter(categoryAdapter);
        stickerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedTab = position;
                        switch (selectedTab) {
                            case 0:
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.foodStickers);
                                break;
                            case 1:
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.loveStickers);

                                break;
                            case 2:
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.textStickers);

                                break;
                            case 3:
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.smileStickers);

                                break;
                            case 4:
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.funStickers);

                                break;
                            default:
                                // Any position past 4 falls back to food stickers here, but the
                                // grid click below adds nothing for such a tab.
                                galleryAdapter = new GalleryAdapter(getActivity(),
                                        stickerGroups.foodStickers);
                        }
                        galleryGrid.setAdapter(galleryAdapter);

                    }
                }));
        // The grid starts on food stickers, which matches selectedTab's first value of 0.
        try {
            galleryAdapter = new GalleryAdapter(getActivity(), stickerGroups.foodStickers);
            galleryGrid.setAdapter(galleryAdapter);
            galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The panel closes as soon as a sticker is picked, then the chosen drawable is
                    // decoded and added.
                    stickerPanel.setVisibility(View.GONE);
                    if (selectedTab == 0) {
                        addSticker(BitmapFactory.decodeResource(getActivity()
                                .getResources(), stickerGroups.foodStickers[position]));
                    } else if (selectedTab == 1) {
                        addSticker(BitmapFactory.decodeResource(getActivity()
                                .getResources(), stickerGroups.loveStickers[position]));
                    } else if (selectedTab == 2) {
                        addSticker(BitmapFactory.decodeResource(getActivity()
                                .getResources(), stickerGroups.textStickers[position]));
                    } else if (selectedTab == 3) {
                        addSticker(BitmapFactory.decodeResource(getActivity()
                                .getResources(), stickerGroups.smileStickers[position]));
                    } else if (selectedTab == 4) {
                        addSticker(BitmapFactory.decodeResource(getActivity()
                                .getResources(), stickerGroups.funStickers[position]));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The switch has only a default branch; any code other than 6 returns. The content URI is
     * resolved to a file path through the "_data" column, which is MediaStore's DATA column. Every
     * failure, such as a null cursor or a missing column, ends in the "Please try again" toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                if (requestCode != 6) {
                    return;
                }
                if ((requestCode == 6) && (resultCode == Activity.RESULT_OK) && (null != data)) {
                    Cursor cursor = null;
                    try {
                        String[] filePathColumn = {"_data"};
                        cursor = getActivity().getContentResolver().query(
                                data.getData(), filePathColumn, null, null, null);
                        // moveToFirst's result is not checked, so an empty cursor makes getString
                        // throw, and the catch closes the cursor and shows the toast.
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(cursor
                                .getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        loadImage(imagePath);
                    } catch (Exception ex) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(getActivity(), "Please try again....",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when the picker is cancelled or returns no data.
                    Toast.makeText(getActivity(), "You haven't picked Image",
                            Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Runs before onCreateView, so every adapter and array the views bind to exists by then. The
     * six menu titles and six tabIcons share one order, which setupBottomMenu's switch depends on.
     * The category order is the one selectedTab is read against.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerGroups = new StickerResources();
        leftInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        stickers = new ArrayList();
        ArrayList<String> bottomMenuTitleList = new ArrayList<>();
        ArrayList<String> stickerCategoryList = new ArrayList<>();
        bottomMenuTitleList.add("Gallery");
        bottomMenuTitleList.add("Background");
        bottomMenuTitleList.add("Fancy Text");
        bottomMenuTitleList.add("Adjust Blur");
        bottomMenuTitleList.add("Sticker");
        bottomMenuTitleList.add("Rotation ");
        stickerCategoryList.add("Food");
        stickerCategoryList.add("Love");
        stickerCategoryList.add("Text");
        stickerCategoryList.add("Smile");
        stickerCategoryList.add("Fun");

        categoryAdapter = new StickerTextAdapter(stickerCategoryList, getActivity());
        // The colour adapter and the colour click handler share this array, so list positions
        // index it directly.
        colors = getActivity().getResources().getIntArray(R.array.color);
        colorAdapter = new ColorAdapter(getActivity(), colors);
        // Thirty backgrounds; the same array goes to backgroundAdapter, so a row position is an
        // index here.
        bigBackgrounds = new Integer[]{R.drawable.big_bg1, R.drawable.big_bg2, R.drawable.big_bg3, R.drawable.big_bg4,
                R.drawable.big_bg5,
                R.drawable.big_bg6,
                R.drawable.big_bg7,
                R.drawable.big_bg8,
                R.drawable.big_bg9,
                R.drawable.big_bg10,
                R.drawable.big_bg11,
                R.drawable.big_bg12,
                R.drawable.big_bg13,
                R.drawable.big_bg14,
                R.drawable.big_bg15,
                R.drawable.big_bg16,
                R.drawable.big_bg17,
                R.drawable.big_bg18,
                R.drawable.big_bg19,
                R.drawable.big_bg20,
                R.drawable.big_bg21,
                R.drawable.big_bg22,
                R.drawable.big_bg23,
                R.drawable.big_bg24,
                R.drawable.big_bg25,
                R.drawable.big_bg26,
                R.drawable.big_bg27,
                R.drawable.big_bg28,
                R.drawable.big_bg29,
                R.drawable.big_bg30};
        backgroundAdapter = new BackgroundAdapter(bigBackgrounds, getActivity(), true);
        tabIcons = new Integer[]{R.mipmap.gallery, R.mipmap.changebackground
                , R.mipmap.fancytext, R.mipmap.adjustblur
                , R.mipmap.sticker, R.mipmap.rotation};
        menuAdapter = new MenuAdapter(tabIcons, bottomMenuTitleList, getActivity());
        // Replaced in setupStickerViews, which builds a food-sticker adapter again for the grid.
        galleryAdapter = new GalleryAdapter(getActivity(), stickerGroups.foodStickers);
    }

    /**
     * initViews runs first because it sets photoView, topSizeBase and currentBitmap. The other
     * setup calls assign the panels that the bottom menu's listener uses, which is safe because
     * that listener reads them only when tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fancy_text_fragment, container, false);

        initViews(rootView);
        setupBottomMenu(rootView);
        setupBackgroundViews(rootView);
        setupBlurSeekBar(rootView);
        setupStickerViews(rootView);
        setupFancyButtons(rootView);

        return rootView;
    }

    /**
     * Only code 3 is handled; an empty grantResults, as when the request is interrupted, counts as
     * a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // A denial opens the app settings screen directly.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                } else {
                    openAppSettings();
                    Toast.makeText(getActivity(),
                            "Permission is required for app",
                            Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    /**
     * The root view is made focusable and focused in touch mode so it receives key events, and the
     * listener is set again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Open panels close one at a time
                // before Back leaves for HomeFragment.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (stickerPanel.getVisibility() == View.VISIBLE) {
                        stickerPanel.setVisibility(View.GONE);
                        return true;
                    }
                    if (backgroundPanel.getVisibility() == View.VISIBLE) {
                        backgroundPanel.setVisibility(View.GONE);
                        return true;
                    }
                    if (blurPanel.getVisibility() == View.VISIBLE) {
                        blurPanel.setVisibility(View.GONE);
                        return true;
                    }
                    if (fancyTextPanel.getVisibility() == View.VISIBLE) {
                        fancyTextPanel.setVisibility(View.GONE);
                        return true;
                    }
                    Fragment fragment = new HomeFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(android.R.animator.fade_in,
                            android.R.animator.fade_out);
                    transaction.replace(R.id.container, fragment, fragment.toString());
                    transaction.commitAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Saves the frame with its stickers. onPreExecute draws topSizeBase into bitmapToSave on the
     * UI thread, since views may only be drawn there. doInBackground writes it as
     * image<millis>.png in a "Text Fun" folder on external storage, using captureTime's
     * milliseconds. onPostExecute opens ResultFragment or reports a failure.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {

        View anchorView;
        Calendar captureTime;
        Bitmap bitmapToSave = null;
        File outputFile = null;
        Snackbar statusSnackbar;

        public SaveImageTask(View view) {
            anchorView = view;
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            File directory = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Text Fun/");
            // mkdirs' result is not checked. If the folder is missing, opening the stream throws,
            // the file is deleted and null comes back, which shows "Image Not Saved".
            directory.mkdirs();
            try {
                outputFile = new File(directory, "image"
                        + captureTime.getTimeInMillis() + ".png");
            } catch (Exception ignored) {
            }
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
                outputFile.delete();
                return null;
            }
            // Asks the media scanner to index the new file so gallery apps can list it; nothing is
            // done when the scan finishes.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{outputFile.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Set on the worker thread and read in onPostExecute, which AsyncTask runs after
            // doInBackground returns.
            savedPath = outputFile.getPath();
            return bitmapToSave;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                statusSnackbar = Snackbar.make(anchorView, "Image Not Saved", Snackbar.LENGTH_LONG);
                statusSnackbar.show();
                return;
            }
            // showEditFragment clears savedPath after passing it on, so the next save starts with
            // no stored path.
            showEditFragment(bitmap, savedPath);
            statusSnackbar = Snackbar.make(anchorView,
                    "Image Saved Successfully", Snackbar.LENGTH_LONG);
            statusSnackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusSnackbar = Snackbar.make(anchorView, "Please wait....", Snackbar.LENGTH_LONG);
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            statusSnackbar.show();
            // The time is taken here on the UI thread, and doInBackground builds the file name
            // from it.
            captureTime = Calendar.getInstance();
            // The bitmap has the frame's current size, so the size set through computeFitSize is
            // the size of the saved picture.
            bitmapToSave = Bitmap.createBitmap(topSizeBase.getWidth(),
                    topSizeBase.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapToSave);
            topSizeBase.draw(canvas);
        }
    }
}
