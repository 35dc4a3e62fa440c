/*
 * Turns a MessagePack byte array into an org.json JSONObject. decode checks that the first value
 * is a map; readMap then reads each key and hands the value to readMapEntry. readMapEntry recurses
 * into readMap or readArray for nested maps and arrays, and readArray repeats the same per-format
 * handling for elements. All reading goes through one MessageUnpacker shared down the recursion,
 * so values are consumed strictly in order. Unknown formats and extension types throw
 * MsgPackException, and decode catches it.
 */
package codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPackDecoder {
    /**
     * Appends exactly as many values as the header announces. continue and break both move on to
     * the next element, since break only leaves the switch.
     */
    private static void readArray(MessageUnpacker unpacker, JSONArray array) throws JSONException {
        int length = unpacker.readArrayHeader();
        for (int i = 0; i < length; i++) {
            int format = unpacker.peekFormat();
            switch (format) {
                case 1:
                    // Format 1 is stored as JSONObject.NULL after skip consumes it, so the next
                    // element is read from the right place.
                    unpacker.skip();
                    array.put(JSONObject.NULL);
                    continue;
                case 2:
                    array.put(unpacker.readBoolean());
                    continue;
                case 3:
                    long number = unpacker.readInteger();
                    // Values that fit in an int are narrowed, so the JSON holds an Integer. For
                    // example, 5000000000 lies above Integer.MAX_VALUE and is kept as a Long.
                    if (Integer.MIN_VALUE <= number && number <= Integer.MAX_VALUE) {
                        array.put((int) number);
                        break;
                    } else {
                        array.put(number);
                        break;
                    }
                case 4:
                    array.put(unpacker.readNumberAsDouble());
                    break;
                case 5:
                    array.put(unpacker.readStr(false));
                    break;
                case 7:
                    JSONArray subArray = new JSONArray();
                    readArray(unpacker, subArray);
                    array.put(subArray);
                    continue;
                case 8:
                    JSONObject subObject = new JSONObject();
                    readMap(unpacker, subObject);
                    array.put(subObject);
                    continue;
                case 9:
                    // Only extension types 1 and 2 are read as strings. Any other type throws and
                    // aborts the whole decode.
                    ExtHeader header = unpacker.readBinHeader();
                    if (header.type == (byte) 1 || header.type == (byte) 2) {
                        array.put(unpacker.readStringValue(header, false));
                        break;
                    } else {
                        throw new MsgPackException("Unsupported ext type " + header.type);
                    }
                default:
                    throw new MsgPackException("Unsupported type " + format);
            }
        }
    }

    public static JSONObject decode(byte[] data) {
        MessageUnpacker unpacker = new MessageUnpacker(data);
        // Returns null, not an empty object, when the top-level value is not a map. Callers can
        // therefore tell a wrong payload from an empty map.
        if (unpacker.peekFormat() != 8) {
            return null;
        }
        JSONObject result = new JSONObject();
        // 防止崩溃
        try {
            readMap(unpacker, result);
        } catch (JSONException|RuntimeException e) {
            // On a JSON or runtime failure the object is still returned. It holds every entry read
            // before the failure, so a truncated payload yields a partial result instead of null.
            e.printStackTrace();
        }
        return result;
    }

    private static void readMap(MessageUnpacker unpacker, JSONObject object) throws JSONException {
        // Each key must be a string (format 5) or an extension of type 1 or 2; any other key
        // format throws.
        int cnt = unpacker.readCollectionSize();
        for (int i = 0; i < cnt; i++) {
            String name;
            int format = unpacker.peekFormat();
            if (format == 5) {
                name = unpacker.readStr(true);
            } else if (format != 9) {
                throw new MsgPackException("Invalid map name type " + format);
            } else {
                ExtHeader header = unpacker.readBinHeader();
                if (header.type == (byte) 1 || header.type == (byte) 2) {
                    name = unpacker.readStringValue(header, true);
                } else {
                    throw new MsgPackException("Unsupported ext type " + header.type);
                }
            }
            // Duplicate keys follow JSONObject.put, so a later value replaces an earlier one.
            readMapEntry(unpacker, object, name);
        }
    }

    private static void readMapEntry(MessageUnpacker unpacker, JSONObject object, String name)
            throws JSONException {
        // Same dispatch as readArray, but each branch stores the value under name and returns.
        // Format codes without a case, such as 6, reach default and throw.
        int format = unpacker.peekFormat();
        switch (format) {
            case 1:
                unpacker.skip();
                object.put(name, JSONObject.NULL);
                return;
            case 2:
                object.put(name, unpacker.readBoolean());
                return;
            case 3:
                long number = unpacker.readInteger();
                if (Integer.MIN_VALUE <= number && number <= Integer.MAX_VALUE) {
                    object.put(name, (int) number);
                    return;
                } else {
                    object.put(name, number);
                    return;
                }
            case 4:
                object.put(name, unpacker.readNumberAsDouble());
                return;
            case 5:
                object.put(name, unpacker.readStr(false));
                return;
            case 7:
                JSONArray array = new JSONArray();
                readArray(unpacker, array);
                object.put(name, array);
                return;
            case 8:
                JSONObject subObject = new JSONObject();
                readMap(unpacker, subObject);
                object.put(name, subObject);
                return;
            case 9:
                ExtHeader header = unpacker.readBinHeader();
                if (header.type == (byte) 1 || header.type == (byte) 2) {
                    object.put(name, unpacker.readStringValue(header, false));
                    return;
                } else {
                    throw new MsgPackException("Unsupported ext type " + header.type);
                }
            default:
                throw new MsgPackException("Unsupported type " + format);
        }
    }
}
