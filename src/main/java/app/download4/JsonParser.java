/*
 * Parses a response body as a JSONObject, reusing StringParser so failed or null responses throw
 * its CodedException before any JSON work. An empty body yields null, and malformed text is
 * rethrown as ExtendedCheckedException with the parser's message.
 */
package app.download4;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import net.rentarex.BaseRequest;

import app.network.error.ExtendedCheckedException;

public class JsonParser implements ResponseParser<JSONObject> {

    private final StringParser stringParser = StringParser.getInstance();

    public static JsonParser getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public JSONObject parse(BaseRequest request, Response response) throws IOException, ExtendedCheckedException {
        String json = stringParser.parse(request, response);

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ExtendedCheckedException(e.getMessage());
        }
    }

    /**
     * The holder class defers creating the shared instance until getInstance first runs; class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static JsonParser INSTANCE = new JsonParser();

        static JsonParser getInstance() {
            return INSTANCE;
        }
    }
}
