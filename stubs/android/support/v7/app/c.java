/*
 * Stand-in for the support library's AlertDialog under its shrunk name, c, with its Builder, c.a:
 * the framework's AlertDialog.Builder under the shrunk method names the app calls.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class c {
    public static class a {
        private final android.app.AlertDialog.Builder builder;

        public a(Context context) { builder = new android.app.AlertDialog.Builder(context); }

        /** Title. */
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public a setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public a a(boolean cancelable) { return setCancelable(cancelable); }

        /** Content view. */
        public a b(View view) {
            builder.setView(view);
            return this;
        }

        /** Positive button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Shows the dialog. */
        public android.app.AlertDialog c() { return builder.show(); }
    }
}
