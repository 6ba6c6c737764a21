/*
 * Stand-in for the support library's ContextCompat under its shrunk name: a(Context, String) is
 * checkSelfPermission.
 */
package android.support.v4.content;

import android.content.Context;

public class a {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
