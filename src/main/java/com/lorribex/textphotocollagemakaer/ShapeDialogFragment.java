/*
 * Shows a full-screen dialog for applying looks to one bitmap, previewed on a GPUImageView. Two
 * tabs share one horizontal RecyclerView, and isFilterMode decides what a tapped thumbnail does.
 * In the stylish mode a tap picks a GPU filter from FilterFactory by position. In the artistic
 * mode a tap runs a CPU edit, such as FilterAsyncTask, brightness, saturation or hue rotation, on
 * the untouched sourceBitmap and shows the result. The done button saves the rendered preview to
 * pictures and reads it back through MediaStore. It then hands that bitmap to resultListener and
 * closes. A banner ad is loaded into the layout, and if one ad network fails the other is tried.
 */
package com.lorribex.textphotocollagemakaer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import editor.photo.com.imagefilter.GPUImageView;

public class ShapeDialogFragment extends DialogFragment {
    /**
     * Must be set by the caller before done is pressed; the saved bitmap is delivered only here.
     */
    public BitmapCallback resultListener = null;
    GPUImageView imageView;
    RecyclerView filterList;
    /**
     * Fifteen thumbnails for the stylish tab; a tapped position is passed straight to
     * FilterFactory.create.
     */
    Integer[] filterThumbs = {R.drawable.sca1, R.drawable.sca2, R.drawable.sca3, R.drawable.sca4,
            R.drawable.sca5, R.drawable.sca6, R.drawable.sca7, R.drawable.sca8, R.drawable.sca9,
            R.drawable.sca10, R.drawable.sca11, R.drawable.sca12, R.drawable.sca13, R.drawable.sca14,
            R.drawable.sca15
    };
    Integer[] effectThumbs;

    BackgroundAdapter adapter;
    FilterAsyncTask filterTask;
    /**
     * True for the stylish tab and false for the artistic tab. It is flipped only by the tab
     * buttons and read by the thumbnail click handler.
     */
    boolean isFilterMode = true;
    /**
     * The unedited input. Every edit starts again from this bitmap, so edits never stack.
     */
    Bitmap sourceBitmap;

    /**
     * The system re-creates a shown dialog with this one. The bitmap and resultListener were kept
     * only in fields, so the dialog closes in onCreate.
     */
    public ShapeDialogFragment() {
        this(null);
    }

    @SuppressLint("ValidFragment")
    public ShapeDialogFragment(Bitmap frame) {
        // Eight artistic thumbnails, one for each branch of the click handler: positions 0 to 4,
        // 5, 6 and 7.
        Integer[] thumbs = {R.drawable.scb1, R.drawable.scb2, R.drawable.scb3, R.drawable.scb4, R.drawable.scb5, R.drawable.scb6,
                R.drawable.scb7, R.drawable.scb7};
        effectThumbs = thumbs;
        sourceBitmap = frame;
    }

    /**
     * Returns a new ARGB_8888 copy drawn through a saturation matrix. Level 0 gives grey, 1 leaves
     * colours as they are, and values above 1 strengthen them; the caller uses 2.
     */
    private Bitmap desaturate(Bitmap source, float level) {
        Bitmap bmpMonochrome = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);
        Paint paint = new Paint();
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(level);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(source, 0, 0, paint);
        return bmpMonochrome;
    }

    /**
     * Reads every pixel into one array and rotates its colour around the grey axis, with luma held
     * fixed. For 50 degrees, A is (int)(256 sin) = 196 and B is (int)(256 cos) = 164. Pure red
     * (255, 0, 0) then gives ry 178, by -76 and luma 76, so ryy is 55, byy is -184 and gyy is 6.
     * After clamping the result is (131, 82, 0). A grey pixel has zero colour difference, so it
     * comes out unchanged.
     */
    public static Bitmap hueRotate(Bitmap src, int degrees) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] rgbs = new int[w * h];
        src.getPixels(rgbs, 0, w, 0, 0, w, h);
        double a = degrees * 3.14159 / 180;
        int A = (int) (256.0 * Math.sin(a));
        int B = (int) (256.0 * Math.cos(a));
        int[] irgb = new int[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                int r = (rgbs[index] >> 16) & 0xFF;
                int g = (rgbs[index] >> 8) & 0xFF;
                int b = rgbs[index] & 0xFF;
                // split into luma and colour-difference parts
                int ry = (70 * r - 59 * g - 11 * b) / 100;
                int gy = (-30 * r + 41 * g - 11 * b) / 100;
                int by = (-30 * r - 59 * g + 89 * b) / 100;
                int luma = (30 * r + 59 * g + 11 * b) / 100;
                // rotate the colour-difference plane by the given angle
                int ryy = (A * by + B * ry) / 256;
                int byy = (B * by - A * ry) / 256;
                int gyy = (-51 * ryy - 19 * byy) / 100;
                irgb[0] = ryy + luma;
                irgb[1] = gyy + luma;
                irgb[2] = luma + byy;

                for (int i = 0; i < 3; i++) {
                    if (irgb[i] < 0) {
                        irgb[i] = 0;
                    } else if (irgb[i] > 255) {
                        irgb[i] = 255;
                    }
                }
                // Alpha is always written as 0xFF, so any transparency in src is lost in the
                // result.
                rgbs[index] = 0xFF000000 | ((irgb[0] & 0xff) << 16) | ((irgb[1] & 0xff) << 8) | ((irgb[2] & 0xff));
            }
        }
        // The output keeps the source's config but is always a new bitmap; src is not modified.
        Bitmap img = Bitmap.createBitmap(w, h, src.getConfig());
        img.setPixels(rgbs, 0, w, 0, 0, w, h);
        return img;
    }

    /**
     * Adds the same offset to red, green and blue, clamping each channel to 0 to 255, and keeps
     * alpha. With 35, a channel of 240 becomes 255 and a channel of 10 becomes 45. Pixels are read
     * and written one at a time, so cost grows with the pixel count.
     */
    public Bitmap adjustBrightness(Bitmap original, int brightness) {
        int w = original.getWidth();
        int h = original.getHeight();
        Bitmap levelBitmap = Bitmap.createBitmap(w, h, original.getConfig());
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int pixelColor = original.getPixel(x, y);
                int A = Color.alpha(pixelColor);
                int r = Color.red(pixelColor);
                int g = Color.green(pixelColor);
                int b = Color.blue(pixelColor);

                r += brightness;
                if (r > 255) {
                    r = 255;
                } else if (r < 0) {
                    r = 0;
                }

                g += brightness;
                if (g > 255) {
                    g = 255;
                } else if (g < 0) {
                    g = 0;
                }

                b += brightness;
                if (b > 255) {
                    b = 255;
                } else if (b < 0) {
                    b = 0;
                }

                int newPixelColor = Color.argb(A, r, g, b);
                levelBitmap.setPixel(x, y, newPixelColor);

            }
        }
        return levelBitmap;
    }

    void setupTabs(View v) {
        RelativeLayout btnArtistic = (RelativeLayout) v.findViewById(R.id.buttonArtistic);
        RelativeLayout btnStylish = (RelativeLayout) v.findViewById(R.id.buttonStylish);
        final ImageView botStylish = (ImageView) v.findViewById(R.id.imageBottomStylish);
        final ImageView botArtistic = (ImageView) v.findViewById(R.id.imageBottomArtist);
        botArtistic.setVisibility(View.GONE);
        botStylish.setVisibility(View.VISIBLE);
        btnStylish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs swaps the thumbnail set, scrolls back to the first item, restores
                // the original image and applies filter 0, so no edit from the other tab stays
                // visible.
                adapter = new BackgroundAdapter(filterThumbs, getActivity(), true);
                filterList.setAdapter(adapter);
                filterList.scrollToPosition(0);
                ImageFilter filter = FilterFactory.create(getActivity(), 0);
                isFilterMode = true;
                botArtistic.setVisibility(View.GONE);
                botStylish.setVisibility(View.VISIBLE);
                imageView.requestRender();
                imageView.setImage(sourceBitmap);
                imageView.setFilter(filter);
                imageView.requestRender();
            }
        });
        btnArtistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new BackgroundAdapter(effectThumbs, getActivity(), true);
                filterList.setAdapter(adapter);
                filterList.scrollToPosition(0);
                ImageFilter filter = FilterFactory.create(getActivity(), 0);
                isFilterMode = false;
                imageView.requestRender();
                botArtistic.setVisibility(View.VISIBLE);
                botStylish.setVisibility(View.GONE);
                imageView.setImage(sourceBitmap);
                imageView.setFilter(filter);
                imageView.requestRender();
            }
        });
    }

    public void loadFacebookBanner(final RelativeLayout layout, final Context context) {
        try {
            // If this banner fails, the error handler tries the AdMob banner, whose own failure
            // handler calls back here. Each attempt adds a new ad view to the same layout, and any
            // exception while setting up is dropped silently.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AdUnitIds.facebookBannerId.toString().trim(), com.facebook.ads.AdSize.e);
            layout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    loadAdMobBanner(layout, context, AdUnitIds.admobBannerId);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The layout is made visible only once an ad has actually loaded.
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    public void loadAdMobBanner(final RelativeLayout layout, final Context context, String adUnitId) {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.f);
        adView.setAdUnitId(adUnitId);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        // The request is sent before the view is added and before the listener is attached.
        adView.loadAd(adRequest);
        layout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFacebookBanner(layout, context);
            }

            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

    }

    void setupFilterList(View v) {
        filterList = (RecyclerView) v.findViewById(R.id.my_recycler_filter);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setHasFixedSize(true);
        // The adapter is still null if this runs before one is built; onCreateView assigns it
        // before calling here.
        filterList.setAdapter(adapter);
        filterList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, final int position) {
                if (isFilterMode) {
                    try {
                        // Filter mode: the position picks a GPU filter. A null result leaves the
                        // current filter in place, and any exception is dropped, so a bad position
                        // does nothing.
                        ImageFilter filter = FilterFactory.create(getActivity(), position);
                        if (filter != null) {
                            imageView.setFilter(filter);
                            imageView.requestRender();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Artistic mode: positions 0 to 4 go through FilterAsyncTask, which is handed
                    // the position. The preview first resets to the source, then shows the result
                    // once the task's callback fires.
                    if (position <= 4) {
                        imageView.setImage(sourceBitmap);
                        filterTask = new FilterAsyncTask(getActivity(), sourceBitmap, position);
                        filterTask.execute();
                        filterTask.callback = new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap result) {
                                imageView.setImage(result);
                                imageView.requestRender();
                            }
                        };
                    } else if (position == 5) {
                        // Positions 5, 6 and 7 are applied at once on the calling thread, with
                        // fixed amounts: brightness plus 35, saturation 2, and hue turned 50
                        // degrees.
                        imageView.setImage(adjustBrightness(sourceBitmap, 35));
                        imageView.requestRender();
                    } else if (position == 6) {
                        imageView.setImage(desaturate(sourceBitmap, 2));
                        imageView.requestRender();
                    } else if (position == 7) {
                        imageView.setImage(hueRotate(sourceBitmap, 50));
                        imageView.requestRender();
                    }
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.LOMO);
        // After the system re-creates the dialog through the no-argument constructor, there is no
        // bitmap, so the dialog closes instead of showing.
        if (sourceBitmap == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_filter, container, false);
        RelativeLayout nativeLayout = (RelativeLayout) v.findViewById(R.id.native1);
        loadFacebookBanner(nativeLayout, getActivity());
        imageView = (GPUImageView) v.findViewById(R.id.gpuImage);
        adapter = new BackgroundAdapter(filterThumbs, getActivity(), true);
        imageView.setImage(sourceBitmap);
        ImageFilter filter = FilterFactory.create(getActivity(), 0);
        if (filter != null) {
            imageView.setFilter(filter);
        }
        // The preview's layout size is set to the bitmap's pixel size, one view pixel per bitmap
        // pixel.
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        ImageView done = (ImageView) v.findViewById(R.id.doneFilter);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.requestRender();
                // The rendered frame goes to pictures first; the result comes from reading that
                // saved file back through its content URI, not from the view.
                imageView.saveToPictures("text", "collage", new GPUImageView.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        // If reading back fails or resultListener is null, the exception is
                        // printed and the dialog stays open.
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            resultListener.onBitmapReady(bitmap);
                            dismiss();
                            dismissAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        ImageView back = (ImageView) v.findViewById(R.id.backFilterEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupFilterList(v);
        setupTabs(v);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Not added when the old dialog closes as the system re-creates the screen.
        if (isAdded()) {
            dismiss();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, which is how the back
        // key is caught here.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one back press closes the dialog once, and
                // returning true stops further handling of that key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both dimensions are MATCH_PARENT, so the dialog window fills the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
