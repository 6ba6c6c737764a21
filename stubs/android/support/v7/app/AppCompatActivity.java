/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app): a plain
 * framework Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * This adds nothing to Activity. The library's getSupportActionBar is absent.
 */
public class AppCompatActivity extends Activity {
}
