package com.telravio.phoenixlms.Utils;

import android.content.Context;

import java.io.File;

public class Utils {
    /**
     * The app's download folder, created if it is missing.
     */
    public static String getRootDirPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
