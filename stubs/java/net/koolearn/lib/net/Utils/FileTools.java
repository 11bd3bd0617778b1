// Stand-in for the koolearn network library's file helper (net.koolearn.lib.net.Utils.FileTools).
package net.koolearn.lib.net.Utils;

import java.io.File;

public class FileTools {

    /** Deletes dir and everything under it; true when nothing is left. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
