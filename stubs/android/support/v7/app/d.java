/*
 * Stand-in for the support library's AppCompatActivity under its shrunk name: a plain framework
 * Activity, which AppCompatActivity extends, so that both names are one class.
 */
package android.support.v7.app;

import android.app.Activity;

public class d extends Activity {
}
