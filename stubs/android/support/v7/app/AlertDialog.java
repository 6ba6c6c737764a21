/*
 * Stand-in for the support library's AlertDialog: the same class as its shrunk name, c, whose
 * Builder is c.a.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends c {
    public static class Builder extends c.a {
        public Builder(Context context) { super(context); }
    }
}
