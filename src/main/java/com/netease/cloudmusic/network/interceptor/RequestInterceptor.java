package com.netease.cloudmusic.network.interceptor;

import java.io.IOException;
import java.util.Map;

import app2.AbsNetworkConfig;
import app2.NetworkFacade;
import http.HttpHeaders2;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The first interceptor of the app's client: gives every request the network config's common
 * headers (the User-Agent among them) that it does not carry yet, so plain requests on the shared
 * client identify the app as the request types and Retrofit calls do.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetworkFacade facade = NetworkFacade.getInstance();
        AbsNetworkConfig config = facade != null ? facade.getConfig() : null;
        HttpHeaders2 headers = config != null ? config.getCommonHeaders() : null;
        if (headers == null || headers.headers == null || headers.headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = null;
        for (Map.Entry<String, String> entry : headers.headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || request.header(entry.getKey()) != null) {
                continue;
            }
            if (builder == null) {
                builder = request.newBuilder();
            }
            builder.header(entry.getKey(), HttpHeaders2.encodeUnicode(entry.getValue()));
        }
        return chain.proceed(builder != null ? builder.build() : request);
    }
}
