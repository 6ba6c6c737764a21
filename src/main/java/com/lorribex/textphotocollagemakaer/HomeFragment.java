/*
 * Home screen that sends the user to each editing feature and also hosts a banner ad, a looping
 * slideshow and an exit overlay. Each feature button records a feature code, shows the spinner and
 * calls checkAndPickImage. That call either opens the gallery picker or first asks for read
 * permission. The picked image's file path reaches showSelectedImage through onActivityResult, and
 * showSelectedImage swaps in the fragment chosen by the recorded code. Permission answers come
 * back in onRequestPermissionsResult, keyed by request code: 3 for the pick, 4 for My Creations
 * and 500 for the startup request.
 */
package com.lorribex.textphotocollagemakaer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorribex.textphotocollagemakaer.pip.PipFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

public class HomeFragment extends Fragment {
    AnimationDrawable animation;
    RelativeLayout exitAdLayout;
    AVLoadingIndicatorView loadingIndicator;
    View rootView;

    /**
     * Set by the feature buttons before the picker opens and read once the result arrives. 0 is
     * photo text, 1 PIP, 2 text collage, 3 cascade, 4 fancy text and 5 image edit; any other value
     * picks no fragment.
     */
    int selectedFeature = 0;

    public HomeFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen: the ad banner, the permission request, the button listeners, the
     * exit overlay and the slideshow. The spinner starts hidden and is shown only by the feature
     * buttons.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.home_fragment_class, container, false);
        this.loadingIndicator = (AVLoadingIndicatorView) this.rootView.findViewById(R.id.avi);
        this.loadingIndicator.hide();
        final RelativeLayout banner = (RelativeLayout) this.rootView.findViewById(R.id.banner);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.d);
        mAdView.setAdUnitId(AdUnitIds.banner);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        banner.addView(mAdView);
        // The listener is attached after loadAd has been called. The banner container is revealed
        // only on a successful load; a failed load leaves it as the layout defines it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            // Reveals the banner container.
            @Override
            public void onAdLoaded() {
                banner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        setupRecyclerView();
        // Asks for read and write access up front; the answer comes back under code 500.
        if (!hasStoragePermissions()) {
            requestStoragePermission();
        }
        setupCollageTextButton(this.rootView);
        setupFancyTextButton(this.rootView);
        setupPipButton(this.rootView);
        setupMyCreationButton(this.rootView);
        setupEffectButton(this.rootView);
        setupCascadeButton(this.rootView);
        setupFreeCollageButton(this.rootView);
        setupCollageButton(this.rootView);
        initViews();
        // Four frames of 2000 ms each, looping, so one full cycle takes 8 seconds. Playback is
        // started and stopped in onStart and onStop, not here.
        this.animation = new AnimationDrawable();
        this.animation.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.slide5), 2000);
        this.animation.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.slide3), 2000);
        this.animation.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.slide4), 2000);
        this.animation.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.slide1), 2000);
        this.animation.setOneShot(false);
        ((ImageView) this.rootView.findViewById(R.id.slideshow)).setImageDrawable(this.animation);
        return this.rootView;
    }

    /**
     * Both permissions must stay in this order, because the code 500 branch of
     * onRequestPermissionsResult reads grantResults[1] as the write result.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 500);
    }

    void setupEffectButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttoneffect)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 5;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    /**
     * Opens the second menu directly; it needs no image and no permission.
     */
    void setupCollageButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonCollage)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment fragment = new HomeFragment2();
                FragmentTransaction fragmentTransaction = HomeFragment.this.getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                fragmentTransaction.replace(R.id.container, fragment, fragment.toString());
                // commitAllowingStateLoss lets the switch go through even after state is saved,
                // but a change made then can be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Unlike the feature buttons, this one does not show the spinner. A denied request is answered
     * under code 4, which leads back to openMyCreations.
     */
    void setupMyCreationButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonMyCreation)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 is PackageManager.PERMISSION_GRANTED. Below API 23 permissions are granted at
                // install time, so the check is skipped.
                if (Build.VERSION.SDK_INT < 23 || HomeFragment.this.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    HomeFragment.this.openMyCreations(v);
                } else if (HomeFragment.this.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    HomeFragment.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 4);
                } else {
                    HomeFragment.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 4);
                }
            }
        });
    }

    /**
     * Opens MyCreationsFragment only when the "Text Fun" folder on external storage exists and
     * holds at least one entry. Otherwise it shows "No Image Found" on the given view.
     */
    public void openMyCreations(View view) {
        try {
            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/").isDirectory()) {
                // listFiles can return null, for example on an I/O error. The NullPointerException
                // that follows lands in the catch block below, which shows the same message.
                if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/").listFiles().length != 0) {
                    Fragment fragment = new MyCreationsFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.container, fragment, fragment.toString());
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    Snackbar.make(view, "No Image Found", Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(view, "No Image Found", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Snackbar.make(view, "No Image Found", Snackbar.LENGTH_LONG).show();
        }
    }

    void setupCollageTextButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonCollageText)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 0;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    void setupFancyTextButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonFancyText)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 4;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    void setupCascadeButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonCascade)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 3;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    void setupPipButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonPIP)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 1;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    void setupFreeCollageButton(View view) {
        ((RelativeLayout) view.findViewById(R.id.buttonFreeCollage)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.loadingIndicator.show();
                HomeFragment.this.selectedFeature = 2;
                HomeFragment.this.checkAndPickImage();
            }
        });
    }

    /**
     * Opens the picker at once when read access is already held; otherwise it requests access
     * under code 3 and picks after a grant. Both rationale branches make the same request, so no
     * explanation is shown to the user.
     */
    void checkAndPickImage() {
        if (Build.VERSION.SDK_INT < 23 || getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
            pickImage();
        } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        } else {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
        }
    }

    /**
     * Only the layout manager, a 3-column grid, is set here; no adapter is attached.
     */
    void setupRecyclerView() {
        ((RecyclerView) this.rootView.findViewById(R.id.recyclerView1)).setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    /**
     * Wires the exit overlay. Cancel hides it, and Exit sends the user to the launcher with a HOME
     * intent instead of finishing the activity.
     */
    void initViews() {
        this.exitAdLayout = (RelativeLayout) this.rootView.findViewById(R.id.exitadlayout);
        ((RecyclerView) this.rootView.findViewById(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(getActivity(), 3));
        ((Button) this.rootView.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment.this.exitAdLayout.setVisibility(View.GONE);
            }
        });
        ((Button) this.rootView.findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Flips the exit overlay between VISIBLE and GONE; an INVISIBLE overlay counts as hidden and
     * becomes VISIBLE. It needs initViews to have set exitAdLayout first.
     */
    public void toggleExitAd() {
        RelativeLayout relativeLayout;
        int visibility = View.VISIBLE;
        if (this.exitAdLayout.getVisibility() == View.VISIBLE) {
            relativeLayout = this.exitAdLayout;
            visibility = View.GONE;
        } else {
            relativeLayout = this.exitAdLayout;
        }
        relativeLayout.setVisibility(visibility);
    }

    /**
     * The picker result returns to onActivityResult under request code 6.
     */
    public void pickImage() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    /**
     * Opens the system details page for this package, where the user can grant the denied
     * permission by hand.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
            case 4:
                // An empty result means the request was interrupted, and it is treated as a
                // denial. The spinner is hidden because the pick it was shown for will not happen.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    this.loadingIndicator.hide();
                    openAppSettings();
                    Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
                    return;
                }
                // Code 4 is My Creations' request; 3 is the pick's.
                if (requestCode == 4) {
                    openMyCreations(this.rootView);
                    return;
                }
                pickImage();
                return;
            // Both entries must be granted, or app settings open. The spinner is hidden here too,
            // though it is normally hidden already at this point.
            case 500:
                if (grantResults.length > 0) {
                    boolean storageAccepted;
                    if (grantResults[0] == 0) {
                        storageAccepted = true;
                    } else {
                        storageAccepted = false;
                    }
                    boolean writeAccepted;
                    if (grantResults[1] == 0) {
                        writeAccepted = true;
                    } else {
                        writeAccepted = false;
                    }
                    if (!storageAccepted || !writeAccepted) {
                        this.loadingIndicator.hide();
                        openAppSettings();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Turns the picked content Uri into a file path through the "_data" column and passes it to
     * showSelectedImage. Every exit path hides the spinner that the feature button showed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // A cancelled pick returns a result code other than RESULT_OK, often with null
                // data, and is reported as no pick.
                if (requestCode != 6 || resultCode != Activity.RESULT_OK || data == null) {
                    this.loadingIndicator.hide();
                    Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
                    return;
                }
                Cursor cursor = null;
                try {
                    String[] filePathColumn = new String[]{"_data"};
                    // If the query returns null or an empty cursor, the calls below throw, and the
                    // catch block reports "Please try again....".
                    cursor = getActivity().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    showSelectedImage(picturePath);
                    this.loadingIndicator.hide();
                    return;
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    this.loadingIndicator.hide();
                    Log.d("DEBUG", "Ex  " + e.toString());
                    Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Checks the picked path and then opens the feature chosen by selectedFeature. A missing file
     * and a zero-byte file each show a message and open no fragment.
     */
    private void showSelectedImage(String picturePath) {
        File f = new File(picturePath);
        // One toast is reused for both errors; its text is replaced only for the zero-length case.
        Toast toast = Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT);
        if (!f.exists()) {
            toast.show();
        } else if (f.length() == 0) {
            toast.setText("Image not available");
            toast.show();
        } else {
            // Both the working path and the original path start as the picked file, for the
            // fragment opened next to read.
            ImagePaths.currentPath = null;
            ImagePaths.currentPath = picturePath;
            ImagePaths.originalPath = picturePath;
            Fragment fragment = null;
            if (this.selectedFeature == 0) {
                fragment = new PhotoTextFragment();
            } else if (this.selectedFeature == 1) {
                fragment = new PipFragment();
            } else if (this.selectedFeature == 2) {
                fragment = new TextCollageFragment();
            } else if (this.selectedFeature == 3) {
                fragment = new CascadeFragment();
            } else if (this.selectedFeature == 4) {
                fragment = new FancyTextFragment();
            } else if (this.selectedFeature == 5) {
                fragment = new ImageEditFragment();
            }
            // Stays null when selectedFeature is outside 0 to 5, and then no transaction is made.
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                fragmentTransaction.replace(R.id.container, fragment, fragment.toString());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * True only when both read and write access are granted.
     */
    public boolean hasStoragePermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0 || ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            return false;
        }
        return true;
    }

    /**
     * The null check covers the case where onCreateView has not yet built the animation.
     */
    public void onStart() {
        super.onStart();
        if (this.animation != null) {
            this.animation.start();
        }
    }

    public void onStop() {
        super.onStop();
        if (this.animation != null) {
            this.animation.stop();
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the slideshow again, in case onStop did not run first.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.animation != null) {
            this.animation.stop();
        }
    }
}
