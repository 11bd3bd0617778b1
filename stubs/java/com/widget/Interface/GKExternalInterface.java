// Stand-in for the classroom SDK's external interface (com.widget.Interface.GKExternalInterface).
package com.widget.Interface;

import java.io.File;

public class GKExternalInterface {

    /** The player's own cache folder; the player screens set it when they open. */
    public static File sCacheDir;

    /** Deletes the player's cache folder, if a player has made one. */
    public static void cleanCache() {
        delete(sCacheDir);
    }

    private static void delete(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
