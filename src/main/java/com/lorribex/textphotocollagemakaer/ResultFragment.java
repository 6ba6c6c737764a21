/*
 * Shows a saved collage in a zoomable preview and offers buttons that share the saved file.
 * onCreateView wires the preview and the buttons and sizes the bottom bar. Each app button checks
 * that its package is installed, then calls shareImage, which sends an ACTION_SEND intent to that
 * package; the generic button sends it through a chooser. The file path is kept in the fragment
 * arguments, so an instance re-created through the no-argument constructor decodes the image again
 * in onCreate. onResume makes the back key replace this screen with HomeFragment.
 */
package com.lorribex.textphotocollagemakaer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorribex.textphotocollagemakaer.pip.TouchImageView;

import java.io.File;

/*
* this class share image to social media
*/
@SuppressLint("ValidFragment")
public class ResultFragment extends android.app.Fragment {
    /**
     * Zoomable preview found in setupImagePreview; it shows bitmap.
     */
    TouchImageView previewView;
    /**
     * Path of the saved image; every share intent sends this file, not the in-memory bitmap.
     */
    String filePath;
    /**
     * May be null when the file at filePath cannot be decoded, in which case the preview stays
     * empty.
     */
    Bitmap bitmap;

    /**
     * The system re-creates the screen with this one; onCreate reads the path back from the
     * arguments and decodes the preview from the saved file.
     */
    public ResultFragment() {
    }

    /**
     * Keeps the bitmap for the first showing, and copies the path into the arguments because only
     * the arguments survive re-creation.
     */
    @SuppressLint("ValidFragment")
    public ResultFragment(Bitmap bm, String filePath) {
        bitmap = bm;
        this.filePath = filePath;
        Bundle arguments = new Bundle();
        arguments.putString("filePath", filePath);
        setArguments(arguments);
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, which this maps
     * to false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Sends the file at path as a JPEG, together with the app name as text; a non-null pname
     * targets that one app, and null opens a chooser titled with share_using. An
     * ActivityNotFoundException is only printed, so the user sees nothing.
     */
    public void shareImage(Context context, String path, String pname) {
        try {

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);

            whatsappIntent.setType("image/jpeg");
            // The authority is this app's package plus ".provider" and must match a FileProvider
            // declared in the manifest; getUriForFile throws IllegalArgumentException if the file
            // lies outside that provider's configured paths.
            Uri uriToImage = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
            // setFlags replaces any earlier flags; the read grant lets the receiving app open the
            // content URI.
            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            // setPackage limits the intent to that one app, so startActivity opens it directly
            // instead of a chooser.
            if(pname != null)
            {
                whatsappIntent.setPackage(pname);
                context.startActivity(whatsappIntent);
            }
            else {
                context.startActivity(Intent.createChooser(whatsappIntent,context.getString(R.string.share_using)));
            }


        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The install check runs on each click, so an app installed after the screen opened is still
     * found.
     */
    void setupFacebookButton(View view) {
        final ImageView button = (ImageView) view.findViewById(R.id.shareFbFB);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.facebook.katana")) {
                    shareImage(getActivity(), filePath, "com.facebook.katana");
                } else {
                    // Shown on the clicked view when the package check fails; nothing is shared.
                    Snackbar.make(view, "Facebook app not installed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // ACTION_DOWN has no break and falls through, so both press and release set
                    // the same icon.
                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        button.setImageResource(R.mipmap.facebook);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }


    void setupGooglePlusButton(View view) {
        final ImageView button = (ImageView) view.findViewById(R.id.shareGooglePlus);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.google.android.apps.plus")) {
                    shareImage(getActivity(), filePath, "com.google.android.apps.plus");
                } else {
                    Snackbar.make(view, "Google plus app not installed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        // Same icon is set on press and release; the image never changes to show a
                        // pressed state.
                        button.setImageResource(R.mipmap.gplus);
                }
                return false;
            }
        });
    }

    /**
     * Must run after the view is inflated; a null bitmap leaves the view blank without an error.
     */
    void setupImagePreview(View onview) {
        previewView = (TouchImageView) onview
                .findViewById(R.id.imageViewShareFB);
        previewView.setImageBitmap(bitmap);
    }

    void setupInstagramButton(View view) {
        final ImageView button = (ImageView) view.findViewById(R.id.shareInsagramFB);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.instagram.android")) {
                    // getActivity() serves as the context for both the FileProvider lookup and
                    // startActivity.
                    shareImage(getActivity(), filePath, "com.instagram.android");
                } else {
                    Snackbar.make(view, "Instagram app not installed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        button.setImageResource(R.mipmap.instagram);
                }
                return false;
            }
        });
    }

    void setupTwitterButton(View view) {
        final ImageView button = (ImageView) view.findViewById(R.id.shareTwitterFB);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.twitter.android")) {
                    shareImage(getActivity(), filePath, "com.twitter.android");
                } else {
                    Snackbar.make(view, "Twitter app not installed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        button.setImageResource(R.mipmap.twitter);
                }
                return false;
            }
        });
    }

    void setupWhatsAppButton(View view) {
        final ImageView button = (ImageView) view.findViewById(R.id.shareWhatsandroidFB);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check and the share use the same package name, so both refer to the same
                // app.
                if (isAppInstalled("com.whatsapp")) {
                    shareImage(getActivity(), filePath, "com.whatsapp");
                } else {
                    Snackbar.make(view, "Whats app not installed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        // Returning false below leaves the click handling to the click listener.
                        button.setImageResource(R.mipmap.whatup);
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filePath is null only when the no-argument constructor built this instance, for example
        // after the system re-creates it; then the path comes from the arguments and the image is
        // decoded from disk.
        if (filePath == null) {
            filePath = getArguments().getString("filePath");
            bitmap = BitmapFactory.decodeFile(filePath);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_fb, container, false);

        setupImagePreview(rootView);
        setupFacebookButton(rootView);
        setupWhatsAppButton(rootView);
        setupInstagramButton(rootView);
        setupTwitterButton(rootView);
        setupGooglePlusButton(rootView);

        // Sizes the bottom bar from the raw screen pixels, for example a 1080 by 1920 screen gives
        // a bar 1080 wide and 640 high.
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.bottonfb);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        ViewGroup.LayoutParams params = ll.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.height = height / 3;
        // Integer division drops any remainder, so a 1921-pixel screen still gives a 640-pixel
        // bar.
        params.width = width;
        ll.setLayoutParams(params);


        // The generic share button passes a null package, which sends the file through the
        // chooser.
        final ImageView button = (ImageView) rootView.findViewById(R.id.shareOtherFB);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareImage(getActivity(), filePath, null);

            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP:
                        button.setImageResource(R.mipmap.share);
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, or it never receives key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so one back press replaces the screen only
                // once, and returning true stops the activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new HomeFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, at the cost of losing this change if it is restored.
                    transaction.replace(R.id.container, fragment, fragment.toString()).
                            commitAllowingStateLoss();
                    // handle back button
                    return true;

                }

                return false;
            }
        });
    }
}
