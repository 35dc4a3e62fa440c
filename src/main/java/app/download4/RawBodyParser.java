/*
 * Hands back the response body unread, with no status check, leaving reading and closing to the
 * caller; one shared instance is reached through getInstance.
 */
package app.download4;

import okhttp3.Response;
import okhttp3.ResponseBody;

import net.rentarex.BaseRequest;

public class RawBodyParser implements ResponseParser<ResponseBody> {

    public static RawBodyParser getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public ResponseBody parse(BaseRequest request, Response response) {
        return response.body();
    }

    private static class InstanceHolder {
        private static RawBodyParser INSTANCE = new RawBodyParser();

        static RawBodyParser getInstance() {
            return INSTANCE;
        }
    }
}
