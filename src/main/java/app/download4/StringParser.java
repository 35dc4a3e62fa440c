/*
 * Reads a successful response fully and decodes it as text with the charset CharsetUtils derives
 * from the body. A null or non-2xx response throws CodedException carrying the message APIRequest
 * gives for its status code.
 */
package app.download4;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;

import net.rentarex.APIRequest;
import net.rentarex.BaseRequest;

import app.network.error.CodedException;
import network2.CharsetUtils;

public class StringParser implements ResponseParser<String> {

    public static StringParser getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public String parse(BaseRequest request, Response response) throws IOException {

        if (response == null || !response.isSuccessful()) {
            // A null response has no code, so its message is looked up with status -100.
            String error = APIRequest.getErrorMessage(response != null ? response.code() : -100);
            throw new CodedException(1, error);
        }

        if (response.body() == null) {
            throw new CodedException(1, "Empty response body");
        }

        ResponseBody result = response.body();
        // bytes() loads the whole body at once, so very large bodies are held in memory.
        byte[] data = result.bytes();
        Charset charset = CharsetUtils.getCharset(result);

        return new String(data, charset);
    }

    private static class InstanceHolder {
        private static StringParser INSTANCE = new StringParser();

        static StringParser getInstance() {
            return INSTANCE;
        }
    }
}
