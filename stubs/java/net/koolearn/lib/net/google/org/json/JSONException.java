// Stand-in for the koolearn network library's bundled JSON error (net.koolearn.lib.net.google.org.json.JSONException).
package net.koolearn.lib.net.google.org.json;

public class JSONException extends Exception {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
