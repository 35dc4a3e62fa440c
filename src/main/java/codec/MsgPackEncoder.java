/*
 * Serialises an org.json JSONObject into MessagePack bytes through a MsgPackWriter. writeMap and
 * writeArray write a header with the element count, then write each element through writeValue.
 * writeValue picks a writer call by the value's Java type and recurses for nested objects and
 * arrays.
 */
package codec;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPackEncoder {
    private static void writeArray(MsgPackWriter writer, JSONArray jsonArray) throws JSONException {
        int len = jsonArray.length();
        writer.writeArrayHeader(len);
        if (len == 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            writeValue(writer, jsonArray.get(i));
        }
    }

    private static void writeMap(MsgPackWriter writer, JSONObject jsonObject) throws JSONException {
        int size = jsonObject.length();
        // The header count comes from length() before the keys are iterated. The number of
        // key/value pairs written must equal it for a reader to stay in step.
        writer.writeMapHeader(size);
        if (size == 0) {
            return;
        }
        Iterator<String> names = jsonObject.keys();
        while (names.hasNext()) {
            String name = names.next();
            writer.writeString(name);
            writeValue(writer, jsonObject.get(name));
        }
    }

    /**
     * The top level is always a map. After an exception, null is returned.
     */
    public static byte[] encode(JSONObject jsonObject) {
        // A fresh writer per call keeps each result separate. A null argument fails inside
        // writeMap with a runtime exception, so it also yields null.
        MsgPackWriter writer = new MsgPackWriter();
        // 防止抛出运行时异常导致的闪退
        try {
            writeMap(writer, jsonObject);
        } catch (JSONException|RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return writer.toByteArray();
    }

    private static void writeValue(MsgPackWriter writer, Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            writer.writeNil();
        } else if (value instanceof Boolean) {
            writer.writeBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            writer.writeInt((Integer) value);
        } else if (value instanceof Long) {
            writer.writeLong((Long) value);
        } else if (value instanceof Float) {
            // Floats are widened and always written as 9-byte doubles, never in a 4-byte form.
            writer.writeDouble((double) ((Float) value).floatValue());
        } else if (value instanceof Double) {
            writer.writeDouble((Double) value);
        } else if (value instanceof String) {
            writer.writeString((String) value);
        } else if (value instanceof JSONObject) {
            writeMap(writer, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            writeArray(writer, (JSONArray) value);
        } else {
            // Any other type, such as a plain Java object put into the JSON, is written as its
            // toString text with a warning. Decoding it gives back a string.
            writer.writeString(value.toString());
            Log.w("MsgPackUtils", "Invalid value type of JSONObject");
        }
    }
}
