/*
 * Builds and saves a photo collage on Android. A background is shown in photoContainer: a picked
 * photo or a preset image, blurred with RenderScript, or a plain colour. Picked photos, preset
 * stickers and text made from letter images become StickerView overlays in stickerContainer. The
 * bottom menu toggles the panels and sets squareMode and editMode before the gallery picker opens,
 * and loadImage reads those flags when the picked path returns through onActivityResult.
 * currentBitmap, blurRadius, useBackgroundImage and backgroundIndex are shared by the background,
 * blur and gallery paths. Saving draws photoContainer into a bitmap, writes a PNG to external
 * storage and replaces this fragment with ResultFragment.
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
import android.provider.Settings;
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

public class TextCollageFragment extends Fragment {
    /**
     * Width in pixels of one sticker grid column, set in setupGridColumns so that four columns and
     * five gaps fill the screen width.
     */
    private int columnWidth;
    RecyclerView backgroundRecycler;
    /**
     * Preset background drawables; the position of a click in backgroundRecycler indexes this
     * array directly, so its order must match backgroundAdapter's.
     */
    public Integer[] backgroundIds = new Integer[]{};
    /**
     * Colour values from R.array.color, shared with colorAdapter so a swatch position maps to the
     * same entry here.
     */
    int[] colors;
    ColorAdapter colorAdapter;
    int selectedBackground;
    /**
     * Position of the last chosen preset background; the blur panel re-decodes
     * backgroundIds[backgroundIndex] while useBackgroundImage is true.
     */
    int backgroundIndex;
    Animation slideUpAnimation;
    /**
     * Unblurred source of the current background, kept so each blur change starts from the
     * original pixels and not from an already blurred image.
     */
    Bitmap currentBitmap = null;
    RelativeLayout photoContainer;
    RelativeLayout stickerContainer;
    ImageView photoView;
    RelativeLayout stickerPanel, blurPanel;
    BackgroundAdapter backgroundAdapter;
    StickerTextAdapter stickerTextAdapter;
    ArrayList<Bitmap> bitmapHistory = new ArrayList<>();
    String fancyText;
    GalleryAdapter gridAdapter;
    private GridView galleryGrid;
    /**
     * Blur radius for ScriptIntrinsicBlur. It starts at 25 to match the seek bar's initial
     * progress and is updated live by onProgressChanged.
     */
    int blurRadius = 25;
    Animation slideLeftAnimation;
    RelativeLayout backgroundPanel;
    RelativeLayout fancyTextPanel;
    public Integer[] menuIconIds = new Integer[]{};
    MenuAdapter menuAdapter;
    /**
     * Letter style index from 0 to 4, set by the fancy text buttons and passed to
     * LetterImageLoader when the text is rendered.
     */
    private int fancyStyle = 0;
    /**
     * Stickers in the order they were added; addSticker appends, and the delete and bring-to-top
     * callbacks edit this list.
     */
    public ArrayList<View> stickerViews;
    /**
     * Sticker currently in edit mode; setSelectedSticker keeps at most one sticker in edit at a
     * time.
     */
    public StickerView selectedSticker;
    /**
     * When true, loadImage hands the picked photo to TextImageSetFragment instead of using it as a
     * sticker or a background; set by menu item 3.
     */
    boolean squareMode = false;
    /**
     * 1 makes loadImage add the picked photo as a sticker, and any other value replaces the
     * background. Menu item 2 sets it to 1 and item 0 sets it to 5.
     */
    private int editMode = 5;
    /**
     * Path of the last saved PNG, written on the background thread and cleared again by
     * showResultFragment.
     */
    String savedPath;
    RecyclerView stickerTextRecycler;
    StickerResources resourceSets;
    /**
     * Index of the active sticker tab (0 to 4); it must stay in step with the adapter shown in
     * galleryGrid, because grid clicks pick the drawable array by this index.
     */
    int stickerTab = 0;
    /**
     * True while the background is a preset image and false for a picked photo or a colour; the
     * blur panel uses it to choose its source bitmap.
     */
    boolean useBackgroundImage = false;

    /**
     * Saves the collage in two phases. onPreExecute draws photoContainer into a bitmap on the UI
     * thread. doInBackground writes that bitmap as a PNG and registers it with the media scanner.
     * onPostExecute reports the outcome and opens the result screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap bitmap = null;
        File savedFile = null;
        Snackbar statusSnackbar;
        Calendar timestamp;
        View anchorView;

        public SaveImageTask(View view) {
            anchorView = view;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Output folder "Text Fun" at the root of external storage; mkdirs returns false
            // without error when the folder already exists.
            File file = new File((Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/"));
            file.mkdirs();
            try {
                // The timestamp is set in onPreExecute, which runs first, so each save gets a name
                // based on the current millisecond.
                this.savedFile = new File(file, "image" + timestamp.getTimeInMillis() + ".png");
            } catch (Exception e) {
            }
            // Quality 100 is ignored for lossless PNG. A write failure deletes the partial file
            // and returns null, which onPostExecute reports as "Image Not Saved".
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.savedFile)) {
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e2) {
                e2.printStackTrace();
                this.savedFile.delete();
                return null;
            }
            // Asks the media scanner to index the new file so it appears in the device gallery;
            // the completion callback does nothing.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{this.savedFile.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Stored in the outer field so onPostExecute, on the UI thread, can pass the path on
            // to showResultFragment.
            savedPath = this.savedFile.getPath();
            return this.bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result means the write failed, so no result screen is opened.
            if (result == null) {
                this.statusSnackbar = Snackbar.make(anchorView, "Image Not Saved", Snackbar.LENGTH_LONG);
                this.statusSnackbar.show();
                return;
            }
            showResultFragment(result, savedPath);
            this.statusSnackbar = Snackbar.make(anchorView, "Image Saved Successfully", Snackbar.LENGTH_LONG);
            this.statusSnackbar.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.statusSnackbar = Snackbar.make(anchorView, "Please wait....", Snackbar.LENGTH_LONG);
            // Turns off the selected sticker's edit mode before drawing, so the snapshot is taken
            // with it out of edit.
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            this.statusSnackbar.show();
            this.timestamp = Calendar.getInstance();
            // Render the collage area into a bitmap for saving
            Bitmap snapshot = Bitmap.createBitmap(photoContainer.getWidth(), photoContainer.getHeight(), Bitmap.Config.ARGB_8888);
            photoContainer.draw(new Canvas(snapshot));
            this.bitmap = snapshot;
        }
    }

    // Builds a bitmap of the text by joining one letter image per character
    private Bitmap renderText(String text) {
        // The ic_rename drawable is the first segment, and each character's image is appended to
        // its right. Example: "a b" gives ic_rename, then the letter a, then blank_image, then the
        // letter b, and the width is the sum of all four.
        Bitmap result = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);
        for (int i = 0; i < text.length(); i++) {
            try {
                // joinBitmaps makes the result as tall as the newly appended image, and any
                // exception is swallowed so the loop moves on to the next character.
                result = joinBitmaps(result,
                        Character.isWhitespace(text.charAt(i))
                                ? BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image)
                                : LetterImageLoader.loadSetLetter(getActivity(), text.charAt(i), fancyStyle));
            } catch (Exception ex) {
            }
        }
        return result;
    }

    private void setupGridColumns() {
        try {
            // Unit 1 is COMPLEX_UNIT_DIP, so spacing is 8dp in pixels. For example, at density
            // 2.625 it is 21 px.
            float spacing = TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics());
            // Four columns share the width left after five gaps: two outer paddings and three
            // inner spacings. Example: a 1080 px screen with 21 px spacing gives (1080 - 105) / 4
            // = 243.75, stored as 243.
            this.columnWidth = (int) ((((float) getScreenWidth()) - 5.0f * spacing) / 4.0f);
            this.galleryGrid.setNumColumns(4);
            this.galleryGrid.setColumnWidth(this.columnWidth);
            // 0 is GridView.NO_STRETCH, so columns keep the computed width exactly.
            this.galleryGrid.setStretchMode(0);
            int padding = (int) spacing;
            this.galleryGrid.setPadding(padding, padding, padding, padding);
            this.galleryGrid.setHorizontalSpacing(padding);
            this.galleryGrid.setVerticalSpacing(padding);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Adapters and resources are built here, before onCreateView binds them to their
        // RecyclerViews and grid.
        resourceSets = new StickerResources();
        slideLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
        this.stickerViews = new ArrayList<>();
        ArrayList<String> menuLabels = new ArrayList<>();
        ArrayList<String> stickerTabLabels = new ArrayList<>();
        menuLabels.add("Gallery");
        menuLabels.add("Background");
        menuLabels.add("Add Photo");
        menuLabels.add("Text Collage");
        menuLabels.add("Fancy Text");
        menuLabels.add("Adjust Blur");
        menuLabels.add("Sticker");
        // The order of these tab labels matches the indexes 0 to 4 used by the tab and grid click
        // handlers in bindStickerPanel.
        stickerTabLabels.add("Food");
        stickerTabLabels.add("Love");
        stickerTabLabels.add("Text");
        stickerTabLabels.add("Smile");
        stickerTabLabels.add("Fun");
        this.menuIconIds = new Integer[]{R.mipmap.gallery, R.mipmap.changebackground, R.mipmap.addimage, R.mipmap.textcollage, R.mipmap.fancytext, R.mipmap.adjustblur, R.mipmap.sticker, R.mipmap.imageeffect};
        this.menuAdapter = new MenuAdapter(this.menuIconIds, menuLabels, getActivity());
        this.stickerTextAdapter = new StickerTextAdapter(stickerTabLabels, getActivity());
        this.colors = getActivity().getResources().getIntArray(R.array.color);
        this.colorAdapter = new ColorAdapter(getActivity(), this.colors);
        this.backgroundIds = new Integer[]{Integer.valueOf(R.drawable.big_bg1), Integer.valueOf(R.drawable.big_bg2), Integer.valueOf(R.drawable.big_bg3), Integer.valueOf(R.drawable.big_bg4), Integer.valueOf(R.drawable.big_bg5), Integer.valueOf(R.drawable.big_bg6), Integer.valueOf(R.drawable.big_bg7), Integer.valueOf(R.drawable.big_bg8), Integer.valueOf(R.drawable.big_bg9), Integer.valueOf(R.drawable.big_bg10), Integer.valueOf(R.drawable.big_bg11), Integer.valueOf(R.drawable.big_bg12), Integer.valueOf(R.drawable.big_bg13), Integer.valueOf(R.drawable.big_bg14), Integer.valueOf(R.drawable.big_bg15), Integer.valueOf(R.drawable.big_bg16), Integer.valueOf(R.drawable.big_bg17), Integer.valueOf(R.drawable.big_bg18), Integer.valueOf(R.drawable.big_bg19), Integer.valueOf(R.drawable.big_bg20), Integer.valueOf(R.drawable.big_bg21), Integer.valueOf(R.drawable.big_bg22), Integer.valueOf(R.drawable.big_bg23), Integer.valueOf(R.drawable.big_bg24), Integer.valueOf(R.drawable.big_bg25), Integer.valueOf(R.drawable.big_bg26), Integer.valueOf(R.drawable.big_bg27), Integer.valueOf(R.drawable.big_bg28), Integer.valueOf(R.drawable.big_bg29), Integer.valueOf(R.drawable.big_bg30)};
        this.backgroundAdapter = new BackgroundAdapter(this.backgroundIds, getActivity(), true);
        // The grid starts on the food set to match stickerTab's initial value of 0.
        this.gridAdapter = new GalleryAdapter(getActivity(), resourceSets.foodStickers);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The order matters: bindViews sets photoContainer, photoView and stickerContainer, and
        // the panel bind methods set the panel fields that the menu and Back key listeners use
        // later.
        View rootView = layoutInflater.inflate(R.layout.free_college_fragment, viewGroup, false);
        bindViews(rootView);
        setupBottomMenu(rootView);
        bindBackgroundPanel(rootView);
        bindBlurPanel(rootView);
        bindStickerPanel(rootView);
        bindFancyButtons(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events such as Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Reacting on key-up keeps one Back press from being handled twice.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back closes an open panel first, otherwise returns to the home screen
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.GONE);
                } else if (blurPanel.getVisibility() == View.VISIBLE) {
                    blurPanel.setVisibility(View.GONE);
                } else if (fancyTextPanel.getVisibility() == View.VISIBLE) {
                    fancyTextPanel.setVisibility(View.GONE);
                } else {
                    Fragment homeFragment = new HomeFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // Replaces this fragment in R.id.container without adding to the back stack;
                    // commitAllowingStateLoss avoids an exception if state was already saved.
                    transaction.replace(R.id.container, homeFragment, homeFragment.toString());
                    transaction.commitAllowingStateLoss();
                }
                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 is the one used by checkStoragePermission, so a grant continues straight
        // to the picker.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // On denial or an empty result array, opens this app's system settings page so the
                // user can grant the permission there.
                openAppSettings();
                Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    void loadImage(String path) {
        File file = new File(path);
        // Created early with the "not found" text; an existing but empty file changes the text,
        // and a usable file returns before the toast is shown.
        Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (file.exists()) {
            if (file.length() != 0) {
                // squareMode is checked first, so menu item 3 routes to the dialog whatever
                // editMode holds.
                if (this.squareMode) {
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = path;
                    // The dialog returns its finished bitmap through resultListener, which adds it
                    // as a new sticker.
                    TextImageSetFragment textImageSetFragment = new TextImageSetFragment();
                    textImageSetFragment.resultListener = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            addSticker(bitmap);
                        }
                    };
                    textImageSetFragment.show(getFragmentManager(), "square");
                } else if (editMode == 1) {
                    // The photo is shrunk and fitted to the screen by scaleDown before becoming a
                    // sticker.
                    addSticker(scaleDown(decodeImageFile(path)));
                } else {
                    // The picked photo becomes the background, so the blur panel must re-blur
                    // currentBitmap and not a preset.
                    useBackgroundImage = false;
                    ImagePaths.currentPath = null;
                    ImagePaths.currentPath = path;
                    currentBitmap = scaleToScreen(decodeImageFile(path));
                    // Resizes the collage area to the photo's aspect ratio within the screen
                    // limits of calculateSize.
                    Point size = calculateSize(getActivity(), currentBitmap.getWidth(), currentBitmap.getHeight());
                    this.photoContainer.getLayoutParams().width = size.x;
                    this.photoContainer.getLayoutParams().height = size.y;
                    // Clears any earlier preset image and colour so only the new blurred photo
                    // shows. If blurRadius is 0 here, blurBitmap's blur throws and an unblurred
                    // copy is shown.
                    this.photoView.setImageResource(0);
                    this.photoView.setBackgroundColor(0);
                    this.photoView.setImageBitmap(blurBitmap(currentBitmap, (float) blurRadius));
                    this.photoContainer.setBackgroundColor(0);
                }
                return;
            }
            toast.setText("Image not available");
        }
        toast.show();
    }

    public int getScreenWidth() {
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        try {
            // On platforms without Display.getSize the NoSuchMethodError falls back to the older
            // getWidth and getHeight.
            defaultDisplay.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = defaultDisplay.getWidth();
            point.y = defaultDisplay.getHeight();
        }
        return point.x;
    }

    /**
     * Decodes the file at full size and applies the EXIF rotation. It returns null when decoding
     * fails, and the unrotated bitmap when only the EXIF step fails.
     */
    public Bitmap decodeImageFile(String path) {
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
            try {
                // Rotate according to the EXIF orientation
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                // Orientations other than 90, 180 and 270, such as flips or undefined, leave the
                // matrix as identity, so the copy below has the original orientation.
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
                // Creates a new bitmap with the rotation applied; for 90 and 270 the width and
                // height swap, and filtering smooths the resampled pixels.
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

    // Fits the given aspect ratio to the screen width, limited by the height left beside the action bar
    public Point calculateSize(Context context, float imageWidth, float imageHeight) {
        // Example: a 1000x500 image (ratio 2) on a 1080x1920 screen with a 168 px action bar gives
        // 1080x540. A 500x1000 image would be 2160 tall, above the 1920 - 504 = 1416 limit, so it
        // becomes 708x1416.
        DisplayMetrics screenMetrics = getScreenMetrics(context);
        TypedValue typedValue = new TypedValue();
        boolean resolved = getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        float targetWidth = 0.0f;
        float targetHeight = 0.0f;
        // If the actionBarSize attribute cannot be resolved, the method returns (0, 0).
        if (resolved) {
            int actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            float ratio = imageWidth / imageHeight;
            targetWidth = (float) screenMetrics.widthPixels;
            targetHeight = targetWidth / ratio;
            if (targetHeight > ((float) screenMetrics.heightPixels) - (((float) actionBarSize) * 3.0f)) {
                targetHeight = ((float) screenMetrics.heightPixels) - (((float) actionBarSize) * 3.0f);
                targetWidth = targetHeight * ratio;
            }
        }
        return new Point((int) targetWidth, (int) targetHeight);
    }

    public DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    void checkStoragePermission() {
        // Before Android 6.0, storage permission is granted at install, so the picker opens at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
        } else if (getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        } else {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        }
    }

    /**
     * First divides the size by 4 (height of at least 800) or by 3, then fits the result to the
     * screen as scaleToScreen does. Example: 3000x4000 becomes 750x1000; that fits a 1080x1920
     * screen, so the first branch gives 1080x1440.
     */
    public Bitmap scaleDown(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeightPixels = displayMetrics.heightPixels;
        int screenWidthPixels = displayMetrics.widthPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height >= 800) {
            height /= 4;
            width /= 4;
        } else {
            height /= 3;
            width /= 3;
        }
        float scaledWidth = (float) width;
        float scaledHeight = (float) height;
        float widthRatio = scaledWidth / scaledHeight;
        float heightRatio = scaledHeight / scaledWidth;
        float targetWidth = (float) screenWidthPixels;
        float targetHeight = (float) screenHeightPixels;
        // The width is set to the screen width unless the image is narrower than the screen but
        // taller than it; in that case the height is set to the screen height and the width
        // follows the ratio.
        if (scaledWidth > targetWidth || !(scaledHeight > targetHeight)) {
            targetHeight = targetWidth * heightRatio;
        } else {
            targetWidth = targetHeight * widthRatio;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
    }

    /**
     * Fits the bitmap to the screen with the same rule as scaleDown, without shrinking it first.
     * Example: 4000x3000 on a 1080x1920 screen becomes 1080x810, and 500x3000 becomes 320x1920.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float targetHeight = (float) displayMetrics.heightPixels;
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        float targetWidth = (float) displayMetrics.widthPixels;
        float widthRatio = width / height;
        float heightRatio = height / width;
        if (width > targetWidth || !(height > targetHeight)) {
            targetHeight = targetWidth * heightRatio;
        } else {
            targetWidth = targetHeight * widthRatio;
        }
        // filter=false uses nearest-neighbour sampling when resizing.
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
    }

    public void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onEdit(StickerView sticker) {
                // Moves edit mode from the current sticker to the one being touched, so only one
                // sticker is in edit at a time.
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sticker) {
                // Only the stickerViews list is reordered here, not the child order inside
                // stickerContainer; any exception from the move is swallowed.
                int index = stickerViews.indexOf(sticker);
                if (index != stickerViews.size()) {
                    try {
                        stickerViews.add(stickerViews.size() - 1, stickerViews.remove(index));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the container, which keeps the two in
                // step.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }
        });
        // Each sticker view fills the container, centred vertically and horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.stickerContainer.addView(stickerView, layoutParams);
        this.stickerViews.add(stickerView);
        // New stickers start selected, and setSelectedSticker takes edit mode away from the
        // previous one.
        setSelectedSticker(stickerView);
        // Forces a redraw so the new sticker and its selected state show at once.
        this.stickerContainer.invalidate();
        this.selectedSticker.invalidate();
    }

    void showResultFragment(Bitmap bitmap, String path) {
        // The saved bitmap and path go straight to ResultFragment's constructor.
        Fragment resultFragment = new ResultFragment(bitmap, path);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.container, resultFragment, resultFragment.toString());
        // commitAllowingStateLoss lets the swap go ahead even when it runs from onPostExecute
        // after the activity state was saved.
        transaction.commitAllowingStateLoss();
        // Cleared after being handed on, so the next save starts without an old path.
        this.savedPath = null;
    }

    public void openGallery() {
        // Request code 6 is matched in onActivityResult, which reads the picked file path and
        // passes it to loadImage.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    /**
     * Each of the five buttons sets fancyStyle to its own index (0 to 4) before opening the same
     * text dialog; renderText reads the style when OK is pressed.
     */
    void bindFancyButtons(View view) {
        this.fancyTextPanel = (RelativeLayout) view.findViewById(R.id.showFancyTextRelative);
        ImageView fancyButton1 = (ImageView) view.findViewById(R.id.imageFancyButton1);
        ImageView fancyButton2 = (ImageView) view.findViewById(R.id.imageFancyButton2);
        ImageView fancyButton3 = (ImageView) view.findViewById(R.id.imageFancyButton3);
        ImageView fancyButton4 = (ImageView) view.findViewById(R.id.imageFancyButton4);
        ImageView fancyButton5 = (ImageView) view.findViewById(R.id.imageFancyButton5);
        fancyButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fancyStyle = 0;
                showFancyTextDialog(view);
            }
        });
        fancyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fancyStyle = 1;
                showFancyTextDialog(view);
            }
        });
        fancyButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fancyStyle = 2;
                showFancyTextDialog(view);
            }
        });
        fancyButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fancyStyle = 3;
                showFancyTextDialog(view);
            }
        });
        fancyButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fancyStyle = 4;
                showFancyTextDialog(view);
            }
        });
    }

    /**
     * Asks for up to 10 characters and, on OK, renders them as letter images and adds the result
     * as a sticker. The dialog cannot be dismissed by Back or an outside tap, only by its two
     * buttons.
     */
    public void showFancyTextDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText editText = new EditText(getActivity());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        builder.setTitle("Enter Your Text");
        builder.setMessage("Create Fancy Text");
        builder.setCancelable(false);
        builder.setView(editText);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String text;
                fancyText = editText.getText().toString().trim();
                // Empty or blank input falls back to the text "ab", so a sticker is still created.
                if (fancyText == null || fancyText.equalsIgnoreCase("")) {
                    text = "ab";
                } else {
                    text = fancyText;
                }
                addSticker(renderText(text));
                // Hides the soft keyboard using the window token of the button that opened the
                // dialog.
                if (view != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (view != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dialogInterface.dismiss();
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Places right immediately after left horizontally on a new canvas as tall as right. Example:
     * a 50x80 left and a 40x60 right give a 90x60 bitmap, so parts of left below 60 px are cut
     * off. Any failure returns null.
     */
    public Bitmap joinBitmaps(Bitmap left, Bitmap right) {
        Bitmap joined = null;
        try {
            joined = Bitmap.createBitmap(left.getWidth() + right.getWidth(), right.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(joined);
            canvas.drawBitmap(left, 0.0f, 0.0f, null);
            canvas.drawBitmap(right, left.getWidth(), 0.0f, null);
        } catch (Exception e) {
        }
        return joined;
    }

    @SuppressLint({"NewApi"})
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // The mutable copy is the output buffer; if RenderScript throws, for example for a radius
        // of 0 or above 25, this unblurred copy is returned.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        try {
            RenderScript renderScript = RenderScript.create(getActivity());
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createFromBitmap(renderScript, blurred);
            // U8_4 is four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            // Copies the blurred pixels back from the output Allocation into the copy.
            output.copyTo(blurred);
            renderScript.destroy();
        } catch (Exception e) {
        }
        return blurred;
    }

    void bindStickerPanel(View view) {
        this.galleryGrid = (GridView) view.findViewById(R.id.gridViewGallary);
        // galleryGrid must be assigned before setupGridColumns uses it.
        setupGridColumns();
        this.stickerPanel = (RelativeLayout) view.findViewById(R.id.relativeImgRecyclerSticker);
        this.stickerTextRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_stickerText);
        this.stickerTextRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.stickerTextRecycler.setHasFixedSize(true);
        this.stickerTextRecycler.setAdapter(this.stickerTextAdapter);
        this.stickerTextRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The tab index is saved so that grid clicks decode from the same array as the
                // adapter shown.
                stickerTab = i;
                GalleryAdapter galleryAdapter;
                if (i == 0) {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.foodStickers);
                } else if (i == 1) {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.loveStickers);
                } else if (i == 2) {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.textStickers);
                } else if (i == 3) {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.smileStickers);
                } else if (i != 4) {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.foodStickers);
                } else {
                    galleryAdapter = new GalleryAdapter(getActivity(), resourceSets.funStickers);
                }
                gridAdapter = galleryAdapter;
                galleryGrid.setAdapter(gridAdapter);
            }
        }));

        try {
            this.gridAdapter = new GalleryAdapter(getActivity(), resourceSets.foodStickers);
            this.galleryGrid.setAdapter(gridAdapter);
            this.galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // Closes the sticker panel first, then decodes the chosen drawable at position
                    // i from the array of the active tab.
                    stickerPanel.setVisibility(View.GONE);
                    Bitmap sticker;
                    if (stickerTab == 0) {
                        sticker = BitmapFactory.decodeResource(getActivity().getResources(), resourceSets.foodStickers[i].intValue());
                    } else if (stickerTab == 1) {
                        sticker = BitmapFactory.decodeResource(getActivity().getResources(), resourceSets.loveStickers[i].intValue());
                    } else if (stickerTab == 2) {
                        sticker = BitmapFactory.decodeResource(getActivity().getResources(), resourceSets.textStickers[i].intValue());
                    } else if (stickerTab == 3) {
                        sticker = BitmapFactory.decodeResource(getActivity().getResources(), resourceSets.smileStickers[i].intValue());
                    } else if (stickerTab != 4) {
                        return;
                    } else {
                        sticker = BitmapFactory.decodeResource(getActivity().getResources(), resourceSets.funStickers[i].intValue());
                    }
                    addSticker(sticker);
                }
            });
        } catch (Exception e2) {
        }
    }

    void bindBlurPanel(View view) {
        this.blurPanel = (RelativeLayout) view.findViewById(R.id.relativeShowBlurSeekRecycler);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbarBlur);
        // 25 matches blurRadius's starting value and the blur applied in bindViews.
        seekBar.setProgress(25);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur is applied only when the thumb is released. The source is the unblurred
                // currentBitmap, or a fresh decode of the preset while useBackgroundImage is true.
                Bitmap bitmap = currentBitmap;
                if (useBackgroundImage) {
                    bitmap = BitmapFactory.decodeResource(getActivity().getResources(), backgroundIds[backgroundIndex].intValue());
                }
                if (bitmap != null) {
                    // A radius of 2 or less shows currentBitmap unblurred and skips RenderScript.
                    if (blurRadius <= 2) {
                        photoView.setImageBitmap(currentBitmap);
                        return;
                    }
                    // RenderScript blur supports a radius of at most 25
                    if (blurRadius > 25) {
                        blurRadius = 25;
                    }
                    photoView.setImageBitmap(blurBitmap(bitmap, (float) blurRadius));
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the value; the image is updated in onStopTrackingTouch.
                blurRadius = progress;
            }
        });
    }

    /**
     * The argument must not be null; the previous sticker leaves edit mode before the new one
     * enters it.
     */
    public void setSelectedSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }

    void bindBackgroundPanel(View view) {
        this.backgroundPanel = (RelativeLayout) view.findViewById(R.id.relativeShowBackgroundRecycler);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_color_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.colorAdapter);
        // Preset image backgrounds; the colour swatches above are a separate list with their own
        // click handler.
        this.backgroundRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_image_back);
        this.backgroundRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.backgroundRecycler.setHasFixedSize(true);
        this.backgroundRecycler.setAdapter(this.backgroundAdapter);
        this.backgroundRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                selectedBackground = i;
                // Marks a preset as the background so the blur panel decodes
                // backgroundIds[backgroundIndex] again.
                useBackgroundImage = true;
                backgroundIndex = i;
                photoView.setImageBitmap(null);
                photoView.setBackgroundColor(0);
                photoContainer.setBackgroundColor(0);
                // The decoded preset becomes currentBitmap and is blurred with the current radius.
                // The container is resized to its aspect ratio through calculateSize.
                currentBitmap = BitmapFactory.decodeResource(getActivity().getResources(), backgroundIds[i].intValue());
                Bitmap bitmap = blurBitmap(currentBitmap, (float) blurRadius);
                Point point = calculateSize(getActivity(), bitmap.getWidth(), bitmap.getHeight());
                photoContainer.getLayoutParams().width = point.x;
                photoContainer.getLayoutParams().height = point.y;
                photoView.setImageBitmap(bitmap);
            }
        }));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // A colour replaces any image: both image sources are cleared, and the container's
                // size stays as it was.
                useBackgroundImage = false;
                photoView.setImageBitmap(null);
                photoView.setImageResource(0);
                photoContainer.setBackgroundColor(colors[i]);
            }
        }));
    }

    void setupBottomMenu(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_Bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.menuAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Positions follow the menu labels: 0 Gallery, 1 Background, 2 Add Photo, 3 Text
                // Collage, 4 Fancy Text, 5 Adjust Blur, 6 Sticker. Each tap leaves at most one of
                // the four panels visible.
                switch (i) {
                    case 0:
                        stickerPanel.setVisibility(View.GONE);
                        squareMode = false;
                        // The picked image arrives later through onActivityResult, by which time
                        // editMode is 5 and squareMode is false, so it becomes the background.
                        checkStoragePermission();
                        editMode = 5;
                        backgroundPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        return;
                    case 1:
                        stickerPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        // Toggles the panel: it slides out if visible, otherwise it slides up into
                        // view.
                        if (backgroundPanel.getVisibility() == View.VISIBLE) {
                            backgroundPanel.startAnimation(slideLeftAnimation);
                            backgroundPanel.setVisibility(View.GONE);
                            return;
                        }
                        backgroundPanel.startAnimation(slideUpAnimation);
                        backgroundPanel.setVisibility(View.VISIBLE);
                        return;
                    case 2:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        squareMode = false;
                        // With editMode 1 and squareMode false, the next picked photo is added as
                        // a sticker.
                        editMode = 1;
                        bitmapHistory.clear();
                        checkStoragePermission();
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        bitmapHistory.clear();
                        return;
                    case 3:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        // With squareMode true, the next picked photo goes to TextImageSetFragment
                        // whatever editMode holds.
                        squareMode = true;
                        bitmapHistory.clear();
                        checkStoragePermission();
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        bitmapHistory.clear();
                        return;
                    case 4:
                        stickerPanel.setVisibility(View.GONE);
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        if (fancyTextPanel.getVisibility() == View.VISIBLE) {
                            fancyTextPanel.setVisibility(View.GONE);
                            return;
                        }
                        fancyTextPanel.startAnimation(slideUpAnimation);
                        fancyTextPanel.setVisibility(View.VISIBLE);
                        return;
                    case 5:
                        stickerPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        if (blurPanel.getVisibility() == View.VISIBLE) {
                            blurPanel.setVisibility(View.GONE);
                        } else {
                            blurPanel.startAnimation(slideUpAnimation);
                            blurPanel.setVisibility(View.VISIBLE);
                        }
                        backgroundPanel.setVisibility(View.GONE);
                        return;
                    case 6:
                        // Toggles the sticker panel and hides the other three, so the sticker grid
                        // shows alone.
                        if (stickerPanel.getVisibility() == View.VISIBLE) {
                            stickerPanel.startAnimation(slideLeftAnimation);
                            stickerPanel.setVisibility(View.GONE);
                        } else {
                            stickerPanel.startAnimation(slideUpAnimation);
                            stickerPanel.setVisibility(View.VISIBLE);
                        }
                        blurPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        fancyTextPanel.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }

            }
        }));
    }

    void bindViews(View view) {
        this.stickerContainer = (RelativeLayout) view.findViewById(R.id.stickerPlace);
        this.photoContainer = (RelativeLayout) view.findViewById(R.id.relativeTopSizeBase);
        this.photoView = (ImageView) view.findViewById(R.id.imageViewPhotoText);
        // The first background comes from ImagePaths.currentPath, which must point to a
        // decodable image before this fragment is shown; a null decode throws in scaleToScreen.
        currentBitmap = decodeImageFile(ImagePaths.currentPath);
        currentBitmap = scaleToScreen(currentBitmap);
        // The first blur uses a fixed radius of 25, matching blurRadius and the seek bar's initial
        // progress.
        Bitmap blurred = blurBitmap(currentBitmap, 25.0f);
        Point size = calculateSize(getActivity(), currentBitmap.getWidth(), currentBitmap.getHeight());
        this.photoContainer.getLayoutParams().width = size.x;
        this.photoContainer.getLayoutParams().height = size.y;
        this.photoView.setImageBitmap(blurred);
        ((ImageView) view.findViewById(R.id.imageSaveBase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(view);
            }
        });
        this.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background takes edit mode off the selected sticker.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.imageBackBase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for HomeFragment just as the Back key does when no panel is open.
                Fragment homeFragment = new HomeFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                transaction.replace(R.id.container, homeFragment, homeFragment.toString());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * With storage permission, it ends sticker editing and starts SaveImageTask. Without it, a
     * snackbar offers a button that opens this app's settings page.
     */
    void saveImage(View view) {
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            if (this.selectedSticker != null) {
                this.selectedSticker.setInEdit(false);
            }
            new SaveImageTask(view).execute(new Void[0]);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
        snackbar.setAction("Setting", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String message;
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 6:
                // A cancelled pick or missing result data goes to the "You haven't picked Image"
                // toast.
                if (requestCode == 6 && resultCode == Activity.RESULT_OK && intent != null) {
                    Cursor cursor = null;
                    try {
                        Uri data = intent.getData();
                        // Asks the content resolver for the "_data" column, the file path of the
                        // picked item, which loadImage then opens as a File.
                        String[] projection = new String[]{"_data"};
                        cursor = getActivity().getContentResolver().query(data, projection, null, null, null);
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                        loadImage(path);
                        return;
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        message = "Please try again....";
                    }
                } else {
                    message = "You haven't picked Image";
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
