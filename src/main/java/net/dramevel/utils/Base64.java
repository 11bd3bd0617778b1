package net.dramevel.utils;

/**
 * Standard Base64 on one line, no wrapping: "abc" gives "YWJj".
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
