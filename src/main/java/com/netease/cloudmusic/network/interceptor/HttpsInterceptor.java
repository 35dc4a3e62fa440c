/*
 * Upgrades plain-http requests to https when shouldUseHttps allows the host. shouldUseHttps
 * checks, in order: empty host, the known-domain list, the https failure count in
 * HttpsToHttpMonitor, then a debug setting in debuggable builds or the aosApiHttps A/B group
 * otherwise.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;

import com.netease.cloudmusic.abtest2.IABTestManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app2.HttpsSettings;
import app2.NetworkFacade;
import app.util4.AppUtils;
import network2.HttpsToHttpMonitor;
import network2.NetLog;
import app.ServiceFacade;

public class HttpsInterceptor implements Interceptor {

    /**
     * Once HttpsToHttpMonitor reports too many https failures for a host, that host stays on http
     * whatever the debug setting or A/B group say.
     */
    public static boolean shouldUseHttps(String host) {
        // 开关检查
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (!NetworkFacade.getInstance().getDomainConfig().isKnownDomain(host)) {
            NetLog.debugWithTag("CloudMusicHttpsInterceptor", "not match host:" + host);
            return false;
        }
        boolean isOverMaxHttpsFailCount = HttpsToHttpMonitor.getInstance().isOverMaxCount(host);
        NetLog.debugWithTag("CloudMusicHttpsInterceptor", "isOverMaxHttpsFailCount:" + isOverMaxHttpsFailCount);
        if (isOverMaxHttpsFailCount) {
            return false;
        }
        if (AppUtils.isDebuggable()) {
            boolean isEnableHttps = HttpsSettings.isApiHttpsEnabled();
            NetLog.debugWithTag("CloudMusicHttpsInterceptor", "getAPIHttpsEnable:" + isEnableHttps);
            return isEnableHttps;
        }

        IABTestManager manager = ServiceFacade.getService(IABTestManager.class);
        if (manager == null) {
            // Without the A/B service the request stays on http.
            return false;
        }
        return manager.checkBelongGroupT("aosApiHttps", true);
    }

    /**
     * Sends a plain-http request to the API host over https when shouldUseHttps allows it.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.isHttps() || !shouldUseHttps(url.host())) {
            return chain.proceed(request);
        }
        HttpUrl httpsUrl = url.newBuilder().scheme("https").port(url.port() == 80 ? 443 : url.port()).build();
        return chain.proceed(request.newBuilder().url(httpsUrl).build());
    }
}
