package com.lorribex.textphotocollagemakaer;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher screen: every page of the app is a fragment placed in R.id.container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on first creation; after a restore the fragment manager puts the page
        // back itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        // On the home page, back calls toggleExitAd instead of closing the activity.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).toggleExitAd();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests made through ActivityCompat come back here: 500 belongs to the page in the
     * container, 10 to the dialog tagged "square".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = null;
        if (requestCode == 500) {
            fragment = getFragmentManager().findFragmentById(R.id.container);
        } else if (requestCode == 10) {
            fragment = getFragmentManager().findFragmentByTag("square");
        }
        // Codes other than 500 and 10, or a code whose fragment is not found, are dropped.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
