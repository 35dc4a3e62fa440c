/*
 * Checks responses to CDN requests for signs of hijacking and for HTTP 403, and re-sends the
 * request when either appears. intercept reads the CDNRequest carried as the OkHttp request tag,
 * proceeds once, then hands the response to handleCdnResponse. handleCdnResponse calls itself on
 * each retried response with a higher retry number. When hijack checking is on, a response counts
 * as hijacked if CDN headers are missing, a 302 is treated as illegal, or a ranged request gets
 * 200. It is then re-sent over https, or an IoFailureException is thrown once the CDNRequest
 * reports a retry. A 403 gets one attempt at the refresh URL the CDNRequest supplies.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.monitor.Monitor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.network.error.IoFailureException;
import app.util4.AppUtils;
import net.rentarex.CDNRequest;
import network2.NetLog;
import network2.RetryUtils;
import response.HttpResponse;
import app.ServiceFacade;

/**
 * 处理CDN请求的回包
 */
public class CdnInterceptor implements Interceptor {

    /**
     * Returns true without looking at any header unless the forceCheckCdnHeader config flag is on
     * (default false). With the flag on, cdn-source, cdn-user-ip and cdn-ip must all be present,
     * so missing any one counts as lacking CDN headers.
     */
    private boolean hasCdnHeader(@NonNull HttpResponse response, CDNRequest nacRequest) {
        return !isFeatureEnabled(false, "network#forceCheckCdnHeader") || (response.hasHeader("cdn-source")
                && response.hasHeader("cdn-user-ip") && response.hasHeader("cdn-ip"));
    }

    private boolean isHttpForbidden(@NonNull Response response) {
        return response.code() == 403;
    }

    /**
     * With the forceCheckRedirect flag off, which is the default, a redirect is never treated as a
     * hijack. With it on, any 302 is.
     */
    private boolean isIllegalRedirect(@NonNull Response response, CDNRequest nacRequest) {
        //302重定向只有在需要检查cdnHeader头的情况下才进行检查
        return isFeatureEnabled(false, "network#forceCheckRedirect") && response.code() == 302;
    }

    /**
     * Flags a 200 reply to a request that sent a Range header, where HTTP would give 206 for a
     * served range. This check is gated by the forceCheckCdnRange flag, default false.
     */
    private boolean isRangeButCode200(@NonNull Response response, CDNRequest nacRequest) {
        return isFeatureEnabled(false, "network#forceCheckCdnRange") && response.code() == 200
                && nacRequest.getHeaders().getValue("Range") != null;
    }

    /**
     * When no ICustomConfig service is registered, defaultValue is returned. Every caller here
     * passes false, so all three checks stay off without the config.
     */
    private boolean isFeatureEnabled(boolean defaultValue, String key) {
        ICustomConfig config = ServiceFacade.getService(ICustomConfig.class);
        if (config != null) {
            return config.getMainAppCustomConfig(defaultValue, key);
        }
        return defaultValue;
    }

    /**
     * Only the scheme of the raw URL is changed to https. The retry is tagged with its number and
     * the CDNRequest is marked as an https retry. The old response is closed before proceeding so
     * its body and connection are released.
     */
    private Response redirectToHttpsRetry(Chain chain, Request requestRaw, @NonNull Response response, CDNRequest nacRequest, int currentRetryNum) throws IOException {
        HttpUrl httpUrl = requestRaw.url().newBuilder().scheme("https").build();
        Request.Builder requestNew = requestRaw.newBuilder().url(httpUrl);
        Request requestRetry = RetryUtils.buildRetryRequest(requestNew,
                "CDN_REDIRECT_HTTPS_RETRY", currentRetryNum);
        nacRequest.setHttpsRetry(true);
        response.close();
        return chain.proceed(requestRetry);
    }

    /**
     * Returns (whether a retry was sent, response to use). A non-empty refresh URL that differs
     * from the current URL causes the old response to be closed and the request re-sent there.
     * Otherwise the original response comes back with false.
     */
    private Pair<Boolean, Response> refreshUrlAndRetry(Chain chain, @NonNull Request requestRaw, @NonNull Response response, CDNRequest nacRequest, int currentRetryNum) throws IOException {
        boolean retryed = false;
        String newUrl = nacRequest.getRefreshUrl();
        String rawUrl = requestRaw.url().toString();
        NetLog.debugWithTag("CloudMusicCdnInterceptor", "refreshNewUrlAndRetry rawUrl：" + rawUrl
                + "， new" + "Url:" + newUrl);
        if (!TextUtils.isEmpty(newUrl) &&
                !newUrl.equals(rawUrl)) {
            // The refresh URL is used as given rather than as an https upgrade, so the https-retry
            // mark is cleared before sending.
            nacRequest.setHttpsRetry(false);
            Request.Builder requestNew = requestRaw.newBuilder().url(newUrl);
            Request requestRetry = RetryUtils.buildRetryRequest(requestNew,
                    "CDN_REFRESH_URL_RETRY", currentRetryNum);
            response.close();
            retryed = true;
            response = chain.proceed(requestRetry);
        }
        return new Pair<>(retryed, response);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request requestRaw = chain.request();

        Object requestObject = requestRaw.tag();
        CDNRequest nacRequest = requestObject instanceof CDNRequest ? (CDNRequest) requestRaw.tag() : null;
        // The request proceeds before the tag is checked, so an untagged request still gets its
        // response in release builds. Debuggable builds throw instead.
        Response response = chain.proceed(requestRaw);
        if(nacRequest == null) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("CloudMusicCdnInterceptor must have the CDNRequest");
            } else {
                //不是nacRequest直接返回
                return response;
            }
        }

        // The first attempt counts as 1, and each retry path pre-increments the count, so the
        // first retry is tagged 2.
        int currentRetryNum = 1;
        return handleCdnResponse(chain, requestRaw, response, nacRequest, currentRetryNum);
    }

    /**
     * Order matters: the hijack check runs first and may return a recursively handled https retry,
     * and only a response that passes it reaches the 403 check.
     */
    Response handleCdnResponse(Chain chain, Request requestRaw, Response response, CDNRequest nacRequest, int currentRetryNum) throws IOException {
        int responseCode = response.code();
        boolean needCheckHiJack = nacRequest.isNeedCheckHijack();
        // Computed from the response passed in, before any retry below replaces it.
        boolean isHttpForbidden = isHttpForbidden(response);

        if (needCheckHiJack) {
            HttpResponse httpResponse = HttpResponse.wrap(response, nacRequest);
            boolean hasHeaders = hasCdnHeader(httpResponse, nacRequest);
            if (!hasHeaders) {
                //后续的isHijack包含该种情况，这里单独上报缺少CDN响应头时的统计信息
                String host = requestRaw.url().host();
                String path = requestRaw.url().encodedPath();

                Monitor monitor = ServiceFacade.getService(Monitor.class);
                if (monitor != null) {
                    // response.request() is the request actually sent, so the https field reflects
                    // the sent scheme. Absent headers are reported as null.
                    monitor.logActiveReport("CDNHeaderError", 0.1, "error",
                            "cdn-source", response.header("cdn-source"),
                            "cdn-user-ip", response.header("cdn-user-ip"),
                            "cdn-ip", response.header("cdn-ip"),
                            "https" , response.request().isHttps(),
                            "host", host,
                            "path", path, "url", requestRaw.url().toString());
                }
            }
            boolean isRedirect = isIllegalRedirect(response, nacRequest);
            boolean isRangeButCode200 = isRangeButCode200(response, nacRequest);
            // Example: with forceCheckCdnHeader on, cdn-ip missing, and a 200 reply to a request
            // without Range, hasHeaders is false, so isHijack is true although the other two
            // checks are false.
            boolean isHijack = !hasHeaders || isRedirect || isRangeButCode200;
            NetLog.debugWithTag("CloudMusicCdnInterceptor", "hasCdnHeader：" + hasHeaders
                    + ", isIllegalRedirect:" + isRedirect + ", isHijack:" + isHijack
                    + ", isHttpForbidden:" + isHttpForbidden + ", isRangeButCode200:" + isRangeButCode200);

            if (isHijack) {
                // If the CDNRequest already reports a retry, the response is closed and the
                // exception carries its headers and status code instead of retrying again.
                if (nacRequest.isRetried()) {
                    response.close();
                    throw new IoFailureException("cdn isHijack？:" + response.headers().toString() + " sc:" + responseCode
                            + ", retryed:true");
                } else {
                    //第一次https请求
                    Response responseHttps = redirectToHttpsRetry(chain, requestRaw, response, nacRequest, ++currentRetryNum);
                    // The https response goes back through the full check with the incremented
                    // number, so it can still fail the hijack check or reach the 403 path.
                    return handleCdnResponse(chain, requestRaw, responseHttps, nacRequest, currentRetryNum);
                }
            }
        } else {
            NetLog.debugWithTag("CloudMusicCdnInterceptor", "needCheckHiJack："
                    + needCheckHiJack + ", isHttpForbidden:" + isHttpForbidden);
        }

        // Reached when no hijack was found or checking was skipped. A 403 gets one refresh-URL
        // retry unless the CDNRequest reports a forbidden retry already happened.
        if(isHttpForbidden) {
            if (!nacRequest.isForbiddenRetried()) {
                Pair<Boolean, Response> optResponse = refreshUrlAndRetry(chain, requestRaw, response, nacRequest, ++currentRetryNum);
                // If no refresh URL applied, the original 403 response falls through and is
                // returned.
                if (optResponse.first /*retryed*/) {
                    return handleCdnResponse(chain, requestRaw, optResponse.second, nacRequest, currentRetryNum);
                }
            } else {
                NetLog.debugWithTag("CloudMusicCdnInterceptor", "HttpForbidden again， url："
                        + requestRaw.url().toString());
            }
        }
        return response;
    }
}
