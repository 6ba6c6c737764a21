/*
 * A full-screen dialog that turns typed text into a horizontal strip of letters cut out of a
 * photo. onCreateView decodes the photo at ImagePaths.currentPath and scales it to the letter
 * template's size. It also builds one letter bitmap per non-space character and sizes saveLayout
 * to the current letter. Each Done tap snapshots saveLayout and removes pixels from it using the
 * current letter's alpha. It appends the result to collageBitmap, inserts blanks where the text
 * had spaces and moves to the next letter. After the last letter, the strip is handed to
 * resultListener and the dialog closes.
 */
package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class TextImageSetFragment extends DialogFragment{
	
	/**
	 * Photo shown in previewView. It is replaced when a new image is picked and is always rescaled
	 * to match the current letter bitmap.
	 */
	Bitmap sourceBitmap;
	ImageView previewView;
	RelativeLayout saveLayout;
	RelativeLayout doneLayout;
	ImageView transparentView;
	LinearLayout textInputLayout;
	LinearLayout bottomButton;
	TextView textShowView;
	/**
	 * The letter currently being applied. It starts as the a_pink resource and is then set to the
	 * entry of characterBitmaps at mCurrentHighlightIndex.
	 */
	Bitmap pinkBitmap;
	/**
	 * Growing result strip. Each confirmed letter or blank is appended on its right by
	 * appendBitmap.
	 */
	Bitmap collageBitmap;
	/**
	 * For each whitespace character, holds the number of letter bitmaps built before it, in
	 * ascending order. coutSpace walks through these entries.
	 */
	ArrayList<Integer> mSpaceUniCodIndex=new ArrayList<Integer>();
	 /**
	  * Receives the finished strip. If it is left null, the finishing step throws, and its catch
	  * shows a retry toast instead of closing.
	  */
	 public  BitmapCallback resultListener = null;
	 String inputText=null;
	 /**
	  * textCharacterCount is the number of letter bitmaps, excluding spaces.
	  * mCurrentHighlightIndex is the letter now on screen, and reaching the count ends the run.
	  */
	 int textCharacterCount=0,mCurrentHighlightIndex=0;
	 ArrayList<Bitmap>characterBitmaps = new ArrayList<Bitmap>();
	 /**
	  * coutSpace counts the entries of mSpaceUniCodIndex already turned into blanks. mScreenWidth
	  * is read in onCreateView and feeds the strip's width limit.
	  */
	 int coutSpace=0, mScreenWidth;
	  /**
	   * Renders the layout into a new ARGB bitmap of its current size, with a white fill when it
	   * has no background. A layout that has not been measured yet has zero size, and
	   * Bitmap.createBitmap rejects that.
	   */
	  public static Bitmap captureLayout(final RelativeLayout layout){
		 Bitmap snapshot = Bitmap.createBitmap(layout.getWidth(),layout.getHeight(),Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(snapshot);
		  final Drawable backgroundDrawable = layout.getBackground();
		  if(backgroundDrawable != null){
		    backgroundDrawable.draw(canvas);
		  } else {
		    canvas.drawColor(Color.WHITE);
		  }
		  layout.draw(canvas);
		  return snapshot;
		} 
	private DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((AppCompatActivity) context).getWindowManager()
				.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}
	/**
	 * Builds a bitmap the size of topImage, draws bottomImage, then draws topImage with DST_OUT.
	 * Bottom pixels survive in proportion to how transparent topImage is at that spot: fully
	 * opaque top pixels erase them, and fully transparent ones keep them. Anything of bottomImage
	 * beyond topImage's size is clipped.
	 */
	private Bitmap cutOutBitmap(Bitmap bottomImage, Bitmap topImage) {

		Bitmap mutableBitmap = Bitmap.createBitmap(topImage.getWidth(),
				topImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(bottomImage, 0, 0, null);
		canvas.drawBitmap(topImage, 0, 0, paint);
		paint.setXfermode(null);
		return mutableBitmap;
	}
	
	private void buildCharBitmaps(String pStr) {
		try {
			characterBitmaps.clear();

			// Whitespace is not drawn as a letter; only its position is stored. Every other
			// character gets one letter bitmap from LetterImageLoader.
			for (int i = 0; i < pStr.length(); i++) {
				Bitmap letter = null;
				if (Character.isWhitespace(pStr.charAt(i))) {
					// position in the letter bitmaps after which a blank goes
					mSpaceUniCodIndex.add(characterBitmaps.size());
				}

				else {
					letter = LetterImageLoader.loadPinkLetter(
							getActivity(), pStr.charAt(i));
					characterBitmaps.add(letter);
				}

			}
			textCharacterCount = characterBitmaps.size();

			// Shows the first letter as the overlay and gives saveLayout that letter's pixel size.
			// An empty list throws here, and the catch below returns quietly with the list and
			// count already set.
			transparentView.setImageBitmap(characterBitmaps.get(0));
			saveLayout.getLayoutParams().height = characterBitmaps.get(0)
					.getHeight();
			saveLayout.getLayoutParams().width = characterBitmaps.get(0)
					.getWidth();
		} catch (Exception e) {

			return;
		}

	}
	private void requestStoragePermissions() {
		ActivityCompat.requestPermissions(getActivity(), new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
		
	}
	
	/**
	 * Places bitmap2 to the right of bitmap1; the height comes from bitmap2 alone. For example,
	 * 100x80 plus 60x90 gives 160x90, with the first image's lower strip left transparent. A
	 * taller bitmap1 is cropped at the bottom. Any exception yields null.
	 */
	public Bitmap appendBitmap(Bitmap bitmap1, Bitmap bitmap2) {
		Bitmap comboBitmap = null;
		try {
			int width = bitmap1.getWidth() + bitmap2.getWidth();
			int height = bitmap2.getHeight();
			comboBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas comboImage = new Canvas(comboBitmap);
			comboImage.drawBitmap(bitmap1, 0, 0, null);
			comboImage.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
		} catch (Exception e) {
			
		}

		return comboBitmap;
	}
	/**
	 * Fits the given aspect ratio to the screen width and caps the height at the screen height
	 * minus three action-bar heights. On a 1080x1920 screen with a 168 px action bar, the cap is
	 * 1416. A 200x100 input gives 1080x540, while a 100x400 input hits the cap and gives 354x1416.
	 * If the theme has no actionBarSize, the result is 0,0.
	 */
	public Point computeImageSize(Context pContext, float pWidth, float pHeight) {

		DisplayMetrics dm = getDisplayMetrics(pContext);

		float X, Y;

		TypedValue tv = new TypedValue();
		boolean res = getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true);
		if (res) {
			int actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
			float aspectRatio = pWidth / pHeight;
			X = dm.widthPixels;
			Y = ((float) X) / aspectRatio;
			if (Y > dm.heightPixels - actionBarSize * 3) {
				Y = dm.heightPixels - actionBarSize * 3;
				X = Y * aspectRatio;
			}
		} else {
			X = Y = 0;
		}
		Point p = new Point((int) X, (int) Y);
		return p;
	}
	void bindViews(View pView){
		textShowView=(TextView)pView.findViewById(R.id.textShowSetImage);
		// The strip starts with the ic_rename drawable, so every letter is appended after that
		// first segment.
		collageBitmap=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rename);
		previewView = (ImageView) pView.findViewById(R.id.imageView1SetImage);
		this.doneLayout=(RelativeLayout)pView.findViewById(R.id.imageDoneSetImageText);
		previewView.setOnTouchListener(new ImageTouchListener());
		doneLayout.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				
				// The overlay is cleared before the snapshot so that only what lies under it is
				// captured. The current letter is then used as the mask for cutOutBitmap.
				transparentView.setBackgroundResource(0);
				transparentView.setImageBitmap(null);
				Bitmap snapshot = captureLayout(saveLayout);
				pinkBitmap = characterBitmaps.get(mCurrentHighlightIndex);
				Bitmap cutOut = cutOutBitmap(snapshot, pinkBitmap);
				transparentView.setBackgroundResource(0);
				transparentView.setImageBitmap(null);
				previewView.setImageBitmap(null);
				collageBitmap = appendBitmap(collageBitmap, cutOut);
				mCurrentHighlightIndex++;
				
				
				// Finishing happens once the index passes the last letter. With two letters, the
				// second Done tap makes the index 2 and equal to textCharacterCount.
				if (characterBitmaps == null || characterBitmaps.size() < 0
						|| textCharacterCount <= mCurrentHighlightIndex) {
					try {
						Toast.makeText(getActivity(), "Finish",
								Toast.LENGTH_SHORT).show();
						int stripWidth = collageBitmap.getWidth();
						// The limit is twice the stored screen width. For example, a 3000x200
						// strip on a 1080 px wide screen exceeds 2160 and becomes 2160x144.
						mScreenWidth *= 2;
						if (stripWidth > mScreenWidth) {
							// The strip is scaled to the limit, its height in the same ratio.
							collageBitmap = collageBitmap
									.createScaledBitmap(
											collageBitmap,
											mScreenWidth,
											collageBitmap.getHeight() * mScreenWidth / stripWidth, true);
						}

						resultListener.onBitmapReady(collageBitmap);
						dismiss();
					} catch (Exception e) {
						Toast.makeText(getActivity(),
								"Please try again....", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					pinkBitmap = characterBitmaps
							.get(mCurrentHighlightIndex);
					// The computed size is overwritten two lines later. The layout ends up with
					// the next letter's own pixel size, matching the size of the snapshot that
					// will be taken.
					Point p = computeImageSize(getActivity(),characterBitmaps.get(mCurrentHighlightIndex).getWidth(),characterBitmaps.get(mCurrentHighlightIndex).getHeight());
					saveLayout.getLayoutParams().width = p.x;
					saveLayout.getLayoutParams().height = p.y;
					saveLayout.getLayoutParams().height = characterBitmaps.get(mCurrentHighlightIndex).getHeight();
					saveLayout.getLayoutParams().width = characterBitmaps.get(mCurrentHighlightIndex).getWidth();
					transparentView.setImageBitmap(characterBitmaps.get(mCurrentHighlightIndex));
					
					
					// Restores the photo cleared after the snapshot, so the next letter is cut
					// from the same image.
					previewView.setImageBitmap(sourceBitmap);

					// The space positions are consumed in order through coutSpace. For "ab c" the
					// space is recorded at index 2, so after 'b' is confirmed the index becomes 2
					// and a blank is appended before 'c' is shown; two spaces give two blanks.
					while (mSpaceUniCodIndex.size() > coutSpace
							&& mSpaceUniCodIndex.get(coutSpace) == mCurrentHighlightIndex) {
						Bitmap backBitmap = BitmapFactory.decodeResource(
								getActivity().getResources(),
								R.drawable.blank_image);
						coutSpace++;
						collageBitmap = appendBitmap(collageBitmap, backBitmap);
					}
				}

			}
			
		});
		ImageView imageBack= (ImageView) pView.findViewById(R.id.imageBackSetImageText);
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
				
			}
		});
		
	}
	
	/**
	 * Adds a banner from com.facebook.ads to adLayout and makes the container visible only once an
	 * ad loads. On a load error it switches to loadAdMobAd with admobBannerId. Exceptions thrown
	 * during setup are swallowed.
	 */
	public void loadFacebookAd(final RelativeLayout adLayout, final Context context) {
		try {
			com.facebook.ads.AdView adView;
			{
				adView = new com.facebook.ads.AdView(context,
						AdUnitIds.facebookBannerId.toString().trim(),
						com.facebook.ads.AdSize.e);
				adLayout.addView(adView);
				adView.setAdListener(new com.facebook.ads.AdListener() {
					@Override
					public void onAdLoaded(com.facebook.ads.Ad ad) {
						adLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdClicked(com.facebook.ads.Ad ad) {
					}

					@Override
					public void onError(com.facebook.ads.Ad ad,
							com.facebook.ads.AdError adError) {
						loadAdMobAd(adLayout, context,AdUnitIds.admobBannerId);
					}

					@Override
					public void onLoggingImpression(com.facebook.ads.Ad ad) {
					}
				});
				adView.loadAd();
			}

		} catch (Exception e) {

		}

	}
	/**
	 * Google Mobile Ads banner that falls back to loadFacebookAd on failure. Since each loader
	 * falls back to the other, the two keep alternating while both fail. Each attempt adds another
	 * AdView to the same container.
	 */
	public void loadAdMobAd(final RelativeLayout adLayout, final Context context,String pAdMobID) {
		final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
		adView.setAdSize(com.google.android.gms.ads.AdSize.f);
		adView.setAdUnitId(pAdMobID);
		com.google.android.gms.ads.AdRequest adRequest= new com.google.android.gms.ads.AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adLayout.addView(adView);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		        // Code to be executed when an ad request fails.
		    	loadFacebookAd(adLayout, context);
		    }

		    @Override
		    public void onAdLoaded() {
		    	adLayout.setVisibility(View.VISIBLE);
		    	super.onAdLoaded();
		    }
		});
	}
	/**
	 * Used after a gallery pick. If the file decodes to null, scaleToMatch throws, and
	 * onActivityResult turns that into a retry toast.
	 */
	void loadImage(String pImagePath) {

		sourceBitmap = decodeImageFile(pImagePath);
		// After Done taps, pinkBitmap holds the current letter, so a new photo is scaled to that
		// letter. Before any letter is set, the a_pink resource is used.
		if (pinkBitmap == null) {
			pinkBitmap = BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.a_pink);
		}
		sourceBitmap = scaleToMatch(sourceBitmap, pinkBitmap);
		previewView.setImageBitmap(sourceBitmap);

		Point p = computeImageSize(getActivity(), pinkBitmap.getWidth(),
				pinkBitmap.getHeight());

		saveLayout.getLayoutParams().width = p.x;
		saveLayout.getLayoutParams().height = p.y;
		saveLayout.getLayoutParams().height = pinkBitmap.getHeight();
		saveLayout.getLayoutParams().width = pinkBitmap.getWidth();

	}
	public boolean hasStoragePermissions() {
		int readPermission = ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return readPermission == PackageManager.PERMISSION_GRANTED
				&& writePermission == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * If bm is no wider but taller than ref, it is fitted to ref's height; otherwise it is fitted
	 * to ref's width. Aspect ratio is kept in both cases and sizes are truncated to int. With ref
	 * 300x400, a 200x600 image becomes 133x400 and a 1000x500 image becomes 300x150.
	 */
	public Bitmap scaleToMatch(Bitmap bm, Bitmap ref) {
		float bm_w = bm.getWidth(), bm_h = bm.getHeight(), ref_w = ref
				.getWidth(), ref_h = ref.getHeight();
		float wf = bm_w / bm_h, hf = bm_h / bm_w;

		if (bm_w <= ref_w && bm_h > ref_h) {
			bm_w = ref_h * wf;
			bm_h = ref_h;
		} else {
			bm_w = ref_w;
			bm_h = ref_w * hf;
		}

		int resizeWidth = (int) bm_w;
		int resizeHeight = (int) bm_h;
		return Bitmap.createScaledBitmap(bm, resizeWidth, resizeHeight, false);
	}
	/**
	 * Returns null for a missing or empty file, and shows a toast only for the empty case.
	 * Otherwise it decodes as ARGB_8888 and rotates by the EXIF orientation for 90, 180 or 270.
	 */
	public Bitmap decodeImageFile(String filename) {
		File file;
		Bitmap bm = null;
		try {
			file = new File(filename);

			if (file.exists()) {

				if (file.length() == 0) {
					Toast.makeText(getActivity(), "Image not found",
							Toast.LENGTH_SHORT).show();

				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;

					bm = BitmapFactory.decodeFile(file.getPath(), options);
					try {

						// If decoding returned null, the createBitmap call below throws inside
						// this try. The catch then leaves bm as null and null is returned.
						ExifInterface exif = new ExifInterface(filename);

						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
						bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
								bm.getHeight(), matrix, true); // rotating bitmap					

					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return bm;
	}
	/**
	 * Request code 20 links this pick to the case 20 branch of onActivityResult.
	 */
	public void openImagePicker() {
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 20);
	}
	void setupGalleryButton(View pView) {
		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// From Android M onward, read access is a runtime permission. Both branches ask
				// with code 30, and onRequestPermissionsResult opens the picker if access is
				// granted. Older versions grant it at install time.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (getActivity().checkSelfPermission(
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						openImagePicker();
					}

					else {
						if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
							requestPermissions(
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									30);

						} else {
							requestPermissions(
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									30);
						}

					}

				} else {
					openImagePicker();
				}

			}
		});
	}
	/**
	 * Opens the system details screen for this package, where the user can grant the permissions
	 * by hand.
	 */
	public void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);

	}
	public void setupTextInput(final View pView) {
		textInputLayout.setVisibility(View.VISIBLE);
		final EditText inputField = (EditText) pView
				.findViewById(R.id.editText);
		Button buttonCancel = (Button) pView
				.findViewById(R.id.buttonCancel);
		Button buttonDone = (Button) pView.findViewById(R.id.buttonDone);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so text made only of spaces counts as blank. Interior
				// spaces remain and become blanks in the strip.
				inputText = inputField.getText().toString().trim();
				if (inputText == null || inputText.equalsIgnoreCase("")) {
					inputField.setError("Field is blank");
					doneLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(getActivity(), "field is blank",
							Toast.LENGTH_SHORT).show();

				} else {
					doneLayout.setVisibility(View.VISIBLE);
					textInputLayout.setVisibility(View.GONE);
					buildCharBitmaps(inputText);
					textShowView.setText("Your Text : " + inputText);
				}
				if (v != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling does not leave the letter flow. It falls back to the same default
				// text "ab" that onCreateView uses.
				buildCharBitmaps("ab");
				doneLayout.setVisibility(View.VISIBLE);
				textShowView.setText("Your Text : ab");
				textInputLayout.setVisibility(View.GONE);

				if (v != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});
	}
	@Override
	public void onActivityResult(int pRequestCode, int pResultCode,
			Intent pReturnedIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pReturnedIntent);
		switch (pRequestCode) {
		case 20:
			String ImagePath = null;

			// The picked content URI is resolved to a file path through the MediaStore DATA
			// column. A null cursor, an empty result or a failing loadImage all end in the catch
			// and its retry toast.
			if (pRequestCode == 20
					&& pResultCode == Activity.RESULT_OK
					&& pReturnedIntent != null) {
				Cursor cursor = null;
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					cursor = getActivity().getContentResolver().query(
							pReturnedIntent.getData(), projection, null, null,
							null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(projection[0]);
					ImagePath = cursor.getString(columnIndex);
					cursor.close();
					Log.d("Devon", "Path  " + ImagePath);
					loadImage(ImagePath);
				} catch (Exception exception) {
					if (cursor != null) {
						cursor.close();
					}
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NORMAL keeps the dialog's title frame, and the look comes from the LOMO theme.
		int style = DialogFragment.STYLE_NORMAL, theme = R.style.LOMO;
		setStyle(style, theme);
		
	}
	@Override
	public View onCreateView(final LayoutInflater pInflater,
			final ViewGroup pContainer, Bundle pSavedInstanceState) {
		View view = pInflater.inflate(R.layout.text_image_set, pContainer,
				false);
		RelativeLayout adRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.adView);
		// The ad request starts first, and the container is made visible only from the ad
		// listeners.
		loadFacebookAd(adRelativeLayout, getActivity());
		textInputLayout = (LinearLayout) view
				.findViewById(R.id.relativeShowEditText);
		// Default text, so that letter bitmaps exist before the user types anything.
		inputText = "ab";
		buildCharBitmaps(inputText);
		if (!hasStoragePermissions()) {
			requestStoragePermissions();
		}
		// bindViews attaches the Done handler. That handler reads saveLayout and transparentView
		// only when tapped, after they are looked up below.
		bindViews(view);

		this.saveLayout = (RelativeLayout) view
				.findViewById(R.id.saveLayoutSetImage);
		this.transparentView = (ImageView) view
				.findViewById(R.id.relativeShowTransprentImage);
		this.bottomButton = (LinearLayout) view.findViewById(R.id.botom);

		sourceBitmap = decodeImageFile(ImagePaths.currentPath);
		pinkBitmap = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.a_pink);
		transparentView.setImageBitmap(pinkBitmap);
		// The photo is scaled to the a_pink template, and saveLayout takes that template's pixel
		// size, so the first snapshot matches the overlay.
		sourceBitmap = scaleToMatch(sourceBitmap, pinkBitmap);
		previewView.setImageBitmap(sourceBitmap);
		Point p = computeImageSize(getActivity(), pinkBitmap.getWidth(),
				pinkBitmap.getHeight());
		saveLayout.getLayoutParams().width = p.x;
		saveLayout.getLayoutParams().height = p.y;
		saveLayout.getLayoutParams().height = pinkBitmap
				.getHeight();
		saveLayout.getLayoutParams().width = pinkBitmap
				.getWidth();
		setupGalleryButton(view);
		setupTextInput(view);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// Screen width in pixels, used later by the Done handler to cap the final strip's width.
		mScreenWidth = displaymetrics.widthPixels;

		return view;
	}
	
	@Override
    public void onDismiss(final DialogInterface pDialog){
        super.onDismiss(pDialog);
       this.dismiss();
       this.dismissAllowingStateLoss();
       
      
    }
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		// The results follow the order of the request array in requestStoragePermissions: read
		// first, then write. Refusing either one opens the app settings screen.
		case 10:
			if (grantResults.length > 0) {
				boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				if (!readAccepted || !writeAccepted) {
					openAppSettings();
					return;
				}

			}
			break;
			// Result of the gallery button's request: if access is granted the picker opens,
			// otherwise the settings screen and a toast appear.
			case 30:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openImagePicker();
				} else {
					openAppSettings();
					Toast.makeText(getActivity(),"Permission is required for app", Toast.LENGTH_LONG)
							.show();

				}
				break;

		}
	}
	@Override
	public void onResume() {
		  super.onResume();
	      // The root view must be focusable and focused to receive key events. Back is handled on
	      // key-up by hiding the text input and closing the dialog, and returning true consumes
	      // the key.
	      getView().setFocusableInTouchMode(true);
	      getView().requestFocus();
	      getView().setOnKeyListener(new View.OnKeyListener() {
	          @Override
	          public boolean onKey(final View v, int pKeyCode,
					final KeyEvent pEvent) {
	              if( pEvent.getAction() == KeyEvent.ACTION_UP && pKeyCode == KeyEvent.KEYCODE_BACK ){
	            	  textInputLayout.setVisibility(View.GONE);
	            	 TextImageSetFragment.this.dismiss();
	            	 TextImageSetFragment.this.dismissAllowingStateLoss();
	                  return true;
	              }
	              return false;
	          }
	      });
	}
	 @Override
	    public void onStart()
	    {
	        super.onStart();
	        // safety check
	        Dialog dialog = getDialog();
	        // getDialog returns null when the fragment is not shown as a dialog. Otherwise the
	        // window is stretched to fill the screen in both directions.
	        if (dialog != null)
	        {
	            int width = ViewGroup.LayoutParams.MATCH_PARENT;
	            int height = ViewGroup.LayoutParams.MATCH_PARENT;
	            dialog.getWindow().setLayout(width, height);
	        }
	    }
}
