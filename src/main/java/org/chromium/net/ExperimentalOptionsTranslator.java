package org.chromium.net;

import org.json.JSONException;
import org.json.JSONObject;

final class ExperimentalOptionsTranslator {

    /** A patching interface to modify JSON object in place. */
    @FunctionalInterface
    public interface JsonPatch {
        void a(JSONObject json);
    }

    /** Returns the child object stored under the key, creating and adding an empty one if absent. */
    public static JSONObject a(String key, JSONObject json) {
        // A key holding a non-object value is replaced too, since optJSONObject returns null for
        // it as well as for a missing key.
        JSONObject child = json.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            try {
                json.put(key, child);
            } catch (JSONException je) {
                // Rethrown unchecked so callers need not handle JSONException.
                throw new IllegalArgumentException(
                        "Failed adding a default object for key [" + key + "]", je);
            }
        }
        return child;
    }
}
