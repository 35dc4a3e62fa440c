/*
 * Exposes the response body as a raw InputStream without checking the status code or buffering; a
 * single shared instance comes from the lazily loaded holder class.
 */
package app.download4;

import java.io.InputStream;

import okhttp3.Response;

import net.rentarex.BaseRequest;

public class StreamParser implements ResponseParser<InputStream> {

    public static StreamParser getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public InputStream parse(BaseRequest request, Response response) {
        // Caller should close the stream when it done with it
        return response.body().byteStream();
    }

    private static class InstanceHolder {
        private static StreamParser INSTANCE = new StreamParser();

        static StreamParser getInstance() {
            return INSTANCE;
        }
    }
}
