/*
 * Builds a layered collage editor: an image read from ImagePaths.currentPath is scaled to the
 * screen, blurred, and repeated in five shrinking blurred layers behind a sharp copy of the photo.
 * Frame overlays can be multiply-blended on top, along with a tint color, image stickers and
 * letter-image text stickers. onCreate prepares the adapters and resource arrays. onCreateView
 * then runs bindViews, which decodes the image and sizes every layer, and then the setup methods
 * that wire each panel, so the adapters must exist before the view is built. The menus, seek bars
 * and recycler taps share state through fields such as sourceBitmap, blurredBitmap, hasFrame,
 * selectedFrame, blendTask, canvasWidth and canvasHeight, and any change to the image or the blur
 * re-runs the blend in a MultiplyMergeTask. Gallery picks go through checkStoragePermission,
 * pickImageFromGallery, onActivityResult and loadImage, while saving captures frameLayout, writes
 * a PNG in SaveImageTask and opens ResultFragment.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CascadeFragment extends Fragment {

	/**
	 * Kept in step with the children of stickerContainer: addSticker appends to both, and the
	 * delete callback removes from both. The onTop callback reorders only this list.
	 */
	public ArrayList<View> stickerViews;
	/**
	 * The one sticker currently in edit mode. It stays null until the first addSticker call, so
	 * the tap and save handlers check for null before clearing edit mode.
	 */
	public StickerView selectedSticker;
	/**
	 * Filled with thirty frame drawables in onCreate. It is indexed by selectedFrame when blending
	 * and by frameIndex when usingResource is set.
	 */
	public Integer[] frameResIds = new Integer[0];
	Bitmap originalBitmap = null;
	ArrayList<Bitmap> bitmapList = new ArrayList<>();
	BackgroundAdapter frameAdapter;
	/**
	 * Mirrors the blur seek bar, which starts at 25. The slider handler lowers values above 25 to
	 * 25 before blurring, because ScriptIntrinsicBlur accepts radii only up to 25.
	 */
	int blurRadius = 25;
	public Integer[] menuIcons = new Integer[0];
	MenuAdapter menuAdapter;
	RecyclerView frameRecycler;
	/**
	 * Set true by the first frame tap. From then on, loadImage and the blur slider re-blend
	 * frameResIds[selectedFrame] with the new image.
	 */
	boolean hasFrame = false;
	int selectedFrame;
	RecyclerView textStickerRecycler;
	StickerTextAdapter textStickerAdapter;
	GalleryAdapter stickerAdapter;
	String fancyText;
	/**
	 * The latest blend. Each new blend cancels the previous task before starting, so only the
	 * newest result reaches frameView.
	 */
	MultiplyMergeTask blendTask;
	/**
	 * Written by SaveImageTask.doInBackground and read in its onPostExecute, which passes it to
	 * openEditor; openEditor then clears it.
	 */
	String savedPath;
	StickerResources stickerSets;
	/**
	 * Set from 0 to 4 by the five fancy buttons and passed to LetterImageLoader when the dialog's
	 * Ok button builds the text.
	 */
	private int fancyStyle = 0;
	/**
	 * When true, loadImage hands a picked file to TextImageSetFragment as a sticker source instead
	 * of replacing the photo. Menu position 1 sets it before opening the gallery.
	 */
	boolean shapeMode = false;
	RelativeLayout sizeLayout;
	RelativeLayout frameLayout;
	RelativeLayout stickerLayout;
	RelativeLayout blurLayout;
	RelativeLayout backgroundLayout;
	RelativeLayout fancyLayout;
	RelativeLayout cascadeLayout;
	RelativeLayout imageLayout;
	RelativeLayout stickerContainer;
	private ImageView frameView;
	/**
	 * Five background layers created in bindViews. Each later layer is one offset step smaller
	 * than the one before and is added after it, so it draws over it.
	 */
	ImageView[] cascadeViews = new ImageView[5];
	ImageView photoView;
	Bitmap blurredBitmap = null;
	Bitmap sourceBitmap;
	Animation slideUpAnimation;
	Animation rightOutAnimation;
	/**
	 * After bindViews, canvasWidth and canvasHeight hold the size one step below the smallest
	 * cascade layer. The photo, the frame view and every blend result use that size.
	 */
	int canvasHeight;
	int canvasWidth;
	int selectedTab = 0;
	int frameIndex;
	/**
	 * When true, the blur slider blurs the drawable frameResIds[frameIndex] instead of
	 * sourceBitmap. loadImage sets it false.
	 */
	boolean usingResource = false;
	/**
	 * Mirrors the cascade seek bar, which starts at 4, the count that shows all four inner layers.
	 */
	int cascadeCount = 4;
	ColorAdapter colorAdapter;
	int colors[];
	private int thumbWidth;
	private GridView galleryGrid;

	/**
	 * Returns a bitmap the size of baseBitmap. MULTIPLY multiplies each channel of the two images,
	 * so a channel of 200 over 128 gives about 200*128/255 = 100. White areas therefore leave the
	 * other image unchanged, and dark areas darken it. MultiplyMergeTask passes the frame as
	 * baseBitmap, so the output takes the frame's size.
	 */
	private Bitmap multiplyBitmaps(Bitmap baseBitmap, Bitmap foreground) {
		// Scale foreground to match base bitmap size
		foreground = Bitmap.createScaledBitmap(foreground, baseBitmap.getWidth(), baseBitmap.getHeight(), true);
		Bitmap result = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		// The base is drawn first with no paint so the multiply step has pixels to combine with.
		canvas.drawBitmap(baseBitmap, 0, 0, null);
		canvas.drawBitmap(foreground, 0, 0, paint);
		paint.setXfermode(null);
		return result;
	}

	/**
	 * Builds a sticker by joining letter bitmaps left to right, starting from the ic_rename image.
	 * Whitespace becomes blank_image. A character whose letter throws is skipped.
	 */
	private Bitmap renderFancyText(String text) {
		// The ic_rename image is always the left edge of the result, so even an input where every
		// letter fails still returns a bitmap.
		Bitmap base = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);
		for (int i = 0; i < text.length(); i++) {
			try {
				Bitmap letter = Character.isWhitespace(text.charAt(i)) ? BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank_image) : LetterImageLoader.loadSetLetter(getActivity(), text.charAt(i), fancyStyle);
				// Each join widens the image by the letter's width. For "ab", the result is
				// ic_rename, then a, then b.
				base = joinHorizontal(base, letter);
			} catch (Exception e) {
			}
		}
		return base;
	}

	/**
	 * Lays out four columns with five equal gaps (padding on both sides plus three between
	 * columns). If the spacing comes out at 24 px on a 1080 px wide screen, thumbWidth is (1080 -
	 * 5*24) / 4 = 240.
	 */
	private void setupGalleryGrid() {
		try {
			float spacing = TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics());
			thumbWidth = (int) ((getScreenWidth() - 5.0f * spacing) / 4.0f);
			galleryGrid.setNumColumns(4);
			galleryGrid.setColumnWidth(thumbWidth);
			galleryGrid.setStretchMode(0);
			galleryGrid.setPadding((int) spacing, (int) spacing, (int) spacing, (int) spacing);
			galleryGrid.setHorizontalSpacing((int) spacing);
			galleryGrid.setVerticalSpacing((int) spacing);
		} catch (Exception e) {
		}
	}

	/**
	 * Splits the gap between the full width and half the width plus 100 into numImage equal steps.
	 * For a width of 1080: 1080 - 640 = 440, and 440 / 4 = 110. A numImage of 0 throws
	 * ArithmeticException.
	 */
	public int computeCascadeOffsetX(int numImage, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int minSize = width / 2 + 100;
		int availableSpace = width - minSize;
		return availableSpace / numImage;
	}

	@SuppressLint({"NewApi"})
	public Bitmap blurBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null) return null;
		Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
		try {
			RenderScript rs = RenderScript.create(getActivity());
			Allocation input = Allocation.createFromBitmap(rs, bitmap);
			Allocation output = Allocation.createFromBitmap(rs, copy);
			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			blurScript.setRadius(radius);
			blurScript.setInput(input);
			blurScript.forEach(output);
			// copyTo moves the blurred pixels from the output allocation back into the copy that
			// is returned.
			output.copyTo(copy);
			rs.destroy();
		} catch (Exception e) {
		}
		return copy;
	}

	/**
	 * The result's width is the sum of the two widths and its height is right's height, so a
	 * taller left image is cut at the bottom. For example, 100x50 joined with 40x60 gives 140x60,
	 * with right starting at x = 100. Any exception returns null.
	 */
	public Bitmap joinHorizontal(Bitmap left, Bitmap right) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(left.getWidth() + right.getWidth(), right.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(left, 0.0f, 0.0f, null);
			canvas.drawBitmap(right, left.getWidth(), 0.0f, null);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Fits the image to the screen width while keeping its aspect ratio, and caps the height at
	 * the screen height minus three action bar heights. On a 1080x1920 screen with a 168 px bar,
	 * the cap is 1920 - 504 = 1416. A 1000x2000 image first becomes 1080x2160, which exceeds the
	 * cap, so it becomes 708x1416. If the theme has no actionBarSize, the result is (0, 0).
	 */
	public Point computeFitSize(Context context, float imgWidth, float imgHeight) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		TypedValue typedValue = new TypedValue();
		boolean hasTheme = getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
		float scaledWidth = 0.0f;
		float scaledHeight = 0.0f;
		if (hasTheme) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
			float aspectRatio = imgWidth / imgHeight;
			scaledWidth = (float) metrics.widthPixels;
			scaledHeight = scaledWidth / aspectRatio;
			int screenHeight = metrics.heightPixels;
			int maxHeight = (int) (actionBarHeight * 3.0f);
			if (scaledHeight > (float) (screenHeight - maxHeight)) {
				scaledHeight = (float) (screenHeight - maxHeight);
				scaledWidth = scaledHeight * aspectRatio;
			}
		}
		return new Point((int) scaledWidth, (int) scaledHeight);
	}

	/**
	 * The context must be an AppCompatActivity; any other Context throws ClassCastException on the
	 * cast.
	 */
	public DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Before API 23, permissions are granted at install time, so the gallery opens at once.
	 * Otherwise both branches request the permission with code 3, which onRequestPermissionsResult
	 * handles.
	 */
	void checkStoragePermission() {
		if (Build.VERSION.SDK_INT < 23 || getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			pickImageFromGallery();
		} else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
			requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
		} else {
			requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
		}
	}
	/**
	 * Wraps the bitmap in a StickerView, wires its callbacks to keep stickerViews and
	 * stickerContainer in step, adds it over the image, and makes it the selected sticker.
	 */
	public void addSticker(Bitmap sticker) {
		final StickerView view = new StickerView(getActivity());
		view.setBitmap(sticker);
		view.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				stickerViews.remove(view);
				stickerContainer.removeView(view);
			}
			@Override
			public void onTop(StickerView sticker) {
				// Moves the sticker to the end of stickerViews. The order of the container's
				// children is left as it is.
				int index = stickerViews.indexOf(sticker);
				if (index != stickerViews.size()) {
					try {
						stickerViews.add(stickerViews.size() - 1, stickerViews.remove(index));
					} catch (Exception e) {
					}
				}
			}
			@Override
			public void onEdit(StickerView sticker) {
				// Moves edit mode from the current selection to the tapped sticker.
				// selectedSticker is already set, because addSticker calls selectSticker before
				// any callback can fire.
				selectedSticker.setInEdit(false);
				selectedSticker = sticker;
				selectedSticker.setInEdit(true);
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		params.addRule(15);
		params.addRule(14);
		stickerContainer.addView(view, params);
		stickerViews.add(view);
		// Selecting here leaves the new sticker as the only one in edit mode.
		selectSticker(view);
		stickerContainer.invalidate();
		selectedSticker.invalidate();
	}

	/**
	 * Replaces the fragment in R.id.container with ResultFragment. commitAllowingStateLoss lets
	 * the commit from SaveImageTask.onPostExecute go through even if the activity's state has
	 * already been saved.
	 */
	void openEditor(Bitmap resultBitmap, String path) {
		ResultFragment resultFragment = new ResultFragment(resultBitmap, path);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.replace(R.id.container, resultFragment, resultFragment.toString());
		transaction.commitAllowingStateLoss();
		savedPath = null;
	}

	/**
	 * Each menu position hides the other panels, so at most one panel is visible after any tap.
	 * Positions 0, 2, 3 and 4 toggle the background, fancy text, blur and sticker panels. Position
	 * 1 starts a gallery pick for a sticker, and position 5 opens ShapeDialogFragment.
	 */
	void setupBottomMenu(View view) {
		RecyclerView menuRecycler = (RecyclerView) view.findViewById(R.id.my_recycler_Bottom);
		menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
		menuRecycler.setHasFixedSize(true);
		menuRecycler.setAdapter(menuAdapter);
		menuRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				switch (position) {
					case 0:
						stickerLayout.setVisibility(View.GONE);
						blurLayout.setVisibility(View.GONE);
						fancyLayout.setVisibility(View.GONE);
						if (backgroundLayout.getVisibility() == View.VISIBLE) {
							backgroundLayout.startAnimation(rightOutAnimation);
							backgroundLayout.setVisibility(View.GONE);
							return;
						}
						backgroundLayout.startAnimation(slideUpAnimation);
						backgroundLayout.setVisibility(View.VISIBLE);
						return;
					case 1:
						stickerLayout.setVisibility(View.GONE);
						fancyLayout.setVisibility(View.GONE);
						// shapeMode must be set before the gallery opens, because the pick comes
						// back later through onActivityResult into loadImage, which reads it.
						shapeMode = true;
						bitmapList.clear();
						checkStoragePermission();
						blurLayout.setVisibility(View.GONE);
						backgroundLayout.setVisibility(View.GONE);
						bitmapList.clear();
						return;
					case 2:
						stickerLayout.setVisibility(View.GONE);
						blurLayout.setVisibility(View.GONE);
						backgroundLayout.setVisibility(View.GONE);
						if (fancyLayout.getVisibility() == View.VISIBLE) {
							fancyLayout.startAnimation(rightOutAnimation);
							fancyLayout.setVisibility(View.GONE);
							return;
						}
						fancyLayout.startAnimation(slideUpAnimation);
						fancyLayout.setVisibility(View.VISIBLE);
						return;
					case 3:
						stickerLayout.setVisibility(View.GONE);
						fancyLayout.setVisibility(View.GONE);
						if (blurLayout.getVisibility() == View.VISIBLE) {
							blurLayout.setVisibility(View.GONE);
						} else {
							blurLayout.startAnimation(slideUpAnimation);
							blurLayout.setVisibility(View.VISIBLE);
						}
						backgroundLayout.setVisibility(View.GONE);
						return;
					case 4:
						if (stickerLayout.getVisibility() == View.VISIBLE) {
							stickerLayout.startAnimation(rightOutAnimation);
							stickerLayout.setVisibility(View.GONE);
						} else {
							stickerLayout.startAnimation(slideUpAnimation);
							stickerLayout.setVisibility(View.VISIBLE);
						}
						blurLayout.setVisibility(View.GONE);
						backgroundLayout.setVisibility(View.GONE);
						fancyLayout.setVisibility(View.GONE);
						return;
					case 5:
						stickerLayout.setVisibility(View.GONE);
						blurLayout.setVisibility(View.GONE);
						backgroundLayout.setVisibility(View.GONE);
						fancyLayout.setVisibility(View.GONE);
						// Uses originalBitmap, the image decoded in bindViews, not a later gallery
						// pick, because loadImage replaces only sourceBitmap. The result replaces
						// only what photoView shows.
						ShapeDialogFragment shapeFragment = new ShapeDialogFragment(originalBitmap);
						shapeFragment.resultListener = new BitmapCallback() {
							@Override
							public void onBitmapReady(Bitmap bitmap) {
								photoView.setImageBitmap(bitmap);
							}
						};
						shapeFragment.show(getFragmentManager(), "square");
						return;
					default:
						return;
				}
			}
		}));
	}

	/**
	 * Clears edit mode on the previous selection, if there is one, so exactly one sticker is
	 * marked as editing.
	 */
	public void selectSticker(StickerView sticker) {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		selectedSticker = sticker;
		selectedSticker.setInEdit(true);
	}

	/**
	 * The "File not found" toast is shown only for a missing file or, with its text changed, an
	 * empty one. Both successful branches return before reaching show.
	 */
	void loadImage(String imagePath) {
		File file = new File(imagePath);
		Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
		if (file.exists()) {
			if (file.length() == 0) {
				toast.setText("Image not available");
			} else if (shapeMode) {
				// In shape mode, the picked path is published through ImagePaths.currentPath
				// before the dialog opens. The bitmap from the dialog becomes a new sticker.
				ImagePaths.currentPath = null;
				ImagePaths.currentPath = imagePath;
				TextImageSetFragment setFragment = new TextImageSetFragment();
				setFragment.resultListener = new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap bitmap) {
						addSticker(bitmap);
					}
				};
				setFragment.show(getFragmentManager(), "square");
				return;
			} else {
				usingResource = false;
				ImagePaths.currentPath = null;
				ImagePaths.currentPath = imagePath;
				// If decodeImageFile returns null, scaleToScreen throws here on getWidth.
				sourceBitmap = scaleToScreen(decodeImageFile(imagePath));
				Point size = computeFitSize(getActivity(), (float) sourceBitmap.getWidth(), (float) sourceBitmap.getHeight());
				frameLayout.getLayoutParams().width = size.x;
				frameLayout.getLayoutParams().height = size.y;
				// Clearing the resource and the background first keeps a previous drawable or
				// color from showing alongside the new bitmap.
				photoView.setImageResource(0);
				photoView.setBackgroundColor(0);
				photoView.setImageBitmap(sourceBitmap);
				// An existing frame is re-blended with the new sharp image, replacing any blend
				// still running.
				if (hasFrame) {
					try {
						if (blendTask != null) blendTask.cancel(true);
						Bitmap frame = BitmapFactory.decodeResource(getActivity().getResources(), frameResIds[selectedFrame]);
						blendTask = new MultiplyMergeTask(frame, sourceBitmap);
						blendTask.execute(new Void[0]);
					} catch (Exception e) {
					}
				}
				// Every cascade layer gets the same blurred bitmap at the current radius, and
				// blurredBitmap keeps it for later frame taps.
				Bitmap blurred = blurBitmap(sourceBitmap, (float) blurRadius);
				blurredBitmap = blurred;
				for (ImageView v : cascadeViews) v.setImageBitmap(blurred);
				frameLayout.setBackgroundColor(0);
				return;
			}
		}
		toast.show();
	}

	/**
	 * Display.getSize is missing on old platform versions, so the NoSuchMethodError fallback reads
	 * the older width and height methods.
	 */
	public int getScreenWidth() {
		Display display = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
		Point outSize = new Point();
		try {
			display.getSize(outSize);
		} catch (NoSuchMethodError e) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}
		return outSize.x;
	}

	/**
	 * Same step rule as computeCascadeOffsetX, applied to the height. A height of 1080 with 4
	 * steps gives (1080 - 640) / 4 = 110.
	 */
	public int computeCascadeOffsetY(int numImage, Bitmap ref) {
		int height = ref.getHeight();
		int minSize = height / 2 + 100;
		int availableSpace = height - minSize;
		return availableSpace / numImage;
	}

	/**
	 * Small images are scaled up too. On a 1080x1920 screen, a 720x720 image takes the else branch
	 * and becomes 1080x1080, while an 800x3000 image takes the first branch and becomes 512x1920.
	 */
	public Bitmap scaleToScreen(Bitmap bitmap) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int screenWidth = metrics.widthPixels;
		float newWidth = (float) screenWidth;
		float newHeight = (float) screenHeight;
		float widthRatio = (float) bitmapWidth / (float) bitmapHeight;
		float heightRatio = (float) bitmapHeight / (float) bitmapWidth;
		// Fit to screen height only when the image is narrower than the screen but taller than it
		if (bitmapWidth <= screenWidth && bitmapHeight > screenHeight) {
			newWidth = newHeight * widthRatio;
		} else {
			newHeight = newWidth * heightRatio;
		}
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
	}

	/**
	 * Decodes the file as ARGB_8888 and rotates it according to the EXIF orientation tag (90, 180
	 * or 270 degrees). If the EXIF data cannot be read, the unrotated bitmap is
	 * returned. If opening or decoding the file fails, it returns null.
	 */
	public Bitmap decodeImageFile(String filePath) {
		try {
			File file = new File(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			try {
				ExifInterface exif = new ExifInterface(filePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
				// Rotating by 90 or 270 degrees swaps the dimensions, so a 4000x3000 bitmap tagged
				// ROTATE_90 comes out 3000x4000.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 6) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			Cursor cursor = null;
			try {
				String[] filePathColumn = new String[]{"_data"};
				cursor = getActivity().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();
				String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
				loadImage(imagePath);
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
				Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		stickerSets = new StickerResources();
		rightOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
		slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
		stickerViews = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> stickerTypes = new ArrayList<>();
		// The six names pair with the six entries of menuIcons, and their positions are the cases
		// of the switch in setupBottomMenu.
		names.add("Change Shape");
		names.add("Text Collage");
		names.add("Fancy Text");
		names.add("Adjust Blur");
		names.add("Sticker");
		names.add("Effect");
		// Positions 0 to 4 of these labels are the tab indexes that setupStickerPanel maps to the
		// food, love, text, smile and fun sticker sets.
		stickerTypes.add("Food");
		stickerTypes.add("Love");
		stickerTypes.add("Text");
		stickerTypes.add("Smile");
		stickerTypes.add("Fun");
		menuIcons = new Integer[]{R.mipmap.changeshape, R.mipmap.textcollage, R.mipmap.fancytext, R.mipmap.adjustblur, R.mipmap.sticker, R.mipmap.imageeffect};
		menuAdapter = new MenuAdapter(menuIcons, names, getActivity());
		textStickerAdapter = new StickerTextAdapter(stickerTypes, getActivity());
		colors = getActivity().getResources().getIntArray(R.array.color);
		colorAdapter = new ColorAdapter(getActivity(), colors);
		// Adapter positions in frameRecycler index this array directly when a frame is tapped.
		frameResIds = new Integer[]{R.drawable.overlay_frame1, R.drawable.overlay_frame2, R.drawable.overlay_frame3, R.drawable.overlay_frame4, R.drawable.overlay_frame5, R.drawable.overlay_frame6, R.drawable.overlay_frame7, R.drawable.overlay_frame8, R.drawable.overlay_frame9, R.drawable.overlay_frame10, R.drawable.overlay_frame11, R.drawable.overlay_frame12, R.drawable.overlay_frame13, R.drawable.overlay_frame14, R.drawable.overlay_frame15, R.drawable.overlay_frame16, R.drawable.overlay_frame17, R.drawable.overlay_frame18, R.drawable.overlay_frame19, R.drawable.overlay_frame20, R.drawable.overlay_frame21, R.drawable.overlay_frame22, R.drawable.overlay_frame23, R.drawable.overlay_frame24, R.drawable.overlay_frame25, R.drawable.overlay_frame26, R.drawable.overlay_frame27, R.drawable.overlay_frame28, R.drawable.overlay_frame29, R.drawable.overlay_frame30};
		frameAdapter = new BackgroundAdapter(frameResIds, getActivity(), false);
		stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cascade_fragment, container, false);
		bindViews(view);
		setupBottomMenu(view);
		setupBackgroundPanel(view);
		setupBlurControls(view);
		setupStickerPanel(view);
		setupFancyButtons(view);
		return view;
	}

	void bindViews(View rootView) {
		sizeLayout = (RelativeLayout) rootView.findViewById(R.id.imageLayoutSize);
		frameView = (ImageView) rootView.findViewById(R.id.imageViewDFrameFrame);
		stickerContainer = (RelativeLayout) rootView.findViewById(R.id.stickerPlace);
		frameLayout = (RelativeLayout) rootView.findViewById(R.id.relativeTopSizeBase);
		imageLayout = (RelativeLayout) rootView.findViewById(R.id.relativeImageView);
		cascadeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeTopCas);
		photoView = (ImageView) rootView.findViewById(R.id.imageViewPhotoText);
		photoView.setOnTouchListener(new ImageTouchListener());
		// This runs while the view is being created and needs ImagePaths.currentPath to decode. A
		// null bitmap here throws on getHeight.
		Bitmap rawBitmap = decodeImageFile(ImagePaths.currentPath);
		// An image smaller than 720 on either side is stretched to 720x720, so its aspect ratio is
		// not kept. For example, 640x480 becomes 720x720.
		if (rawBitmap.getHeight() < 720 || rawBitmap.getWidth() < 720) {
			rawBitmap = Bitmap.createScaledBitmap(rawBitmap, 720, 720, true);
		}
		originalBitmap = scaleToScreen(rawBitmap);
		sourceBitmap = originalBitmap;
		// The initial blur radius is fixed at 25, matching the default of blurRadius and of the
		// blur seek bar.
		blurredBitmap = blurBitmap(sourceBitmap, 25.0f);
		Point size = computeFitSize(getActivity(), (float) sourceBitmap.getWidth(), (float) sourceBitmap.getHeight());
		frameLayout.getLayoutParams().width = size.x;
		frameLayout.getLayoutParams().height = size.y;
		photoView.setImageBitmap(sourceBitmap);
		// Four steps divide the space between the full size and the innermost size. For a
		// 1080x1080 bitmap both offsets are 110, so the layers are 1080, 970, 860, 750 and 640 px
		// and the loop ends with canvasWidth and canvasHeight at 530.
		int offsetX = computeCascadeOffsetX(4, sourceBitmap);
		int offsetY = computeCascadeOffsetY(4, sourceBitmap);
		canvasWidth = sourceBitmap.getWidth();
		canvasHeight = sourceBitmap.getHeight();
		for (int i = 0; i < 5; i++) {
			cascadeViews[i] = new ImageView(getActivity());
			// Ids 0 to 4 follow the array index; the cascade slider addresses the layers by this
			// index.
			cascadeViews[i].setId(i);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
			params.addRule(13);
			cascadeViews[i].setLayoutParams(params);
			cascadeViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			cascadeViews[i].setImageBitmap(blurredBitmap);
			cascadeLayout.addView(cascadeViews[i]);
			canvasHeight -= offsetY;
			canvasWidth -= offsetX;
		}
		// These sizes come from after the loop, so the photo, its container and the frame view sit
		// one step inside the smallest blurred layer.
		photoView.getLayoutParams().height = canvasHeight;
		photoView.getLayoutParams().width = canvasWidth;
		imageLayout.getLayoutParams().height = canvasHeight;
		imageLayout.getLayoutParams().width = canvasWidth;
		frameView.getLayoutParams().height = canvasHeight;
		frameView.getLayoutParams().width = canvasWidth;
		// sizeLayout is kept 60 px smaller than the photo on each axis. From the 530x530 example
		// it is 470x470.
		sizeLayout.getLayoutParams().width = canvasWidth - 60;
		sizeLayout.getLayoutParams().height = canvasHeight - 60;
		((ImageView) rootView.findViewById(R.id.imageSaveBase)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveImage(view);
			}
		});
		// Tapping the photo ends edit mode on the selected sticker without selecting another one.
		photoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (selectedSticker != null) {
					selectedSticker.setInEdit(false);
				}
			}
		});
		((ImageView) rootView.findViewById(R.id.imageBackBase)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment homeFragment = new HomeFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
				transaction.replace(R.id.container, homeFragment, homeFragment.toString());
				transaction.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Request code 6 is the only one onActivityResult acts on.
	 */
	public void pickImageFromGallery() {
		startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
	}

	/**
	 * Editing is turned off before SaveImageTask starts, because its onPreExecute captures
	 * frameLayout as it is currently drawn. Without the permission, a snackbar offers the app
	 * settings page instead.
	 */
	void saveImage(View view) {
		if (PermissionUtils.hasStoragePermission(getActivity())) {
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			new SaveImageTask(view).execute(new Void[0]);
			return;
		}
		Snackbar snackbar = Snackbar.make(view, "External storage permission is necessary", Snackbar.LENGTH_LONG);
		snackbar.setAction("Setting", new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
				startActivity(intent);
			}
		});
		snackbar.setActionTextColor(Color.RED);
		((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
		snackbar.show();
	}

	/**
	 * Opens this package's details page in system settings. onRequestPermissionsResult calls it
	 * after a denial.
	 */
	public void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 3) {
			return;
		}
		// Any denial sends the user to this app's settings
		// page.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pickImageFromGallery();
			return;
		}
		openAppSettings();
		Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and hold focus to receive key events; without this the
		// back-key listener never fires.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only reacts when the back key is released. It closes the first
				// open panel, or goes back to HomeFragment if none is open.
				if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				// Panels are checked in this order: stickers, background, blur, then fancy text.
				// Each back press closes only one.
				if (stickerLayout.getVisibility() == View.VISIBLE) {
					stickerLayout.setVisibility(View.GONE);
					return true;
				} else if (backgroundLayout.getVisibility() == View.VISIBLE) {
					backgroundLayout.setVisibility(View.GONE);
					return true;
				} else if (blurLayout.getVisibility() == View.VISIBLE) {
					blurLayout.setVisibility(View.GONE);
					return true;
				} else if (fancyLayout.getVisibility() == View.VISIBLE) {
					fancyLayout.setVisibility(View.GONE);
					return true;
				} else {
					Fragment homeFragment = new HomeFragment();
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
					transaction.replace(R.id.container, homeFragment, homeFragment.toString());
					transaction.commitAllowingStateLoss();
					return true;
				}
			}
		});
	}

	/**
	 * Each of the five buttons stores its style, 0 to 4, and then opens the text dialog. The style
	 * is read only when Ok builds the text, so the last button pressed decides it.
	 */
	void setupFancyButtons(View rootView) {
		fancyLayout = (RelativeLayout) rootView.findViewById(R.id.showFancyTextRelative);
		ImageView fancy2 = (ImageView) rootView.findViewById(R.id.imageFancyButton2);
		ImageView fancy3 = (ImageView) rootView.findViewById(R.id.imageFancyButton3);
		ImageView fancy4 = (ImageView) rootView.findViewById(R.id.imageFancyButton4);
		ImageView fancy5 = (ImageView) rootView.findViewById(R.id.imageFancyButton5);
		((ImageView) rootView.findViewById(R.id.imageFancyButton1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fancyStyle = 0;
				showFancyTextDialog(view);
			}
		});
		fancy2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fancyStyle = 1;
				showFancyTextDialog(view);
			}
		});
		fancy3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fancyStyle = 2;
				showFancyTextDialog(view);
			}
		});
		fancy4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fancyStyle = 3;
				showFancyTextDialog(view);
			}
		});
		fancy5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fancyStyle = 4;
				showFancyTextDialog(view);
			}
		});
	}

	void setupBlurControls(View rootView) {
		blurLayout = (RelativeLayout) rootView.findViewById(R.id.relativeShowBlurSeekRecycler);
		SeekBar blurSeek = (SeekBar) rootView.findViewById(R.id.seekbarBlur);
		SeekBar cascadeSeek = (SeekBar) rootView.findViewById(R.id.seekbarCascade);
		// Starting at 4 matches the initial cascadeCount, so the slider position and the layer
		// visibility agree before the first drag.
		cascadeSeek.setProgress(4);
		cascadeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the value is recorded here. Layer visibility changes when the drag ends.
				cascadeCount = progress;
			}
			// Layer 0 stays visible whatever the value. cascadeCount n shows layers 1 through n,
			// and 0 or any value above 4 hides layers 1 to 4. Hidden layers are INVISIBLE, so they
			// keep their space in the layout.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int j;
				if (cascadeCount == 1) {
					cascadeViews[4].setVisibility(View.INVISIBLE);
					cascadeViews[3].setVisibility(View.INVISIBLE);
					cascadeViews[2].setVisibility(View.INVISIBLE);
					cascadeViews[1].setVisibility(View.VISIBLE);
					j = 0;
				} else if (cascadeCount == 2) {
					cascadeViews[4].setVisibility(View.INVISIBLE);
					cascadeViews[3].setVisibility(View.INVISIBLE);
					cascadeViews[2].setVisibility(View.VISIBLE);
					cascadeViews[1].setVisibility(View.VISIBLE);
					j = 0;
				} else if (cascadeCount == 3) {
					cascadeViews[4].setVisibility(View.INVISIBLE);
					cascadeViews[3].setVisibility(View.VISIBLE);
					cascadeViews[2].setVisibility(View.VISIBLE);
					cascadeViews[1].setVisibility(View.VISIBLE);
					j = 0;
				} else if (cascadeCount == 4) {
					cascadeViews[4].setVisibility(View.VISIBLE);
					cascadeViews[3].setVisibility(View.VISIBLE);
					cascadeViews[2].setVisibility(View.VISIBLE);
					cascadeViews[1].setVisibility(View.VISIBLE);
					j = 0;
				} else {
					cascadeViews[4].setVisibility(View.INVISIBLE);
					cascadeViews[3].setVisibility(View.INVISIBLE);
					cascadeViews[2].setVisibility(View.INVISIBLE);
					cascadeViews[1].setVisibility(View.INVISIBLE);
					j = 0;
				}
				cascadeViews[j].setVisibility(View.VISIBLE);
			}
		});
		// Starting at 25 matches blurRadius and the radius bindViews used for the first blur.
		blurSeek.setProgress(25);
		blurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				blurRadius = progress;
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The source is the sharp photo, or a frame drawable when usingResource is set. If
				// it is null, nothing changes.
				Bitmap sourceBmp = sourceBitmap;
				if (usingResource) {
					sourceBmp = BitmapFactory.decodeResource(getActivity().getResources(), frameResIds[frameIndex]);
				}
				if (sourceBmp == null) {
					return;
				}
				Bitmap resultBmp;
				// Radii of 2 or less skip RenderScript and show the sharp source in every layer.
				// For example, a progress of 2 shows the photo unblurred, while 40 is lowered to
				// 25 in the other branch.
				if (blurRadius <= 2) {
					Log.d("Casey", "Blur in blurBitmap!=null ");
					resultBmp = sourceBmp;
					blurredBitmap = resultBmp;
					for (ImageView v : cascadeViews) {
						v.setImageBitmap(resultBmp);
					}
					if (hasFrame) {
						Log.d("Casey", "Blur in checkFrameClick ");
						try {
							if (blendTask != null) blendTask.cancel(true);
							Bitmap frameBmp = BitmapFactory.decodeResource(getActivity().getResources(), frameResIds[selectedFrame]);
							blendTask = new MultiplyMergeTask(frameBmp, resultBmp);
							blendTask.execute(new Void[0]);
						} catch (Exception e) {
						}
					}
				} else {
					// ScriptIntrinsicBlur accepts radii only up to 25, so larger slider values are
					// lowered before blurring. This also changes the stored blurRadius.
					if (blurRadius > 25) blurRadius = 25;
					Log.d("Casey", "Blur 25 ");
					resultBmp = blurBitmap(sourceBmp, (float) blurRadius);
					blurredBitmap = resultBmp;
					for (ImageView v : cascadeViews) v.setImageBitmap(resultBmp);
					// The frame is re-blended with the new blur, cancelling any blend still
					// running.
					if (hasFrame) {
						try {
							if (blendTask != null) blendTask.cancel(true);
							Bitmap frameBmp = BitmapFactory.decodeResource(getActivity().getResources(), frameResIds[selectedFrame]);
							blendTask = new MultiplyMergeTask(frameBmp, resultBmp);
							blendTask.execute(new Void[0]);
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}

	/**
	 * Frame taps blend the chosen frame over the current blurredBitmap. Color taps set
	 * imageLayout's background from colors, the same array ColorAdapter was built with, so adapter
	 * positions match indexes.
	 */
	void setupBackgroundPanel(View rootView) {
		backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.relativeShowBackgroundRecycler);
		RecyclerView colorRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_color_back);
		colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
		colorRecycler.setHasFixedSize(true);
		colorRecycler.setAdapter(colorAdapter);
		frameRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_image_back);
		frameRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
		frameRecycler.setHasFixedSize(true);
		frameRecycler.setAdapter(frameAdapter);
		frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				selectedFrame = position;
				// Setting hasFrame makes later image loads and blur changes repeat this blend with
				// selectedFrame.
				hasFrame = true;
				try {
					if (blendTask != null) blendTask.cancel(true);
					Bitmap frameBmp = BitmapFactory.decodeResource(getActivity().getResources(), frameResIds[position]);
					blendTask = new MultiplyMergeTask(frameBmp, blurredBitmap);
					blendTask.execute(new Void[0]);
				} catch (Exception e) {
				}
			}
		}));
		colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				imageLayout.setBackgroundColor(colors[position]);
			}
		}));
	}

	/**
	 * The input is limited to 10 characters, and the dialog can't be dismissed outside its
	 * buttons. Both buttons hide the keyboard using the window token of the tapped view.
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
			public void onClick(DialogInterface dialog, int which) {
				fancyText = editText.getText().toString().trim();
				// Text that is empty after trimming falls back to "ab", so Ok always adds a
				// sticker.
				String fancyFinalText = (fancyText == null || fancyText.equalsIgnoreCase("")) ? "ab" : fancyText;
				addSticker(renderFancyText(fancyFinalText));
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Tab taps set selectedTab and swap the grid's adapter. Grid taps look the resource up again
	 * from the set chosen by selectedTab, so both switches must map tab indexes to the same
	 * sticker sets.
	 */
	void setupStickerPanel(View rootView) {
		galleryGrid = (GridView) rootView.findViewById(R.id.gridViewGallary);
		setupGalleryGrid();
		stickerLayout = (RelativeLayout) rootView.findViewById(R.id.relativeImgRecyclerSticker);
		textStickerRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_stickerText);
		textStickerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
		textStickerRecycler.setHasFixedSize(true);
		textStickerRecycler.setAdapter(textStickerAdapter);
		textStickerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				selectedTab = position;
				switch (position) {
					case 0:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
						break;
					case 1:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.loveStickers);
						break;
					case 2:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.textStickers);
						break;
					case 3:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.smileStickers);
						break;
					case 4:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.funStickers);
						break;
					default:
						stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
						break;
				}
				// The grid shows a new adapter built for the chosen set. Tab positions outside 0
				// to 4 show the food set.
				galleryGrid.setAdapter(stickerAdapter);
			}
		}));
		try {
			stickerAdapter = new GalleryAdapter(getActivity(), stickerSets.foodStickers);
			galleryGrid.setAdapter(stickerAdapter);
			galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The panel closes before the sticker is added. A selectedTab outside 0 to 4
					// closes the panel without adding anything.
					stickerLayout.setVisibility(View.GONE);
					Resources res;
					Integer stickerId;
					if (selectedTab == 0) {
						res = getActivity().getResources();
						stickerId = stickerSets.foodStickers[position];
					} else if (selectedTab == 1) {
						res = getActivity().getResources();
						stickerId = stickerSets.loveStickers[position];
					} else if (selectedTab == 2) {
						res = getActivity().getResources();
						stickerId = stickerSets.textStickers[position];
					} else if (selectedTab == 3) {
						res = getActivity().getResources();
						stickerId = stickerSets.smileStickers[position];
					} else if (selectedTab == 4) {
						res = getActivity().getResources();
						stickerId = stickerSets.funStickers[position];
					} else {
						return;
					}
					Bitmap stickerBmp = BitmapFactory.decodeResource(res, stickerId);
					addSticker(stickerBmp);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Blends a frame and an image off the UI thread, then shows the result in frameView. Because
	 * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, a cancelled older
	 * blend can't overwrite a newer one.
	 */
	public class MultiplyMergeTask extends AsyncTask<Void, Void, Bitmap> {
		Bitmap resultBitmap;
		Bitmap frameBitmap;
		Bitmap baseBitmap;

		public MultiplyMergeTask(Bitmap frameBmp, Bitmap baseBmp) {
			this.frameBitmap = frameBmp;
			this.baseBitmap = baseBmp;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The frame is the base argument, so the blurred image is scaled to the frame's size
			// before multiplying.
			resultBitmap = multiplyBitmaps(frameBitmap, baseBitmap);
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap mergedBitmap) {
			super.onPostExecute(mergedBitmap);
			// Scaled to canvasWidth by canvasHeight as they stand when the blend finishes, which
			// is the photo size computed in bindViews.
			frameView.setImageBitmap(Bitmap.createScaledBitmap(mergedBitmap, canvasWidth, canvasHeight, true));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			resultBitmap = null;
		}
	}

	/**
	 * onPreExecute runs on the UI thread and draws frameLayout into a bitmap. doInBackground
	 * writes that bitmap as a PNG under "Text Fun" on external storage and registers it with the
	 * media scanner. onPostExecute opens ResultFragment, or reports the failure.
	 */
	public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {

		Bitmap result = null;
		Snackbar snackbar;
		View anchor;
		File outputFile = null;
		Calendar timestamp;

		public SaveImageTask(View view) {
			this.anchor = view;
		}

		@Override
		protected Bitmap doInBackground(Void... voids) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/");
			dir.mkdirs();
			try {
				// The file name uses the capture time in milliseconds, for example
				// image1234567890.png, so repeated saves get different names.
				outputFile = new File(dir, "image" + timestamp.getTimeInMillis() + ".png");
			} catch (Exception e) {
			}
			// try-with-resources closes the stream. On any write failure the file is deleted and
			// null is returned, which onPostExecute reports as "Image Not Saved".
			try (OutputStream fos = new FileOutputStream(outputFile)) {
				result.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e2) {
				e2.printStackTrace();
				outputFile.delete();
				return null;
			}
			// Scanning adds the new file to the media store so other apps can find it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(getActivity(), new String[]{outputFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
				}
			});
			// savedPath is set only after a successful write, and onPostExecute passes it to
			// openEditor.
			savedPath = outputFile.getPath();
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap == null) {
				snackbar = Snackbar.make(anchor, "Image Not Saved", Snackbar.LENGTH_LONG);
				snackbar.show();
				return;
			}
			openEditor(bitmap, savedPath);
			snackbar = Snackbar.make(anchor, "Image Saved Successfully", Snackbar.LENGTH_LONG);
			snackbar.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			snackbar = Snackbar.make(anchor, "Please wait....", Snackbar.LENGTH_LONG);
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			snackbar.show();
			timestamp = Calendar.getInstance();
			// The capture must happen here, on the UI thread, at frameLayout's laid-out size. It
			// includes everything frameLayout draws at that moment.
			result = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
			frameLayout.draw(new Canvas(result));
		}
	}
}
