// Stand-in for the koolearn network library's bundled JSON object (net.koolearn.lib.net.google.org.json.JSONObject); delegates to org.json.
package net.koolearn.lib.net.google.org.json;

public class JSONObject {

    private final org.json.JSONObject mObject;

    public JSONObject(String json) throws JSONException {
        try {
            mObject = new org.json.JSONObject(json);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** The value under name as a string (a nested object as its JSON text); throws if it is missing. */
    public String getString(String name) throws JSONException {
        try {
            return mObject.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
