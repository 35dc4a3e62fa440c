/*
 * Wraps fastjson parsing and serialization so that failures return null, an empty list or an empty
 * string instead of throwing. It also converts org.json trees into plain maps and lists. Failures
 * print their stack trace, except in toJsonStringOrNull.
 */
package app.util4;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
    /**
     * Reads the arguments as alternating keys and values. A null value skips its pair, a trailing
     * odd argument is ignored, and a null key throws from toString(). Example: ("a", 1, "b", null,
     * "c") yields {"a":1}.
     */
    public static JSONObject buildJsonObject(Object... keys) {

        JSONObject result = new JSONObject();

        for (int i = 0; i < keys.length - 1; i += 2) {
            final Object v = keys[i + 1];

            if (v != null) {

                result.put(keys[i].toString(), v);

            }
        }

        return result;
    }

    /**
     * Takes the same alternating key-value strings as buildJsonObject.
     */
    public static String buildJsonString(String... keys) {

        return JsonUtils.buildJsonObject(keys).toString();
    }

	/**
	 * Reads the file's whole text and parses it; any exception, from reading or from parsing,
	 * yields null.
	 */
	public static <T> T parseDecodedObject(Class<T> cls, String decodedFilePath) {
			try {
				String jsonString = FileUtils2.readFileToString(decodedFilePath);
                return JSON.parseObject(jsonString, cls);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}

    public static <T> T parseObjectWithType(TypeReference<T> reference, String jsonString) {
        try {
            return JSON.parseObject(jsonString, reference);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	public static <T> T parseObject(Class<T> cls, String jsonString) {
		try {
			return JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Recursively converts nested objects and arrays. Other values, including the JSONObject.NULL
     * sentinel, are stored as opt returns them.
     */
    private static List toJavaList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i) != null) {
                results.add(toJavaMap(jsonArray.optJSONObject(i)));
            } else if (jsonArray.optJSONArray(i) != null) {
                results.add(toJavaList(jsonArray.optJSONArray(i)));
            } else {
                results.add(jsonArray.opt(i));
            }
        }
        return results;
    }

    /**
     * Works like toJavaList for objects; keys are visited in iterator order, but the HashMap keeps
     * no order.
     */
    public static Map toJavaMap(org.json.JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Map<String, Object> results = new HashMap<>();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (jsonObject.optJSONObject(key) != null) {
                results.put(key, toJavaMap(jsonObject.optJSONObject(key)));
            } else if (jsonObject.optJSONArray(key) != null) {
                results.put(key, toJavaList(jsonObject.optJSONArray(key)));
            } else {
                results.put(key, jsonObject.opt(key));
            }
        }
        return results;
    }

	/**
	 * Null, empty or malformed input gives a new empty list, never null.
	 */
	public static ArrayList<String> parseStringList(String jsonString) {
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONArray jsonArray = new JSONArray(jsonString);
				return toStringList(jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<String>();
	}

    /**
     * Only an exception triggers the empty-list fallback; whatever parseArray returns, including
     * null, is passed through.
     */
    public static <T> List<T> parseObjectList(String jsonString, Class<T> clz) {
        List<T> listObjects = null;
        try {
            listObjects = JSON.parseArray(jsonString, clz);
            return listObjects;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    /**
     * Null input gives an empty list; if getString throws at some index, the strings collected so
     * far are returned.
     */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> result = new ArrayList<>();
        if (array != null) {
            try {
                int length = array.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        result.add(array.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static <T> T parseObjectSafely(Class<T> cls, String jsonString) {
        try {
            return JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string on failure, unlike toJsonStringOrNull, which returns null and prints
     * nothing.
     */
    public static String toJsonString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toJsonStringOrNull(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }
}
