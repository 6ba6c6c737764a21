/*
 * Page that picks a gallery photo for a collage. A click shows the spinner, asks for storage read
 * permission where needed and then starts the picker. The result is turned into a file path,
 * checked, and stored in ImagePaths before CollageFragment replaces this page. show swaps pages,
 * and backToHome wires Back.
 */
package com.lorribex.textphotocollagemakaer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

/**
 * The Collage menu: picks a photo from the gallery the way HomeFragment does and opens
 * CollageFragment with it. Back returns to HomeFragment.
 */
public class HomeFragment2 extends Fragment {
    AVLoadingIndicatorView loadingIndicator;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment2, container, false);
        this.loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        rootView.findViewById(R.id.buttonPickCollage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeFragment2.this.loadingIndicator.show();
                // Before Android M, permissions are granted at install, so the picker opens at
                // once. Otherwise a missing permission is requested with code 3, and the picker
                // opens from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                }
            }
        });
        return rootView;
    }

    void pickImage() {
        // Request code 6 ties the result to onActivityResult; the spinner stays up until that
        // result arrives.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
    }

    /** Replaces the page shown in the container, as every page does. */
    static void show(Fragment page, Fragment fragment) {
        // commitAllowingStateLoss does not throw when the activity has already saved its state, at
        // the cost of losing the change if that state is restored.
        page.getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.container, fragment, fragment.toString()).commitAllowingStateLoss();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 3) {
            return;
        }
        // An empty grantResults, which comes with a cancelled request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
            return;
        }
        // On denial, the spinner is hidden and the app's system settings page opens so the user
        // can grant the permission by hand.
        this.loadingIndicator.hide();
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getActivity().getPackageName(), null)));
        Toast.makeText(getActivity(), "Permission is required for app", Toast.LENGTH_LONG).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 6) {
            return;
        }
        this.loadingIndicator.hide();
        if (resultCode != Activity.RESULT_OK || data == null) {
            Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            return;
        }
        String path;
        Cursor cursor = null;
        try {
            // Asks the provider for the file path column. Any exception from here on, including a
            // null cursor or no row, shows a retry message and closes the cursor if one was
            // opened.
            cursor = getActivity().getContentResolver().query(data.getData(), new String[]{"_data"}, null, null, null);
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
            return;
        }
        // An empty file is refused as well as a missing one, so the next page only gets a path to
        // a non-empty file.
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT).show();
        } else if (file.length() == 0) {
            Toast.makeText(getActivity(), "Image not available", Toast.LENGTH_SHORT).show();
        } else {
            ImagePaths.currentPath = path;
            ImagePaths.originalPath = path;
            show(this, new CollageFragment());
        }
    }

    public void onResume() {
        super.onResume();
        backToHome(this);
    }

    /** Back on the page's view returns to HomeFragment. */
    static void backToHome(final Fragment page) {
        // Focusing the page's root view lets it receive key events in touch mode; onResume sets
        // this up again each time the page returns.
        page.getView().setFocusableInTouchMode(true);
        page.getView().requestFocus();
        page.getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Back is handled; the press returns false.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                show(page, new HomeFragment());
                return true;
            }
        });
    }
}
