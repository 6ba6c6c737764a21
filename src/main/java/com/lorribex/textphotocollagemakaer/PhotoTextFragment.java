/*
 * Runs the photo editing screen. It loads a picture from ImagePaths.currentPath or from the device
 * gallery and shows it blurred inside a frame sized to its aspect ratio. The user can swap in a
 * drawable or plain-colour background, change the blur, rotate, and lay stickers over it. onCreate
 * builds the adapters and resource lists, onCreateView binds the views and wires each panel, and
 * the bottom menu drives the panels and the permission, pick and load path
 * (requestStoragePermission, pickImage, onActivityResult, loadImageFile). currentBitmap holds the
 * unblurred source and every redraw blurs it again. Saving draws the frame into a bitmap on the UI
 * thread, writes a PNG on a background thread, then opens the result screen.
 */
package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.AdapterView;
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
 * Keeps all editor state in fields shared by the click handlers. The view fields are only set once
 * onCreateView has run, so every handler relies on that order.
 */
public class PhotoTextFragment extends Fragment {
    /**
     * Sticker drawable id arrays, one per category. The category order Food, Love, Text, Smile,
     * Fun matches the indices used by both sticker click handlers.
     */
    StickerResources stickerSets;
    /**
     * Index of the sticker category last tapped, 0 to 4. The grid click handler uses it to pick
     * which array the tapped position indexes into. It starts at 0, matching the food set shown
     * first.
     */
    int selectedMenuIndex;
    /**
     * Unblurred source for the frame; the view shows a blurred copy made from it, or the bitmap
     * itself at very low blur. It is null after a plain colour background is chosen, and
     * blurBitmap and rotateBitmap pass null through.
     */
    Bitmap currentBitmap;
    /**
     * Last blur radius from the seek bar, reused when a new image, a background or a rotation is
     * drawn. It starts at 25, the same as the seek bar's start and the blur used in bindViews.
     */
    int blurRadius;



    /**
     * Drawable ids of the image backgrounds, filled in onCreate. A background click position and
     * selectedBackgroundIndex both index it directly.
     */
    public Integer[] backgroundIds;

    ArrayList<Bitmap> bitmapHistory;
    ColorAdapter colorAdapter;
    Animation leftInAnimation;
    /**
     * True while a drawable from backgroundIds is the background. The blur seek bar then decodes
     * that drawable again instead of reading currentBitmap.
     */
    boolean usingImageBackground;
    BackgroundAdapter backgroundAdapter;
    RelativeLayout blurPanel;
    RelativeLayout backgroundPanel;
    RelativeLayout stickerPanel;
    RecyclerView imageBackRecycler;
    private int columnWidth;
    GalleryAdapter galleryAdapter;
    private GridView galleryGrid;
    StickerTextAdapter textAdapter;
    RecyclerView stickerTextRecycler;
    /**
     * Stickers in the order they were added; onTop moves one to the end of this list.
     */
    public ArrayList<View> stickerViews;
    /**
     * Sticker currently in edit mode, or null before the first sticker is added.
     */
    public StickerView activeSticker;
    RelativeLayout stickerPlace;
    Animation slideUpAnimation;
    /**
     * Path of the last saved PNG. SaveImageTask sets it on its background thread and reads it in
     * onPostExecute, and showResultFragment clears it after handing it over.
     */
    String savedImagePath;
    /**
     * When true, a picked image goes to TextImageSetFragment and comes back as a sticker; when
     * false, it replaces the main photo. Menu items 2 and 0 set it before the pick starts.
     */
    boolean squareMode;
    MenuAdapter menuAdapter;
    RelativeLayout topSizeLayout;
    ImageView photoView;
    /**
     * Position of the last tapped image background in backgroundIds.
     */
    int selectedBackgroundIndex;
    public Integer[] menuIconIds;
    /**
     * Colour values from the R.array.color resource. The colour list's tap position indexes this
     * array, so its adapter is built from the same array.
     */
    int[] colors;

    /**
     * Starts with empty arrays; the real backgroundIds and menuIconIds are built in onCreate.
     */
    public PhotoTextFragment() {
        currentBitmap = null;
        backgroundIds = new Integer[0];
        blurRadius = 25;
        bitmapHistory = new ArrayList<>();
        usingImageBackground = false;
        squareMode = false;
        menuIconIds = new Integer[0];
        selectedMenuIndex = 0;


    }

    /**
     * Fits four sticker columns across the screen by taking five 8dp gaps (left and right padding
     * plus three between columns) off the width and splitting the rest four ways. At density 3 on
     * a 1080 px screen, spacing is 24 px and each column is (1080 - 120) / 4 = 240 px. galleryGrid
     * must already be set. Any failure is ignored and leaves the grid as it was.
     */
    private void setupGridLayout() {
        try {
            float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
            columnWidth = (int) ((getScreenWidth() - (5.0f * spacing)) / 4.0f);
            galleryGrid.setNumColumns(4);
            galleryGrid.setColumnWidth(columnWidth);
            // NO_STRETCH keeps the columns at the computed width.
            galleryGrid.setStretchMode(GridView.NO_STRETCH);
            galleryGrid.setPadding((int) spacing, (int) spacing, (int) spacing, (int) spacing);
            galleryGrid.setHorizontalSpacing((int) spacing);
            galleryGrid.setVerticalSpacing((int) spacing);
        } catch (Exception ignored) {

        }
    }

    /**
     * Blurs a mutable copy, so the caller's bitmap is only read and can be blurred again at
     * another radius. The intrinsic reads bmp's allocation and writes the copy's allocation, which
     * is then copied back into outbmp. ScriptIntrinsicBlur accepts radii above 0 up to 25. If
     * setRadius rejects the value or any step throws, the catch returns the copy unblurred. A null
     * bitmap returns null.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bmp, float radius) {
        if (bmp == null) {
            return null;
        }
        Bitmap outbmp = bmp.copy(bmp.getConfig(), true);
        try {
            // A new RenderScript context is made on every call, including every seek bar step, and
            // destroyed once the blur is copied out.
            RenderScript rs = RenderScript.create(getActivity());
            Allocation input = Allocation.createFromBitmap(rs, bmp);
            Allocation output = Allocation.createFromBitmap(rs, outbmp);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(outbmp);
            rs.destroy();
        } catch (Exception exception) {

        }
        return outbmp;
    }

    //<editor-fold desc="rotateBitmap">
    public Bitmap rotateBitmap(Bitmap original, int degrees) {
        // Rotates about the centre. createBitmap sizes the result to the rotated bounds, so a 90
        // degree turn of an 800x600 bitmap gives 600x800. When a new bitmap is made, the original
        // is recycled, so callers must drop their old reference, as menu item 5 does by assigning
        // the result to currentBitmap. Zero degrees or a null bitmap comes back as passed, and an
        // OutOfMemoryError is rethrown unchanged.
        if (degrees != 0 && original != null) {
            Matrix m = new Matrix();
            m.setRotate((float) degrees, ((float) original.getWidth()) / 2.0f, ((float) original.getHeight()) / 2.0f);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
                if (original == rotatedBitmap) {
                    return original;
                }
                original.recycle();
                return rotatedBitmap;
            } catch (OutOfMemoryError ex) {
                throw ex;
            }
        } else {
            return original;
        }
    }
    //</editor-fold>

    //<editor-fold desc="computeFitSize">
    public Point computeFitSize(Context context, float width, float height) {
        // Sizes the frame to the bitmap's aspect ratio. It first tries the full screen width. If
        // the height would exceed the screen height minus three action bar heights, it uses that
        // capped height and scales the width down. On a 1080x1920 screen with a 168 px action bar,
        // the cap is 1920 - 504 = 1416. A 458x1720 bitmap gives H = 1080 / 0.266 = 4055, over the
        // cap, so H = 1416 and W = 377. If the theme has no action bar size, the result is 0x0.
        DisplayMetrics dm = getDisplayMetrics(context);
        TypedValue tv = new TypedValue();
        float W = 0.0f;
        float H = 0.0f;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            float ratio = width / height;
            W = (float) dm.widthPixels;
            H = W / ratio;
            float Hreal = (float) dm.heightPixels;
            float NotAllowedHeight = ((float) actionBarHeight) * 3.0f;
            if (H > Hreal - NotAllowedHeight) {
                H = Hreal - NotAllowedHeight;
                W = H * ratio;
            }
        }
        return new Point((int) W, (int) H);
    }
    //</editor-fold>

    public DisplayMetrics getDisplayMetrics(Context context) {
        // The context must be an AppCompatActivity; any other Context fails the cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * From Android 6.0 (API 23), read access is a runtime permission. Without it, a request with
     * code 3 is made, and onRequestPermissionsResult continues to pickImage. With it, or on older
     * versions, the picker opens at once.
     */
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
            } else {
                pickImage();
            }
        } else {
            pickImage();
        }
    }

    //<editor-fold desc="addStickerView">
    public void addSticker(Bitmap bitmap) {
        // Adds a sticker over the photo and makes it the active one. The listener keeps
        // stickerViews and stickerPlace in step on delete, and on edit hands the edit state from
        // the active sticker to the touched one. onEdit assumes activeSticker is already set,
        // which holds because setActiveSticker runs here before any touch can reach the new view.
        final StickerView sticker = new StickerView(getActivity());
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                PhotoTextFragment.this.stickerViews.remove(sticker);
                PhotoTextFragment.this.stickerPlace.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                PhotoTextFragment.this.activeSticker.setInEdit(false);
                PhotoTextFragment.this.activeSticker = stickerView;
                PhotoTextFragment.this.activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // indexOf gives -1 for a sticker not in the list, so remove throws and the catch
                // leaves the list as it was. With three stickers and index 0, the insert position
                // is 2; remove leaves two entries, so the add at 2 appends the sticker.
                int index = PhotoTextFragment.this.stickerViews.indexOf(stickerView);
                if (index != PhotoTextFragment.this.stickerViews.size()) {
                    try {
                        // The insert position is taken before the removal, so the sticker ends up last
                        PhotoTextFragment.this.stickerViews.add(PhotoTextFragment.this.stickerViews.size() - 1,
                                (StickerView) PhotoTextFragment.this.stickerViews.remove(index));
                    } catch (Exception ignored) {

                    }
                }
            }
        });
        // Each sticker view is sized to fill stickerPlace. Stacked stickers overlap, and the one
        // added later is drawn on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickerPlace.addView(sticker, params);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
        stickerPlace.invalidate();
        activeSticker.invalidate();
    }
    //</editor-fold>

    void showResultFragment(Bitmap bitmap, String path) {
        // Replaces this screen in R.id.container with the result screen. commitAllowingStateLoss
        // lets the swap go through even after the activity has saved its state, as can happen when
        // the save task finishes in the background. The path is cleared after being handed over so
        // it does not linger into the next save.
        Fragment resultFragment = new ResultFragment(bitmap, path);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.container, resultFragment, resultFragment.toString());
        ft.commitAllowingStateLoss();
        savedImagePath = null;
    }

    /**
     * Positions follow the order of MenuStringList and menuIconIds from onCreate: 0 Gallery, 1
     * Background, 2 Text Collage, 3 Adjust Blur, 4 Sticker, 5 Rotation. Every case hides or
     * toggles the panels so that at most one of the sticker, background and blur panels stays
     * open.
     */
    void setupMenuRecycler(View rootview) {
        RecyclerView menuRecycler = (RecyclerView) rootview.findViewById(R.id.my_recycler_Bottom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        stickerPanel.setVisibility(View.GONE);
                        // squareMode must be false before the pick starts, because loadImageFile
                        // reads it when the picked image comes back.
                        squareMode = false;
                        requestStoragePermission();
                        backgroundPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        return;
                    case 1:
                        stickerPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        // This makes the button toggle the panel.
                        if (backgroundPanel.getVisibility() == View.VISIBLE) {
                            backgroundPanel.startAnimation(leftInAnimation);
                            backgroundPanel.setVisibility(View.GONE);
                            return;
                        }
                        backgroundPanel.startAnimation(slideUpAnimation);
                        backgroundPanel.setVisibility(View.VISIBLE);
                        return;
                    case 2:
                        stickerPanel.setVisibility(View.GONE);
                        // With squareMode true, the picked image goes through TextImageSetFragment
                        // and is added as a sticker instead of replacing the photo.
                        squareMode = true;
                        bitmapHistory.clear();
                        requestStoragePermission();
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        bitmapHistory.clear();
                        return;
                    case 3:
                        stickerPanel.setVisibility(View.GONE);
                        if (blurPanel.getVisibility() == View.VISIBLE) {
                            blurPanel.setVisibility(View.GONE);
                        } else {
                            blurPanel.startAnimation(slideUpAnimation);
                            blurPanel.setVisibility(View.VISIBLE);
                        }
                        backgroundPanel.setVisibility(View.GONE);
                        return;
                    case 4:
                        if (stickerPanel.getVisibility() == View.VISIBLE) {
                            stickerPanel.startAnimation(leftInAnimation);
                            stickerPanel.setVisibility(View.GONE);
                        } else {
                            stickerPanel.startAnimation(slideUpAnimation);
                            stickerPanel.setVisibility(View.VISIBLE);
                        }
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        return;
                    case 5:
                        stickerPanel.setVisibility(View.GONE);
                        try {
                            // rotateBitmap recycles the old source, so currentBitmap takes the new
                            // one before it is blurred at the current radius. In colour mode,
                            // currentBitmap is null; both calls pass null through and the view
                            // gets no image.
                            currentBitmap = rotateBitmap(currentBitmap, 90);
                            photoView.setImageBitmap(blurBitmap(currentBitmap, (float) blurRadius));
                            blurPanel.setVisibility(View.GONE);
                            backgroundPanel.setVisibility(View.GONE);
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    default:
                        return;
                }
            }
        }));
    }

    /**
     * Takes edit mode off the previous sticker before giving it to the new one, so only the latest
     * selection shows as being edited. The view passed in must not be null.
     */
    public void setActiveSticker(StickerView view) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        activeSticker.setInEdit(true);
    }

    /**
     * Loads a picked file by path. A missing file shows the toast's first text, and an empty file
     * shows "Image not available". In square mode, the path is stored in ImagePaths.currentPath
     * and a TextImageSetFragment dialog is shown, whose callback adds the returned bitmap as a
     * sticker. Otherwise, the file becomes the new unblurred source.
     */
    void loadImageFile(String path) {
        File imgFile = new File(path);
        // The toast is built up front. Its text is replaced when the file exists but is empty.
        Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (imgFile.exists()) {
            if (imgFile.length() != 0) {
                if (squareMode) {
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = path;
                    TextImageSetFragment ft = new TextImageSetFragment();
                    ft.resultListener = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            addSticker(bitmap);
                        }
                    };
                    ft.show(getFragmentManager(), "square");
                    return;
                }
                // Clearing usingImageBackground makes the blur seek bar work on this photo again
                // rather than on the last drawable background.
                usingImageBackground = false;
                ImagePaths.currentPath = null;
                ImagePaths.currentPath = path;
                // The file is decoded with its EXIF rotation and scaled to the screen, and then
                // the frame is resized to the result's ratio.
                currentBitmap = scaleToScreen(decodeImageFile(path));
                Point fitSize = computeFitSize(getActivity(), (float) currentBitmap.getWidth(), (float) currentBitmap.getHeight());
                topSizeLayout.getLayoutParams().width = fitSize.x;
                topSizeLayout.getLayoutParams().height = fitSize.y;
                // Clears any image or colour left from an earlier background before the new
                // blurred photo is shown.
                photoView.setImageResource(0);
                photoView.setBackgroundColor(0);
                photoView.setImageBitmap(blurBitmap(currentBitmap, (float) blurRadius));
                topSizeLayout.setBackgroundColor(0);
                return;
            }
            toast.setText("Image not available");
        }
        toast.show();
    }

    /**
     * Reads the screen width in pixels. Display.getSize is missing on very old platforms, where
     * the NoSuchMethodError fallback uses the older getWidth and getHeight.
     */
    public int getScreenWidth() {
        Display display = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }

    //<editor-fold desc="scaleToScreen">
    public Bitmap scaleToScreen(Bitmap bmp) {
        // Scales the bitmap to fit the screen width or a height limit of screen height minus 200
        // px. It fits to width when the bitmap is wider than the screen or not taller than the
        // limit, and to the limit's height otherwise. On a 1080x1920 screen (limit 1720),
        // 2000x1000 becomes 1080x540, 800x3000 becomes 458x1720, and 400x300 is scaled up to
        // 1080x810. The filter flag is false, so scaling samples without bilinear filtering.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        float width = (float) bmp.getWidth();
        float height = (float) bmp.getHeight();
        float maxWidth = metrics.widthPixels;
        float maxHeight = screenHeight - 200;
        float bmpWdivH = width / height;
        float bmpHdivW = height / width;
        if (width > maxWidth || !(height > maxHeight)) {
            width = maxWidth;
            height = maxWidth * bmpHdivW;
        } else {
            width = maxHeight * bmpWdivH;
            height = maxHeight;
        }
        return Bitmap.createScaledBitmap(bmp, (int) width, (int) height, false);
    }
    //</editor-fold>

    //<editor-fold desc="decodeImageFile ">
    public Bitmap decodeImageFile(String path) {
        // Decodes the file as ARGB_8888 and then turns it upright from the EXIF orientation tag.
        // Only the 90, 180 and 270 degree tags are applied; any other value, including the
        // mirrored ones, keeps the identity matrix. An EXIF read or rotation failure is logged,
        // and the decoded bitmap is returned unrotated. If decoding yields null, the rotation step
        // throws, is caught, and null comes back.
        try {
            File f = new File(path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap b = BitmapFactory.decodeFile(f.getPath(), opts);
            try {
                // ORIENTATION_UNDEFINED is the default when the tag is absent, so files without
                // the tag are not rotated.
                int rotation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + rotation);
                Matrix matrix = new Matrix();
                if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90.0f);
                    Log.d("EXIF", "Exif: " + rotation);
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180.0f);
                    Log.d("EXIF", "Exif: " + rotation);
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270.0f);
                    Log.d("EXIF", "Exif: " + rotation);
                }
                // With a matrix, createBitmap also swaps width and height for 90 and 270, so a
                // 4000x3000 image tagged as rotated by 90 comes out 3000x4000.
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="initialize">
    void bindViews(View rv) {
        // Binds the frame views and shows the starting image, decoded from ImagePaths.currentPath,
        // scaled, blurred at 25, with topSizeLayout sized by computeFitSize. It then wires the
        // save, deselect-on-tap and back-to-home clicks. It must run before the other setup
        // methods in onCreateView, since their handlers use photoView and topSizeLayout.
        stickerPlace = (RelativeLayout) rv.findViewById(R.id.stickerPlace);
        topSizeLayout = (RelativeLayout) rv.findViewById(R.id.relativeTopSizeBase);
        photoView = (ImageView) rv.findViewById(R.id.imageViewPhotoText);
        // Requires ImagePaths.currentPath to be set before the view is created.
        currentBitmap = scaleToScreen(decodeImageFile(ImagePaths.currentPath));
        Point fitSize = computeFitSize(getActivity(), (float) currentBitmap.getWidth(), (float) currentBitmap.getHeight());
        topSizeLayout.getLayoutParams().width = fitSize.x;
        topSizeLayout.getLayoutParams().height = fitSize.y;
        photoView.setImageBitmap(blurBitmap(currentBitmap, 25.0f));
        ((ImageView) rv.findViewById(R.id.imageSaveBase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(view);
            }
        });
        // Tapping the photo takes the active sticker out of edit mode.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });
        ((ImageView) rv.findViewById(R.id.imageBackBase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow returns to HomeFragment in the same container, as the hardware
                // back key does when no panel is open.
                Fragment homeFragment = new HomeFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                ft.replace(R.id.container, homeFragment, homeFragment.toString());
                ft.commitAllowingStateLoss();
            }
        });
    }
    //</editor-fold>

    public void pickImage() {
        // Opens the system picker for images on external media; the result arrives in
        // onActivityResult with request code 6.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    void saveImage(View view) {
        // Saving needs storage permission. With it, the active sticker leaves edit mode and
        // SaveImageTask captures and writes the frame. Without it, a snackbar offers a button that
        // opens this app's settings page, where the permission can be granted.
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            new SaveImageTask(view).execute(new Void[0]);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
        snackbar.setAction("Setting", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myAppSettings = new Intent();
                myAppSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                myAppSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(myAppSettings);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Opens the system details page for this package; it is used after a denied permission
     * request.
     */
    public void openAppSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        myAppSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(myAppSettings);
    }

    /**
     * Wires the blur seek bar, which starts at 25 to match blurRadius. Each change redraws the
     * view from the unblurred source. Progress 0 to 2 shows the source unblurred, 3 to 25 blurs at
     * that radius, and anything higher is cut to 25. For example, with an image shown, 40 blurs at
     * 25 and stores 25.
     */
    void setupBlurPanel(View rv) {
        blurPanel = (RelativeLayout) rv.findViewById(R.id.relativeShowBlurSeekRecycler);
        SeekBar seekBarSize = (SeekBar) rv.findViewById(R.id.seekbarBlur);
        seekBarSize.setProgress(25);
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                Bitmap tmpBmp = currentBitmap;
                // With a drawable background, the selected drawable is decoded again for each
                // change. In colour mode, currentBitmap is null, so nothing is drawn and only
                // blurRadius changes.
                if (usingImageBackground) {
                    tmpBmp = BitmapFactory.decodeResource(getActivity().getResources(), backgroundIds[selectedBackgroundIndex].intValue());
                }
                if (tmpBmp != null) {
                    if (progressValue <= 2) {
                        photoView.setImageBitmap(tmpBmp);
                    } else {
                        if (progressValue > 25) {
                            progressValue = 25;
                        }
                        photoView.setImageBitmap(blurBitmap(tmpBmp, (float) progressValue));
                    }
                }
                // The radius is stored even when nothing was drawn, so the next image, background
                // or rotation uses it.
                blurRadius = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Sets up the two horizontal background lists. An image tap makes the drawable at that
     * position the unblurred source, blurs it at the current radius and resizes the frame to its
     * ratio. A colour tap drops the source image and paints topSizeLayout with colors[position],
     * and the frame keeps its previous size.
     */
    void setupBackgroundPanel(View rv) {
        backgroundPanel = (RelativeLayout) rv.findViewById(R.id.relativeShowBackgroundRecycler);
        RecyclerView ColorRecycle = (RecyclerView) rv.findViewById(R.id.my_recycler_color_back);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ColorRecycle.setLayoutManager(linearLayoutManager);
        ColorRecycle.setHasFixedSize(true);
        ColorRecycle.setAdapter(colorAdapter);
        imageBackRecycler = (RecyclerView) rv.findViewById(R.id.my_recycler_image_back);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        imageBackRecycler.setLayoutManager(imageLayoutManager);
        imageBackRecycler.setHasFixedSize(true);
        imageBackRecycler.setAdapter(backgroundAdapter);
        imageBackRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag is set here so the blur seek bar decodes this drawable again instead of
                // reading currentBitmap.
                usingImageBackground = true;
                selectedBackgroundIndex = position;
                photoView.setImageBitmap(null);
                photoView.setBackgroundColor(0);
                topSizeLayout.setBackgroundColor(0);
                // The drawable is not passed through scaleToScreen, unlike a picked photo;
                // computeFitSize only fits the frame to its ratio.
                currentBitmap = BitmapFactory.decodeResource(getActivity().getResources(), backgroundIds[position].intValue());
                Bitmap blurred = blurBitmap(currentBitmap, blurRadius);
                Point fitSize = computeFitSize(getActivity(), (float) currentBitmap.getWidth(), (float) currentBitmap.getHeight());
                topSizeLayout.getLayoutParams().width = fitSize.x;
                topSizeLayout.getLayoutParams().height = fitSize.y;
                photoView.setImageBitmap(blurred);
            }
        }));
        ColorRecycle.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // currentBitmap becomes null here, so later rotation and blur calls pass null
                // through and only the colour shows.
                currentBitmap = null;
                usingImageBackground = false;
                photoView.setImageBitmap(null);
                photoView.setImageResource(0);
                topSizeLayout.setBackgroundColor(colors[position]);
            }
        }));
    }

    /**
     * galleryGrid is found first because setupGridLayout sizes it. The category list swaps the
     * grid adapter to the chosen set and stores its index. A grid tap closes the panel, decodes
     * the drawable at that position from the same set and adds it as a sticker.
     */
    void setupStickerPanel(View rv) {
        galleryGrid = (GridView) rv.findViewById(R.id.gridViewGallary);
        setupGridLayout();
        stickerPanel = (RelativeLayout) rv.findViewById(R.id.relativeImgRecyclerSticker);
        stickerTextRecycler = (RecyclerView) rv.findViewById(R.id.my_recycler_stickerText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerTextRecycler.setLayoutManager(layoutManager);
        stickerTextRecycler.setHasFixedSize(true);
        stickerTextRecycler.setAdapter(textAdapter);
        stickerTextRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Index order matches StickerSetString: Food, Love, Text, Smile, Fun.
                selectedMenuIndex = position;
                switch (position) {
                    case 0:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
                        break;
                    case 1:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.loveStickers);
                        break;
                    case 2:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.textStickers);
                        break;
                    case 3:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.smileStickers);
                        break;
                    case 4:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.funStickers);
                        break;
                    default:
                        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
                        break;
                }
                galleryGrid.setAdapter(galleryAdapter);
            }
        }));
        try {
            galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
            galleryGrid.setAdapter(galleryAdapter);
            galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The tapped position indexes the array of the category chosen last, which is
                    // the array the grid adapter was built from.
                    stickerPanel.setVisibility(View.GONE);
                    if (selectedMenuIndex == 0) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(),
                                stickerSets.foodStickers[position]));
                    } else if (selectedMenuIndex == 1) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(),
                                stickerSets.loveStickers[position]));
                    } else if (selectedMenuIndex == 2) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(),
                                stickerSets.textStickers[position]));
                    } else if (selectedMenuIndex == 3) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(),
                                stickerSets.smileStickers[position]));
                    } else if (selectedMenuIndex == 4) {
                        addSticker(BitmapFactory.decodeResource(getActivity().getResources(),
                                stickerSets.funStickers[position]));
                    }
                }
            });
        } catch (Exception e4) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 6 is handled here.
        if (requestCode != 6) {
            return;
        }

        // The picked content URI is turned into a file path through the MediaStore _data column,
        // and loadImageFile takes it from there. A null cursor or a missing column throws; the
        // catch then closes any cursor and asks the user to try again. A cancelled pick or an
        // empty result shows the "haven't picked" toast.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            Cursor c = null;
            try {
                String[] filePath = new String[]{"_data"};
                c = getActivity().getContentResolver().query(data.getData(), filePath, null, null, null);
                c.moveToFirst();
                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                loadImageFile(picturePath);
                return;
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
                Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds everything the view setup needs before onCreateView: the animations, the sticker
        // list, and the adapters for the menu, sticker categories, colours and drawable
        // backgrounds. The order of the menu labels and icons sets the positions setupMenuRecycler
        // switches on, and the category labels set those of the sticker panel. Reordering one list
        // without its switch changes what each button does.
        stickerSets = new StickerResources();
        leftInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        stickerViews = new ArrayList<>();
        ArrayList<String> MenuStringList = new ArrayList<>();
        ArrayList<String> StickerSetString = new ArrayList<>();
        MenuStringList.add("Gallery");
        MenuStringList.add("Background");
        MenuStringList.add("Text Collage");
        MenuStringList.add("Adjust Blur");
        MenuStringList.add("Sticker");
        MenuStringList.add("Rotation ");
        StickerSetString.add("Food");
        StickerSetString.add("Love");
        StickerSetString.add("Text");
        StickerSetString.add("Smile");
        StickerSetString.add("Fun");
        textAdapter = new StickerTextAdapter(StickerSetString, getActivity());
        // colors and colorAdapter come from the same array, so a colour tap's position indexes
        // colors.
        colors = getActivity().getResources().getIntArray(R.array.color);
        colorAdapter = new ColorAdapter(getActivity(), colors);
        backgroundIds = new Integer[]{Integer.valueOf(R.drawable.big_bg1), Integer.valueOf(R.drawable.big_bg2), Integer.valueOf(R.drawable.big_bg3),
                Integer.valueOf(R.drawable.big_bg4),
                Integer.valueOf(R.drawable.big_bg5), Integer.valueOf(R.drawable.big_bg6),
                Integer.valueOf(R.drawable.big_bg7),
                Integer.valueOf(R.drawable.big_bg8),
                Integer.valueOf(R.drawable.big_bg9),
                Integer.valueOf(R.drawable.big_bg10),
                Integer.valueOf(R.drawable.big_bg11),
                Integer.valueOf(R.drawable.big_bg12),
                Integer.valueOf(R.drawable.big_bg13),
                Integer.valueOf(R.drawable.big_bg14),
                Integer.valueOf(R.drawable.big_bg15),
                Integer.valueOf(R.drawable.big_bg16),
                Integer.valueOf(R.drawable.big_bg17),
                Integer.valueOf(R.drawable.big_bg18),
                Integer.valueOf(R.drawable.big_bg19),
                Integer.valueOf(R.drawable.big_bg20),
                Integer.valueOf(R.drawable.big_bg21),
                Integer.valueOf(R.drawable.big_bg22),
                Integer.valueOf(R.drawable.big_bg23),
                Integer.valueOf(R.drawable.big_bg24),
                Integer.valueOf(R.drawable.big_bg25),
                Integer.valueOf(R.drawable.big_bg26),
                Integer.valueOf(R.drawable.big_bg27),
                Integer.valueOf(R.drawable.big_bg28),
                Integer.valueOf(R.drawable.big_bg29),
                Integer.valueOf(R.drawable.big_bg30),
        };
        backgroundAdapter = new BackgroundAdapter(backgroundIds, getActivity(), true);
        menuIconIds = new Integer[]{Integer.valueOf(R.mipmap.gallery), Integer.valueOf(R.mipmap.changebackground), Integer.valueOf(R.mipmap.textcollage),
                Integer.valueOf(R.mipmap.adjustblur),
                Integer.valueOf(R.mipmap.sticker), Integer.valueOf(R.mipmap.rotation)};
        menuAdapter = new MenuAdapter( menuIconIds, MenuStringList, getActivity());
        // The grid starts on the food set, matching selectedMenuIndex 0.
        galleryAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews runs first because it sets photoView and topSizeLayout, which the menu,
        // background and blur handlers use. The panel fields those handlers toggle are set by the
        // later setup calls, before any click can arrive.
        View v = inflater.inflate(R.layout.photo_text_fragment, container, false);
        bindViews(v);
        setupMenuRecycler(v);
        setupBackgroundPanel(v);
        setupBlurPanel(v);
        setupStickerPanel(v);
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 comes from requestStoragePermission. On a grant, the picker opens and
        // completes the flow that a Gallery or Text Collage tap started.
        if (requestCode == 3) {
            // On an empty array or a denial, the user is sent to the app settings.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                openAppSettings();
                Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
                return;
            }
            pickImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus each time the screen resumes, so its key listener receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of the back key (ACTION_UP is 1, KEYCODE_BACK is 4), so
                // one press is handled once. Open panels close first, in the order sticker,
                // background, blur. With none open, the screen is replaced by HomeFragment.
                if (event.getAction() != 1 || keyCode != 4) {
                    return false;
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                    return true;
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.GONE);
                    return true;
                } else if (blurPanel.getVisibility() != View.VISIBLE) {
                    Fragment homeFragment = new HomeFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    ft.replace(R.id.container, homeFragment, homeFragment.toString());
                    ft.commitAllowingStateLoss();
                    return true;
                } else {
                    blurPanel.setVisibility(View.GONE);
                    return true;
                }
            }
        });
    }

    // Saving Image In Background Task
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Fields shared between the three steps: onPreExecute fills cd and bitmap on the UI
         * thread, doInBackground reads them and sets file, and onPostExecute reports the outcome.
         */
        Calendar cd;
        View rv;
        Snackbar snackbar;
        Bitmap bitmap;
        File file;

        /**
         * rv is the view the snackbars attach to.
         */
        public SaveImageTask(View rv) {
            super();
            bitmap = null;
            file = null;
            this.rv = rv;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Writes the captured bitmap as a PNG into a Text Fun folder on external storage,
            // named image plus the capture time in milliseconds. mkdirs does nothing if the folder
            // already exists. PNG is lossless, so the quality value 100 is ignored.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myDir = new File(root + "/Text Fun" + "/");
            myDir.mkdirs();

            try {
                // If cd were null this throws, the catch swallows it, and file stays null. The
                // write below then fails and file.delete() throws.
                file = new File(myDir, "image" + cd.getTimeInMillis() + ".png");
            } catch (Exception ignored) {

            }
            // try-with-resources closes the stream whether the write succeeds or fails. On
            // failure, the partial file is deleted and null is returned, which onPostExecute
            // reports as not saved.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e2) {
                e2.printStackTrace();
                file.delete();
                return null;
            }
            // The media scan makes the new file visible to gallery apps; nothing is done when the
            // scan completes.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{file.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Set on the background thread; onPostExecute runs after this returns and reads it on
            // the UI thread.
            savedImagePath = file.getPath();
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result means the write failed. Otherwise, the result screen opens with the
            // bitmap and path before the success snackbar is shown.
            if (bitmap == null) {
                snackbar = Snackbar.make(rv, "Image Not Saved", Snackbar.LENGTH_LONG);
                snackbar.show();
                return;
            }
            showResultFragment(bitmap, savedImagePath);
            snackbar = Snackbar.make(rv, "Image Saved Successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step. The active sticker leaves edit
            // mode, and the whole frame, photo plus stickers, is drawn into an ARGB_8888 bitmap of
            // its current size. The timestamp taken here names the file.
            snackbar = Snackbar.make(rv, "Please wait....", Snackbar.LENGTH_LONG);
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            snackbar.show();
            cd = Calendar.getInstance();
            bitmap = Bitmap.createBitmap(topSizeLayout.getWidth(), topSizeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            topSizeLayout.draw(new Canvas(bitmap));
        }
    }

}
