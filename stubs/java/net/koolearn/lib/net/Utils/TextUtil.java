// Stand-in for the koolearn network library's text helper (net.koolearn.lib.net.Utils.TextUtil).
package net.koolearn.lib.net.Utils;

public class TextUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
