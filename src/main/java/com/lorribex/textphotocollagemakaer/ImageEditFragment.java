/*
 * Runs a photo editing screen. It loads the photo named by ImagePaths.currentPath, scales it to
 * the display, and lets the user add StickerView overlays made from bundled sticker images,
 * gallery images or fancy letter images. A bottom menu drives the tools, and the isStickerMode
 * flag decides whether a gallery pick replaces the photo or becomes a sticker through
 * TextImageSetFragment. Request code 3 links requestStoragePermission with
 * onRequestPermissionsResult, and request code 6 links pickImage with onActivityResult and then
 * loadImage. On save, onPreExecute draws the photo container into a bitmap on the UI thread,
 * doInBackground writes it as a PNG, and the screen is then replaced with ResultFragment.
 */
package com.lorribex.textphotocollagemakaer;

import android.Manifest;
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
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageEditFragment extends Fragment {
    /**
     * Parent view that receives every StickerView added by addSticker.
     */
    RelativeLayout overlayLayout;
    /**
     * Set by the bottom menu and read by loadImage: true sends a picked image through
     * TextImageSetFragment to become a sticker, false replaces the photo.
     */
    boolean isStickerMode;

    RelativeLayout stickerLayout;
    /**
     * Sticker currently in edit mode; it stays null until the first sticker is added.
     */
    public StickerView selectedSticker;
    RelativeLayout photoContainer;
    ImageView photoView;
    /**
     * Bitmap now shown in photoView; the Effect tool replaces it with the dialog's result.
     */
    Bitmap currentBitmap = null;

    /**
     * Stickers in the order they were added; onTop moves a sticker to the end and onDeleteClick
     * removes it.
     */
    public ArrayList<View> stickerViews;
    public Integer[] toolIcons = {};

    RecyclerView stickerTextRecycler;

    MenuAdapter menuAdapter;
    GalleryAdapter galleryAdapter;
    StickerTextAdapter stickerCategoryAdapter;
    /**
     * The loaded photo before any effect is applied; the Effect tool is always given this bitmap,
     * not currentBitmap.
     */
    Bitmap originalBitmap;

    Animation slideOutAnimation, slideInAnimation;
    private GridView galleryGrid;
    private int columnWidth;

    /**
     * Letter style index from 0 to 4, set by the five fancy buttons and passed to
     * LetterImageLoader.loadSetLetter.
     */
    private int fancyStyle = 0;
    RelativeLayout fancyTextLayout;

    /**
     * Path of the last saved PNG, written by SaveImageTask and cleared by openImageViewer after it
     * is handed on.
     */
    String savedPath;
    StickerResources stickerResources;

    String fancyText = null;
    /**
     * Index of the chosen sticker category; the grid click handler uses it to pick which resource
     * array to decode from.
     */
    int selectedCategory = 0;

    /**
     * Builds a single row image: it starts from the ic_rename drawable, then adds blank_image for
     * each whitespace character or the styled letter image for any other character, each joined on
     * the right.
     */
    private Bitmap createFancyBitmap(String fancyText) {

        Bitmap textBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);
        int i = 0;
        while (i < fancyText.length()) {
            // If loading one character throws, textBitmap keeps its previous value and the loop
            // moves on to the next character.
            try {
                if (Character.isWhitespace(fancyText.charAt(i)))
                    textBitmap = combineHorizontally(textBitmap, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image));
                else
                    textBitmap = combineHorizontally(textBitmap, LetterImageLoader.loadSetLetter(getActivity(), fancyText.charAt(i), fancyStyle));
            } catch (Exception exc) {
            }
            i++;
        }
        return textBitmap;
    }

    private void setupGrid() {
        try {
            // Uses an 8dp gap in pixels, so the grid keeps the same look at any screen density.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            // Four columns need five gaps: the left and right padding plus three spacings between
            // columns.
            float totalPadding = padding * 5;
            float screenWidth = getScreenWidth();
            // For example, a 1080px screen at density 2.625 gives a 21px gap, so (1080 - 105) / 4
            // = 243.75, truncated to 243px per column.
            float computedWidth = (screenWidth - totalPadding) / 4;
            columnWidth = (int) computedWidth;
            galleryGrid.setNumColumns(4);
            galleryGrid.setColumnWidth((int) computedWidth);
            // NO_STRETCH keeps the columns at the computed width.
            galleryGrid.setStretchMode(GridView.NO_STRETCH);
            galleryGrid.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            galleryGrid.setHorizontalSpacing((int) padding);
            galleryGrid.setVerticalSpacing((int) padding);

        } catch (Exception exc) {

        }
    }

    /**
     * Places bitmap2 to the right of bitmap1. The result takes the height of bitmap2, so any part
     * of bitmap1 taller than that is cut off. For example, 40x60 and 30x50 give a 70x50 result. If
     * the work throws, the method returns null.
     */
    public Bitmap combineHorizontally(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap1, 0.0f, 0.0f, null);
            canvas.drawBitmap(bitmap2, (float) bitmap1.getWidth(), 0.0f, null);

        } catch (Exception exc) {

        }
        return bitmap;
    }

    /**
     * Returns the container size that fits the given image size: it fills the screen width at the
     * image's aspect ratio, but caps the height. If the theme has no actionBarSize, both sizes
     * stay 0 and the result is (0, 0).
     */
    public Point computeFitSize(Context context, float width, float height) {
        float screenWidth = 0;
        float screenHeight = 0;
        DisplayMetrics metrics = getDisplayMetrics(context);
        int maxHeight = metrics.heightPixels;
        // Get action bar height
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // Fit to the screen width, keeping the aspect ratio
            float scale = width / height;
            screenWidth = metrics.widthPixels;
            screenHeight = screenWidth / scale;
            // For example, on a 1080x1920 screen with a 147px action bar, the height limit is 1920
            // - 441 = 1479. A 1000x2000 image would be 2160 tall at full width, so it becomes 1479
            // tall and 739 wide.
            float availableHeight = maxHeight - (actionBarHeight * 3.0f);
            // If the height is too big, limit it to the screen height minus three action bar heights
            if (screenHeight > availableHeight) {
                screenHeight = availableHeight;
                screenWidth = availableHeight * scale;
            }

        }
        return new Point((int) screenWidth, (int) screenHeight);
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach its window
     * manager.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    void requestStoragePermission() {
        // Before API 23, storage permission is granted at install time, so the picker opens at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // < 23
            pickImage();

        } else {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();

            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Request code 3 is the code handled in onRequestPermissionsResult, which
                    // opens the picker once the permission is granted.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
            }
        }
    }

    /**
     * Wraps the bitmap in a new StickerView that fills overlayLayout. The view is also added to
     * stickerViews and becomes the selected sticker. The listener keeps the list and the layout in
     * step when the sticker is deleted or raised.
     */
    public void addSticker(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                ImageEditFragment.this.stickerViews.remove(stickerView);
                ImageEditFragment.this.overlayLayout.removeView(stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // For example, with [A, B, C], raising A reads the target index 2, removes A to
                // leave [B, C], and then inserts it at 2 to give [B, C, A]. Only the list order
                // changes; the child order in overlayLayout is left as it is.
                int index = ImageEditFragment.this.stickerViews.indexOf(stickerView);
                if (index != ImageEditFragment.this.stickerViews.size()) {
                    try {
                        // The target index is taken before the sticker is removed
                        ImageEditFragment.this.stickerViews.add(ImageEditFragment.this.stickerViews.size() - 1, (StickerView) ImageEditFragment.this.stickerViews.remove(index));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // selectedSticker is already set here, because addSticker selects every new
                // sticker before the user can edit it.
                ImageEditFragment.this.selectedSticker.setInEdit(false);
                ImageEditFragment.this.selectedSticker = stickerView;
                ImageEditFragment.this.selectedSticker.setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.overlayLayout.addView(stickerView, params);
        this.stickerViews.add(stickerView);
        this.setSelectedSticker(stickerView);
        this.overlayLayout.invalidate();
        this.selectedSticker.invalidate();
    }

    /**
     * Replaces this screen in R.id.container with a ResultFragment that shows the saved bitmap.
     * commitAllowingStateLoss lets the change go through even when it is called from the async
     * save after the activity state was saved.
     */
    void openImageViewer(Bitmap bitmap, String savedPath) {
        Fragment fragment = new ResultFragment(bitmap, savedPath);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment, fragment.toString());
        transaction.commitAllowingStateLoss();
        this.savedPath = null;
    }

    /**
     * Sets up the horizontal tool bar with menuAdapter. Each tap closes the sticker and fancy-text
     * panels it does not use before running its tool.
     */
    void setupBottomMenu(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_Bottom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.menuAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow the order of bottomList in onCreate: Gallery, Effect, Fancy
                // Text, Text Collage, Sticker. isStickerMode decides whether a picked image
                // replaces the photo (false) or becomes a sticker (true).
                switch (position) {
                    case 0:
                        ImageEditFragment.this.stickerLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.isStickerMode = false;
                        ImageEditFragment.this.requestStoragePermission();
                        return;
                    case 1:
                        // The effect dialog works on originalBitmap, so effects do not stack on
                        // top of one another. Its result replaces currentBitmap and resizes the
                        // container to fit it.
                        ShapeDialogFragment dialogFragment = new ShapeDialogFragment(originalBitmap);
                        dialogFragment.resultListener = new BitmapCallback() {

                            @Override
                            public void onBitmapReady(Bitmap b) {
                                ImageEditFragment.this.currentBitmap = b;
                                Point point = ImageEditFragment.this.computeFitSize(ImageEditFragment.this.getActivity(), (float) b.getWidth(), (float) b.getHeight());
                                ImageEditFragment.this.photoContainer.getLayoutParams().width = point.x;
                                ImageEditFragment.this.photoContainer.getLayoutParams().height = point.y;
                                ImageEditFragment.this.photoView.setImageBitmap(b);
                            }
                        };
                        dialogFragment.show(ImageEditFragment.this.getFragmentManager(), "square");
                        ImageEditFragment.this.stickerLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        return;
                    case 2:
                        ImageEditFragment.this.stickerLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.isStickerMode = true;
                        // The Fancy Text button toggles its panel: a second tap hides it.
                        if (ImageEditFragment.this.fancyTextLayout.getVisibility() == View.VISIBLE)
                            ImageEditFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        else
                            ImageEditFragment.this.fancyTextLayout.setVisibility(View.VISIBLE);
                        return;
                    case 3:
                        ImageEditFragment.this.stickerLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        ImageEditFragment.this.isStickerMode = true;
                        ImageEditFragment.this.requestStoragePermission();
                        return;
                    case 4:
                        ImageEditFragment.this.fancyTextLayout.setVisibility(View.GONE);
                        // The sticker panel toggles as well, playing slideOutAnimation when it
                        // hides and slideInAnimation when it shows.
                        if (ImageEditFragment.this.stickerLayout.getVisibility() == View.VISIBLE) {
                            ImageEditFragment.this.stickerLayout.startAnimation(ImageEditFragment.this.slideOutAnimation);
                            ImageEditFragment.this.stickerLayout.setVisibility(View.GONE);
                            return;
                        } else {
                            ImageEditFragment.this.stickerLayout.startAnimation(ImageEditFragment.this.slideInAnimation);
                            ImageEditFragment.this.stickerLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                }
            }
        }));
    }

    /**
     * Turns off edit mode on the previous sticker before turning it on for the new one, so that
     * one sticker at a time is in edit mode.
     */
    public void setSelectedSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }


    /**
     * The toast starts as "File not found" and is shown when the file does not exist. It is
     * changed to "Image not available" for an empty file. Both successful paths return before
     * reaching it.
     */
    void loadImage(String picturePath) {
        File imgFile = new File(picturePath);
        Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (imgFile.exists()) {
            if (imgFile.length() != 0) {
                if (isStickerMode) {
                    // The path is stored in ImagePaths.currentPath before the dialog is shown, and
                    // the dialog gets no other argument. Its result is added as a sticker.
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = picturePath;
                    TextImageSetFragment editImageFragment = new TextImageSetFragment();
                    editImageFragment.resultListener = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            ImageEditFragment.this.addSticker(bitmap);
                        }
                    };
                    editImageFragment.show(getFragmentManager(), "square");
                    return;
                } else {
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = picturePath;
                    // The new photo becomes both currentBitmap and originalBitmap, so later
                    // effects start from it.
                    this.currentBitmap = scaleToScreen(loadBitmapWithExif(picturePath));
                    this.originalBitmap = this.currentBitmap;
                    Point point = computeFitSize(getActivity(), (float) this.currentBitmap.getWidth(), (float) this.currentBitmap.getHeight());
                    this.photoContainer.getLayoutParams().width = point.x;
                    this.photoContainer.getLayoutParams().height = point.y;
                    // Clears any earlier image resource and sets the background colors to 0, which
                    // is transparent.
                    this.photoView.setImageResource(0);
                    this.photoView.setBackgroundColor(0);
                    this.photoView.setImageBitmap(this.currentBitmap);
                    this.photoContainer.setBackgroundColor(0);
                    return;
                }
            } else {
                toast.setText("Image not available");
            }
        }
        toast.show();
    }

    public int getScreenWidth() {
        // The string "window" is the value of Context.WINDOW_SERVICE.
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

    /**
     * bm must not be null. The image is scaled to the screen width at its aspect ratio, so small
     * images are scaled up. An image that is no wider than the screen but taller than heightPixels
     * - 200 is fitted to that height instead.
     */
    public Bitmap scaleToScreen(Bitmap bm) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels - 200;
        int screenWidth = metrics.widthPixels;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float widthRatio = ((float) width) / ((float) height);
        float heightRatio = ((float) height) / ((float) width);
        float scaleWidth = (float) screenWidth;
        float scaleHeight = ((float) screenWidth) * heightRatio;
        // For example, on a 1080x1920 screen the height limit is 1720. An 800x2400 image then
        // becomes 573x1720, while a 2000x1000 image becomes 1080x540.
        if (width <= screenWidth && height > screenHeight) {
            scaleHeight = (float) screenHeight;
            scaleWidth = ((float) screenHeight) * widthRatio;
        }
        return Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, false);
    }

    /**
     * Decodes the file and rotates it to match its EXIF orientation. If reading EXIF or rotating
     * throws, the decoded bitmap is returned as it is. If anything earlier throws, the result is
     * null.
     */
    public Bitmap loadBitmapWithExif(String path) {
        try {
            File imageFile = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
            try {
                // Rotate according to the EXIF orientation
                int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + exifOrientation);
                Matrix matrix = new Matrix();
                // Only rotations of 90, 180 and 270 degrees are applied. Any other orientation
                // value leaves the matrix as identity.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90.0f);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180.0f);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270.0f);
                    Log.d("EXIF", "Exif: " + exifOrientation);
                }
                // The filter flag is true, so a rotated copy is smoothed rather than sampled from
                // the nearest pixel.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Loads ImagePaths.currentPath as both the current and the original bitmap. That path must be
     * set before this screen is created.
     */
    void setupViews(View view) {
        this.overlayLayout = (RelativeLayout) view.findViewById(R.id.stickerPlace);
        this.photoContainer = (RelativeLayout) view.findViewById(R.id.relativeTopSizeBase);
        this.photoView = (ImageView) view.findViewById(R.id.imageViewPhotoText);
        // The container is sized with computeFitSize before the bitmap is set, so the photo shows
        // at its fitted aspect ratio.
        this.currentBitmap = scaleToScreen(loadBitmapWithExif(ImagePaths.currentPath));
        this.originalBitmap = this.currentBitmap;
        Point point = computeFitSize(getActivity(), (float) this.currentBitmap.getWidth(), (float) this.currentBitmap.getHeight());
        this.photoContainer.getLayoutParams().width = point.x;
        this.photoContainer.getLayoutParams().height = point.y;
        this.photoView.setImageBitmap(this.currentBitmap);
        ((ImageView) view.findViewById(R.id.imageSaveBase)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.saveImage(v);
            }
        });
        // Tapping the photo outside any sticker turns off edit mode on the selected sticker.
        this.photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageEditFragment.this.selectedSticker != null) {
                    ImageEditFragment.this.selectedSticker.setInEdit(false);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.imageBackBase)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes to HomeFragment the same way the hardware back key does in
                // onResume.
                Fragment fragment = new HomeFragment();
                FragmentManager manager = ImageEditFragment.this.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                transaction.replace(R.id.container, fragment, fragment.toString());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    public void pickImage() {
        // Request code 6 is matched in onActivityResult, which reads the picked file's path.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    /**
     * With storage permission, the save runs as a SaveImageTask. Without it, a snackbar offers a
     * Setting action that opens this app's details page.
     */
    void saveImage(final View view) {
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            // Edit mode is turned off first, so the snapshot is not taken while the sticker is in
            // edit mode.
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
            ImageEditFragment.SaveImageTask saveImageTask = new ImageEditFragment.SaveImageTask(view);
            saveImageTask.execute();
            return;
        }

        Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
        snackbar.setAction("Setting", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(i);

            }
        });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Opens the system settings page for this package, where the user can grant the permission.
     */
    public void openAppSettings() {
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(i);
    }

    void setupFancyMenu(View view) {
        this.fancyTextLayout = (RelativeLayout) view.findViewById(R.id.showFancyTextRelative);
        ImageView imageFancyButton1 = (ImageView) view.findViewById(R.id.imageFancyButton1);
        ImageView imageFancyButton2 = (ImageView) view.findViewById(R.id.imageFancyButton2);
        ImageView imageFancyButton3 = (ImageView) view.findViewById(R.id.imageFancyButton3);
        ImageView imageFancyButton4 = (ImageView) view.findViewById(R.id.imageFancyButton4);
        ImageView imageFancyButton5 = (ImageView) view.findViewById(R.id.imageFancyButton5);
        // Each of the five buttons sets fancyStyle to 0 through 4 in order before the dialog
        // opens, so the letters are drawn in that style.
        imageFancyButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.fancyStyle = 0;
                ImageEditFragment.this.showFancyTextDialog(v);
            }
        });
        imageFancyButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.fancyStyle = 1;
                ImageEditFragment.this.showFancyTextDialog(v);
            }
        });
        imageFancyButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.fancyStyle = 2;
                ImageEditFragment.this.showFancyTextDialog(v);
            }
        });
        imageFancyButton4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.fancyStyle = 3;
                ImageEditFragment.this.showFancyTextDialog(v);
            }
        });
        imageFancyButton5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditFragment.this.fancyStyle = 4;
                ImageEditFragment.this.showFancyTextDialog(v);
            }
        });
    }

    /**
     * Asks for up to ten characters through LengthFilter and adds the resulting letter image as a
     * sticker. The dialog cannot be cancelled by tapping outside it, so only Ok or Cancel closes
     * it.
     */
    public void showFancyTextDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        builder.setTitle("Enter Your Text");
        builder.setMessage("Create Fancy Text");
        builder.setCancelable(false);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // trim turns input made only of spaces into an empty string, and an empty string
                // falls back to the text "ab".
                fancyText = input.getText().toString().trim();
                if (fancyText != null && !fancyText.equalsIgnoreCase(""))
                    addSticker(createFancyBitmap(fancyText));
                else
                    addSticker(createFancyBitmap("ab"));
                // Hides the soft keyboard using the window token of the button that opened the
                // dialog.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dialog.dismiss();
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Sets up the category row and the sticker grid. Category positions follow categoryList from
     * onCreate: 0 Food, 1 Love, 2 Text, 3 Smile, 4 Fun.
     */
    void setupStickerMenu(View view) {
        this.galleryGrid = (GridView) view.findViewById(R.id.gridViewGallary);
        this.setupGrid();
        this.stickerLayout = (RelativeLayout) view.findViewById(R.id.relativeImgRecyclerSticker);
        this.stickerTextRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_stickerText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerTextRecycler.setLayoutManager(layoutManager);
        stickerTextRecycler.setHasFixedSize(true);
        this.stickerTextRecycler.setAdapter(this.stickerCategoryAdapter);
        this.stickerTextRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageEditFragment.this.selectedCategory = position;
                if (ImageEditFragment.this.selectedCategory != 0) {
                    if (ImageEditFragment.this.selectedCategory != 1) {
                        if (ImageEditFragment.this.selectedCategory != 2) {
                            if (ImageEditFragment.this.selectedCategory != 3) {
                                if (ImageEditFragment.this.selectedCategory != 4) {
                                    // Any position beyond 4 falls back to the food stickers, the
                                    // same as position 0.
                                    ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.foodStickers);
                                } else {
                                    ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.funStickers);
                                }
                            } else {
                                ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.smileStickers);
                            }
                        } else {
                            ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.textStickers);
                        }
                    } else {
                        ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.loveStickers);
                    }
                } else {
                    ImageEditFragment.this.galleryAdapter = new GalleryAdapter(ImageEditFragment.this.getActivity(), ImageEditFragment.this.stickerResources.foodStickers);
                }
                ImageEditFragment.this.galleryGrid.setAdapter(ImageEditFragment.this.galleryAdapter);

            }
        }));
        try {
            // The grid starts with the food stickers, which matches the default selectedCategory
            // of 0.
            galleryAdapter = new GalleryAdapter(getActivity(), stickerResources.foodStickers);
            this.galleryGrid.setAdapter(this.galleryAdapter);
            this.galleryGrid.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The panel closes before the sticker is added. The position indexes the same
                    // array the current adapter was built from.
                    stickerLayout.setVisibility(View.GONE);
                    if (ImageEditFragment.this.selectedCategory == 0)
                        ImageEditFragment.this.addSticker(BitmapFactory.decodeResource(ImageEditFragment.this.getActivity().getResources(), ImageEditFragment.this.stickerResources.foodStickers[position]));
                    else if (ImageEditFragment.this.selectedCategory == 1)
                        ImageEditFragment.this.addSticker(BitmapFactory.decodeResource(ImageEditFragment.this.getActivity().getResources(), ImageEditFragment.this.stickerResources.loveStickers[position]));
                    else if (ImageEditFragment.this.selectedCategory == 2)
                        ImageEditFragment.this.addSticker(BitmapFactory.decodeResource(ImageEditFragment.this.getActivity().getResources(), ImageEditFragment.this.stickerResources.textStickers[position]));
                    else if (ImageEditFragment.this.selectedCategory == 3)
                        ImageEditFragment.this.addSticker(BitmapFactory.decodeResource(ImageEditFragment.this.getActivity().getResources(), ImageEditFragment.this.stickerResources.smileStickers[position]));
                    else if (ImageEditFragment.this.selectedCategory == 4)
                        ImageEditFragment.this.addSticker(BitmapFactory.decodeResource(ImageEditFragment.this.getActivity().getResources(), ImageEditFragment.this.stickerResources.funStickers[position]));

                }
            });
        } catch (Exception exc) {

        }

    }

    /**
     * Request code 6 matches pickImage. The "_data" column gives the file
     * path that loadImage needs. Any failure while resolving it shows a retry toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cursor is closed on both the success path and the failure path.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 6:
                if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
                    Cursor cursor = null;
                    try {
                        String picturePath;
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {"_data"};
                        cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        loadImage(picturePath);
                        return;
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached when the picker was cancelled or returned no data.
                Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }

    /**
     * The order of bottomList and toolIcons must match the position cases in setupBottomMenu, and
     * categoryList must match the mapping in setupStickerMenu.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stickerResources = new StickerResources();
        this.slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        this.slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        this.stickerViews = new ArrayList<>();
        ArrayList<String> bottomList = new ArrayList<>();
        ArrayList<String> categoryList = new ArrayList<>();

        bottomList.add("Gallery");
        bottomList.add("Effect");
        bottomList.add("Fancy Text");
        bottomList.add("Text Collage");
        bottomList.add("Sticker");

        categoryList.add("Food");
        categoryList.add("Love");
        categoryList.add("Text");
        categoryList.add("Smile");
        categoryList.add("Fun");

        toolIcons = new Integer[]{R.mipmap.gallery, R.mipmap.imageeffect, R.mipmap.fancytext, R.mipmap.textcollage, R.mipmap.sticker
        };

        this.menuAdapter = new MenuAdapter(this.toolIcons, bottomList, getActivity());
        this.stickerCategoryAdapter = new StickerTextAdapter(categoryList, getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews runs first because it loads the photo. The bottom menu's listener refers to
        // stickerLayout and fancyTextLayout before they are assigned, but these are set by the
        // next two calls before any tap can happen.
        View view = inflater.inflate(R.layout.image_edit, container, false);
        this.setupViews(view);
        this.setupBottomMenu(view);
        this.setupStickerMenu(view);
        this.setupFancyMenu(view);
        return view;
    }

    /**
     * On denial, the app settings screen opens so the user can grant it there.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case 3:
                // After pickImage, control falls through to default and returns.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();

                } else {
                    // A denied request sends the user to the app settings page and explains why
                    // with a toast.
                    openAppSettings();
                    Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
                    return;
                }

            default:
                return;
        }
    }

    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, so each press acts once.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back first closes an open sticker panel, then an open fancy panel, and only then
                // returns to HomeFragment. Each case returns true so the activity does not also
                // handle the key.
                if (ImageEditFragment.this.stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setVisibility(View.GONE);
                    return true;
                } else if (ImageEditFragment.this.fancyTextLayout.getVisibility() == View.VISIBLE) {
                    fancyTextLayout.setVisibility(View.GONE);
                    return true;
                } else {
                    Fragment fragment = new HomeFragment();
                    FragmentManager manager = ImageEditFragment.this.getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    transaction.replace(R.id.container, fragment, fragment.toString());
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
        });
    }

    /**
     * Its three steps run in a fixed order: onPreExecute takes the snapshot on the UI thread,
     * doInBackground writes it to disk, and onPostExecute opens the result screen or reports
     * failure.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap bmpSnapshot = null;
        File imagePath = null;
        Calendar cal;
        Snackbar snackbar;
        View view;

        public SaveImageTask(View view) {
            this.view = view;
        }

        protected Bitmap doInBackground(Void... params) {
            // Files go into a "Text Fun" folder under external storage. mkdirs returns false if
            // the folder already exists, and that result is not checked.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/");
            folder.mkdirs();
            try {
                // The timestamp from onPreExecute gives each save its own name, such as
                // image<millis>.png.
                this.imagePath = new File(folder, "image" + this.cal.getTimeInMillis() + ".png");
            } catch (Exception e) {
            }
            try (OutputStream outputStream = new FileOutputStream(this.imagePath)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                this.bmpSnapshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } catch (Exception e2) {
                e2.printStackTrace();
                // A failed write deletes the partial file and returns null, which onPostExecute
                // reports as "Image Not Saved".
                this.imagePath.delete();
                return null;
            }
            // Scanning the file adds the PNG to the media store; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(ImageEditFragment.this.getActivity(), new String[]{this.imagePath.getPath()}, null, new OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // savedPath is set here on the background thread and read in onPostExecute, which runs
            // after doInBackground returns.
            ImageEditFragment.this.savedPath = this.imagePath.getPath();
            return this.bmpSnapshot;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                this.snackbar = Snackbar.make(this.view, "Image Not Saved", Snackbar.LENGTH_LONG);
                this.snackbar.show();
                return;
            }
            ImageEditFragment.this.openImageViewer(result, ImageEditFragment.this.savedPath);
            this.snackbar = Snackbar.make(this.view, "Image Saved Successfully", Snackbar.LENGTH_LONG);
            this.snackbar.show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.snackbar = Snackbar.make(this.view, "Please wait....", Snackbar.LENGTH_LONG);
            if (ImageEditFragment.this.selectedSticker != null) {
                ImageEditFragment.this.selectedSticker.setInEdit(false);
            }
            this.snackbar.show();
            this.cal = Calendar.getInstance();
            // Snapshot of the photo together with its stickers
            this.bmpSnapshot = Bitmap.createBitmap(ImageEditFragment.this.photoContainer.getWidth(), ImageEditFragment.this.photoContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.bmpSnapshot);
            ImageEditFragment.this.photoContainer.draw(canvas);
        }
    }
}
