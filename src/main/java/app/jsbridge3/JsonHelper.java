/*
 * Reads a JSON string field, treating a missing key or JSON null as null instead of "" or "null".
 */
package app.jsbridge3;

import org.json.JSONObject;

class JsonHelper {

    public static String optStringOrNull(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key, "");
    }
}
