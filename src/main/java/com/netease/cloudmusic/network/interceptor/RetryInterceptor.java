/*
 * Re-sends failed requests tagged with a BaseRequest, with shorter timeouts on each retry.
 * intercept passes through requests handled by Cronet, requests whose BaseRequest disables retry,
 * and untagged requests. Otherwise it loops, proceeding with timeouts derived from the
 * BaseRequest's total timeout and the counter read from it. On an IOException it stops once the
 * counter reaches 3. It falls back from https to http on connect or timeout errors for eligible
 * hosts, retries unchanged on timeouts or EOF causes, and rethrows anything else. Each response
 * obtained is reported to HttpsToHttpMonitor.
 */
package com.netease.cloudmusic.network.interceptor;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app2.NetworkFacade;
import com.netease.cloudmusic.network.cronet.CronetHelper;
import net.rentarex.BaseRequest;
import network2.HttpsToHttpMonitor;
import network2.NetLog;
import network2.RetryUtils;
import proxy.config.ProxyConfigLoader;

public class RetryInterceptor implements Interceptor {

    /**
     * All four guards must pass: known host, https URL, fallback not disabled on the request, and
     * isTelecomSpType false. Only then do connection failures and socket timeouts allow the
     * downgrade.
     */
    private boolean canFallbackToHttp(BaseRequest request, IOException ex, HttpUrl httpUrl) {
        String host = httpUrl.host();
        if (!NetworkFacade.getInstance().getDomainConfig().isKnownDomain(host)) {
            return false;
        }

        if (!httpUrl.isHttps()) {
            return false;
        }

        if (request.isHttpFallbackDisabled()) {
            return false;
        }

        if (ProxyConfigLoader.isTelecomSpType()) {
            return false;
        }

        if (ex instanceof ConnectException) {
            return true;
        }
        if (ex instanceof SocketTimeoutException) {
            return true;
        }

        return false;
    }

    /**
     * Tagged requests follow their BaseRequest's retry flag. Untagged ones fall back to the
     * known-domain check, though intercept still passes every untagged request through.
     */
    private boolean shouldRetry(Request request) {
        if (request.tag() instanceof BaseRequest) {
            return ((BaseRequest)request.tag()).isRetryEnabled();
        }

        HttpUrl httpUrl = request.url();
        return NetworkFacade.getInstance().getDomainConfig().isKnownDomain(httpUrl.host());
    }

    private boolean isTransientError(IOException ex, HttpUrl httpUrl) {
        // An EOF cause or a socket timeout counts as transient.
        if (ex.getCause() instanceof EOFException) {
            return true;
        }

        if (ex instanceof SocketTimeoutException) {
            return true;
        }

        return false;
    }

    //上报https->http的情况
    private void reportResult(Response response, boolean isHttps, Request request) {
        // isHttps is the scheme of the first attempt. A request that succeeded after falling back
        // to http is therefore reported with isHttps true against its http URL.
        HttpsToHttpMonitor
                .getInstance()
                .recordIfHttpsToHttp(isHttps, response.isSuccessful(), request.url());
    }

    /**
     * Example: with baseTimeout 10000 ms, counter 1 gives max(5000, 2000) = 5000 ms and counter 2
     * gives max(3333, 2000) = 3333 ms. A counter of 0 keeps the chain's own timeouts. The 2000 ms
     * floor applies to read, write and connect alike.
     */
    private Chain applyRetryTimeout(int currentRetryNum, int baseTimeout, Chain chain) {
        if (currentRetryNum >= 1) {
            int time = Math.max(baseTimeout / (currentRetryNum + 1), 2000);
            NetLog.debugWithTag("RetryRequest", "CloudMusicRetryInterceptor retry count:" + currentRetryNum + " timeout:" + time);
            return chain.withReadTimeout(time, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(time, TimeUnit.MILLISECONDS)
                    .withConnectTimeout(time, TimeUnit.MILLISECONDS);
        }
        return chain;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (CronetHelper.INSTANCE.shouldUseCronet(request)) {
            return chain.proceed(request);
        }

        boolean isNeedSkipFlag = !shouldRetry(request);
        if (isNeedSkipFlag) {
            return chain.proceed(request);
        }

        BaseRequest baseRequest = request.tag() instanceof BaseRequest ? (BaseRequest) request.tag() : null;
        if (baseRequest == null) {
            return chain.proceed(request);
        }

        HttpUrl httpUrl = request.url();
        boolean isHttps = httpUrl.isHttps();
        Response response = null;
        int baseTimeout = baseRequest.getTimeout(); //总的超时时间获取

        while (true) {
            Request originRequest = request;
            // Read fresh on each pass; nextCounter below advances it before the next pass.
            int currentRetryNum = baseRequest.getCounter();
            try {
                Chain retryChain = applyRetryTimeout(currentRetryNum, baseTimeout, chain);
                if (response != null) {
                    response.close();
                }
                response = retryChain.proceed(request);
                reportResult(response, isHttps, request);
                return response;
            } catch (IOException ex) {
                ex.printStackTrace();
                // A counter of 3 or more stops retrying and rethrows the last exception.
                if (currentRetryNum >= 3) {
                    NetLog.debugWithTag("RetryRequest",
                            "failto retry httpurl:" + httpUrl + ", retry count:"
                                    + currentRetryNum + ", msg:" + ex.toString() + ", stop retry");
                    throw ex;
                }

                NetLog.debugWithTag("RetryRequest",
                        "check to retry httpurl: " + httpUrl + ", retry count:"
                                + currentRetryNum + ", IOException:" + ex.toString());

                // Advanced before any retry is built, whichever branch follows. An exception
                // thrown from the final else still leaves it advanced.
                baseRequest.nextCounter();

                // httpUrl is reassigned, so after a fallback later passes test the http URL and
                // canFallbackToHttp returns false for them.
                if (canFallbackToHttp(baseRequest, ex, httpUrl)){
                    if (httpUrl.isHttps()) {
                        httpUrl = httpUrl.newBuilder().scheme("http").build();
                        NetLog.debugWithTag("RetryRequest", "httpsFallbackStrategy forcehttps failed, new httpurl: " + httpUrl);
                    }
                    NetLog.debugWithTag("CloudMusic_Https", "revert exception:" + ex.toString() + ", >>>>>host domain:" + httpUrl);
                    // The retry is built from the current request with only the URL replaced, and
                    // RetryUtils attaches the exception and counter value.
                    request = RetryUtils.buildRetryRequestWithError(request.newBuilder().url(httpUrl), "HTTPS_TO_HTTP_RETRY_" + ex.toString(), currentRetryNum, ex);
                } else if (isTransientError(ex, httpUrl)) {
                    NetLog.debugWithTag("RetryRequest", "retryStrategy, new httpurl: " + httpUrl);
                    // Fallback is checked first, so a socket timeout on an eligible https request
                    // downgrades instead of retrying on https. Otherwise the same URL is re-sent.
                    request = RetryUtils.buildRetryRequestWithError(originRequest.newBuilder(), "SOCKET_TIMEOUT_RETRY_" + ex.toString(), currentRetryNum, ex);
                } else {
                    // Other IOExceptions end the loop, for example a refused connection on a host
                    // not eligible for fallback.
                    throw ex;
                }
            }

        }
    }
}
