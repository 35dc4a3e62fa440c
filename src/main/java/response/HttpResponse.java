package response;

import androidx.annotation.Nullable;

import java.io.IOException;

import app.download4.ResponseParser;
import app.network.error.BaseCheckedException;
import net.rentarex.BaseRequest;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The response of a request, with its body turned into data by the request's parser
 * (BaseRequest.getListener) on the first getData call. Without a parser the data is null and the
 * body is left to the caller.
 */
public class HttpResponse<T> {

    private final Response rawResponse;
    @Nullable
    private final BaseRequest<?> request;
    private boolean parsed;
    private T data;

    private HttpResponse(Response rawResponse, @Nullable BaseRequest<?> request) {
        this.rawResponse = rawResponse;
        this.request = request;
    }

    public static <T> HttpResponse<T> from(Response response, BaseRequest<?> request) {
        return new HttpResponse<>(response, request);
    }

    /**
     * The response of a request seen by an interceptor, whose body must stay unread.
     */
    public static <T> HttpResponse<T> wrap(Response response, BaseRequest<?> request) {
        return new HttpResponse<>(response, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized T getData() throws IOException, BaseCheckedException {
        if (!parsed) {
            ResponseParser<?> parser = request != null ? request.getListener() : null;
            if (parser != null) {
                data = (T) parser.parse(request, rawResponse);
            }
            parsed = true;
        }
        return data;
    }

    public Response getRawResponse() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.code();
    }

    public int getCode() {
        return rawResponse.code();
    }

    public int getStatusCode() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.message();
    }

    public ResponseBody body() {
        return rawResponse.body();
    }

    public ResponseBody getBody() {
        return rawResponse.body();
    }

    @Nullable
    public String getContentType() {
        return rawResponse.header("Content-Type");
    }

    public boolean hasHeader(String name) {
        return rawResponse.header(name) != null;
    }

    /**
     * The trace id the server gave the request (X-TraceId), null when it gave none.
     */
    @Nullable
    public String getTraceId() {
        return rawResponse.header("X-TraceId");
    }
}
