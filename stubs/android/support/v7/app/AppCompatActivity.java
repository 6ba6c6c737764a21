/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app): a plain
 * framework Activity. The app also reaches it under its shrunk name, d.
 */
package android.support.v7.app;

public class AppCompatActivity extends d {
}
