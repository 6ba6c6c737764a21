package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.content.pm.PackageManager;

final class ApplicationInfoHelper {
    private ApplicationInfoHelper() {
    }

    /** A key for the installed version of the app, so cached data of an older version is not reused. */
    static Object obtainSignature(Context context) {
        try {
            // This is the package name plus the version code, for example "pkg@42". A new version
            // gives a new key.
            return context.getPackageName() + "@"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this lookup only fails in an
            // unexpected state.
            throw new IllegalStateException(e);
        }
    }
}
