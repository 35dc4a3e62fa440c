/*
 * Converts a parsed JSONObject into a T, and JSONException escapes to the caller.
 */
package app.net.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {

    T parse(JSONObject result) throws JSONException;

}
