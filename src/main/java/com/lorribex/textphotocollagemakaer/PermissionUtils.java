package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * True when the app may both read and write external storage.
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Both must be granted, or the answer is false. Activity.checkSelfPermission exists from
        // API 23 only.
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
