// The response envelope the app's converters read (com.netease.cloudmusic.network.retrofit.ApiResult
// through MoshiResponseConverterFactory / ApiResultConverter): {"code":…, "message":…, "data":…}.
// Code 200 is success (ApiResult.isSuccess accepts 200..299, the converters treat anything but 200
// as an error to report); every answer goes out with HTTP status 200, as the app's
// ApiResultCallback turns a non-2xx status into a failure that carries no code or message.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {

    public static final int OK = 200;
    /** Not logged in: the app's error handler (RetrofitFactory.createErrorHandler) opens login. */
    public static final int NOT_LOGGED_IN = 301;
    public static final int WRONG_PARAM = 400;
    public static final int NOT_FOUND = 404;
    /** Too many wrong codes for one sent code (login table: error412, SMS table: smsError412). */
    public static final int TOO_MANY_ATTEMPTS = 412;
    /** Too many codes sent to one phone today (smsError413). */
    public static final int TOO_MANY_CODES = 413;
    /** The phone is already linked to another account (error423). */
    public static final int PHONE_TAKEN = 423;
    /** Wrong or expired verification code (error635). */
    public static final int WRONG_CODE = 635;
    public static final int SERVER_ERROR = 500;

    private Api() {
    }

    /** A success envelope; a null data leaves the field out. */
    public static JSONObject ok(Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", OK);
            json.put("message", "success");
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static JSONObject error(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static JSONObject notLoggedIn() {
        return error(NOT_LOGGED_IN, "not logged in");
    }

    /** Builds an object from name/value pairs, in order. */
    static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
