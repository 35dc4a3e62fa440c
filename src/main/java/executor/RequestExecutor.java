package executor;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.download4.ResponseParser;
import app.net.callback.EmptyCallback;
import app.net.callback.ResponseCallback;
import app2.NetworkFacade;
import net.rentarex.BaseRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs a request asynchronously and reports to a ResponseCallback: onStart before the call, then
 * onCallFailure when no response came, onResponseFailure when the response is not valid for the
 * callback or cannot be parsed, else onBackgroundSuccess on the network thread followed by
 * onSuccess on the main thread. The body is parsed by the request's parser, or by the callback
 * when it is a parser itself.
 */
public class RequestExecutor<T> {

    private final BaseRequest<?> request;

    public RequestExecutor(BaseRequest<?> request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void enqueue(ResponseCallback<T> callback) {
        final ResponseCallback<T> target = callback != null ? callback : new EmptyCallback<T>();
        target.onStart(request);
        final Call call;
        try {
            call = request.buildCall();
        } catch (RuntimeException e) {
            target.onCallFailure(null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                target.onCallFailure(call, e);
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull final Response response) {
                if (!target.isValidResponse(response)) {
                    response.close();
                    target.onResponseFailure(call, response, new IOException("invalid response: " + response.code()));
                    return;
                }
                final T data;
                try {
                    ResponseParser<?> parser = request.getListener();
                    if (parser == null && target instanceof ResponseParser) {
                        parser = (ResponseParser<?>) target;
                    }
                    data = parser != null ? (T) parser.parse(request, response) : null;
                } catch (Exception e) {
                    response.close();
                    target.onResponseFailure(call, response, e);
                    return;
                }
                target.onBackgroundSuccess(data, call, response);
                NetworkFacade facade = NetworkFacade.getInstance();
                Runnable success = new Runnable() {
                    @Override
                    public void run() {
                        target.onSuccess(data, call, response);
                    }
                };
                if (facade != null) {
                    facade.post(success);
                } else {
                    success.run();
                }
            }
        });
    }
}
