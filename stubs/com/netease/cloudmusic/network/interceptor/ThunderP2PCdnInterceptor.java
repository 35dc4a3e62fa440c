// Stands in for the P2P CDN acceleration SDK's interceptor, which fetches CDN downloads through the
// SDK's peer network when it runs. Without that SDK every download goes to the CDN directly: the
// request proceeds unchanged.
package com.netease.cloudmusic.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ThunderP2PCdnInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
