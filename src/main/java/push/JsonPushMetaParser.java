/*
 * Turns a JSON push payload into a PushMeta, reading every field with opt getters so missing or
 * mistyped fields fall back to defaults instead of throwing.
 */
package push;

import com.netease.cloudmusic.push.PushMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPushMetaParser implements PushMetaParser {
    @Override
    public PushMeta parse(String rawJson) {
        JSONObject object = null;
        try {
            object = new JSONObject(rawJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushMeta meta = new PushMeta();
        if (object != null) {
            // Absent numbers become 0 and absent text becomes an empty string, so {"title":"Hi"}
            // gives pushId 0 and content "".
            meta.pushId = object.optLong("pushId");
            meta.title = object.optString("title");
            meta.content = object.optString("content");
            meta.imageUrl = object.optString("imageUrl");
            meta.resUrl = object.optString("resUrl");
            JSONArray resUrls = object.optJSONArray("resUrls");
            // resUrls is set only when the key holds an array; otherwise PushMeta keeps its own
            // default.
            if (resUrls != null) {
                String[] arr = new String[resUrls.length()];
                for (int i = 0; i < resUrls.length(); i++) {
                    arr[i] = resUrls.optString(i);
                }
                meta.resUrls = arr;
            }
            meta.timestamp = object.optLong("timestamp");
            meta.logExt = object.optString("logExt");
            meta.opType = object.optInt("opType");
            meta.ext = object.optString("ext");
        }
        return meta;
    }
}
