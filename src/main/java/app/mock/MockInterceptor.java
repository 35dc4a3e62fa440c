/*
 * Adds mock parameters from ScanMockConfig to each outgoing OkHttp request as headers, passes the
 * request down the chain and returns the response unchanged. Before returning, it reads two
 * response headers: a non-empty error header is URL-decoded as UTF-8, logged and shown as a toast,
 * and a mock header equal to "true" records the request's path back into ScanMockConfig.
 */
package app.mock;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import app.log2.DebugLog;
import app.util4.ToastUtils;
import experiment.ScanMockConfig;

public class MockInterceptor implements Interceptor {

    private Context context;

    public MockInterceptor(Context context) {
        this.context = context;
    }


    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {

        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder();

        // Read on every call, so a config change applies to the next request. A null map adds no
        // headers, and addHeader keeps any header of the same name already present.
        Map<String, String> mockParams = ScanMockConfig.INSTANCE.readMockParams(context);
        if (mockParams != null) {
            for (Object o : mockParams.keySet()) {
                builder.addHeader((String) o, mockParams.get(o));
            }
        }
        Request request = builder.build();
        Response proceed = chain.proceed(request);

        String mockHeader = proceed.header("experiment-mock");
        String errorHeader = proceed.header("experiment-error");

        if (!TextUtils.isEmpty(errorHeader)) {
            DebugLog.logDebug("CloudMusicMockInterceptor", "mock接口异常：" + URLDecoder.decode(errorHeader, "utf-8"));
            ToastUtils.show("mock接口异常：" + URLDecoder.decode(errorHeader, "utf-8"));
        }

        if ("true".equals(mockHeader)) {
            String path = request.url().url().getPath();
            if (!TextUtils.isEmpty(path))
                ScanMockConfig.INSTANCE.addApi(path);
        }

        return proceed;
    }


}
