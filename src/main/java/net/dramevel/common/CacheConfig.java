package net.dramevel.common;

import android.content.Context;

import java.io.File;

public class CacheConfig {

    /**
     * The app's cache directory: the external one when there is one, else the internal one. It is
     * made again if it was deleted.
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
