/*
 * Thin static wrappers over JSONObject's opt methods. getString checks has first, so a missing key
 * returns the given default.
 */
package app.util.json;

import org.json.JSONObject;

/**
 * Reads JSON values with a fallback: a missing key, or a value of another type, gives the default.
 */
public class JsonUtils {
    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return json.has(key) ? json.optString(key, def) : def;
    }
}
