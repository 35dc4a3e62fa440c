/*
 * Sends one GET request for an HTTP-based DNS lookup and turns the reply into an HttpDnsResult.
 * doHttpWithGet removes header entries whose key or value is null, sends the request through the
 * BaseRequest machinery, unzips the body when both request and response name gzip, and copies the
 * body, status and headers into the result. An unknown host yields a result with code -2, while
 * other caught failures leave the result null. A static counter allows at most two error reports
 * for the whole process. buildCall runs each call on a client copied from the shared one, with no
 * proxy, no cookies and a DNS-specific hostname verifier.
 */
package net.rentarex;

import app.network.error.BaseCheckedException;
import app.util4.AppUtils;
import base.BaseRequest;
import com.netease.cloudmusic.core.statistic.IStatistic;
import app2.RequestFactory;
import dns.HttpDnsResult;
import http.HttpHeaders;
import network2.NetLog;
import response.HttpResponse;
import app.ServiceFacade;
import ssl.SslConfig;
import verifier.DnsHostnameVerifier;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.GzipSource;
import okio.Okio;

public final class HttpDnsGetRequest extends BaseRequest<HttpDnsGetRequest> {

    /**
     * Counts error reports sent so far; once it reaches 2, later failures are no longer reported.
     */
    private static int errorLogCount = 0;

    private HttpDnsGetRequest(String url) {
        // For an unparseable URL, HttpUrl.parse returns null and this throws; the catch-all below
        // absorbs it while innerRequest is still null.
        super(url, HttpUrl.parse(url).host(), "NocHttpDnsRequest");
    }

    public static final HttpDnsResult doHttpWithGet(String url, Map<String, String> headerMap) {
        HttpResponse httpResponse = null;
        Throwable throwable = null;
        HttpDnsResult httpDnsResult = null;
        BaseRequest<HttpDnsGetRequest> innerRequest = null;
        NetLog.debugWithTag("CloudMusicDns_Get", "url: " + url);
        NetLog.debugWithTag("CloudMusicDns_Get", "header: " + (null == headerMap ? " no header" : headerMap.toString()));
        // The header map must be non-null and must allow removal, since entries are dropped
        // through the iterator, which avoids a ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> headerIterator = headerMap.entrySet().iterator();
        while (headerIterator.hasNext()) {
            Map.Entry<String, String> entry = headerIterator.next();
            if (null == entry.getKey() || null == entry.getValue()) {
                NetLog.debugWithTag("CloudMusicDns_Get", "entry: " + entry.toString());
                headerIterator.remove();
                // This runs before the try block, so in debuggable builds the exception reaches
                // the caller and no request is sent.
                if (AppUtils.isDebuggable()) {
                    throw new RuntimeException("doHttpWithGet header:" + entry.toString());
                }
            }
        }
        try {
            innerRequest = new HttpDnsGetRequest(url);
            innerRequest.setHeaders(new HttpHeaders(headerMap));
            httpResponse = innerRequest.call();
            ResponseBody responseBody = httpResponse.body();
            // Gzip was requested explicitly, so the response has to be decompressed here
            if ("gzip".equalsIgnoreCase(headerMap.get("Accept-Encoding"))) {
                if ("gzip".equalsIgnoreCase(httpResponse.headers().get("Content-Encoding"))) {
                    GzipSource gzipSource = new GzipSource(responseBody.source());
                    String mediaStringType = httpResponse.rawResponse().header("Content-Type");
                    // A length of -1 marks the size as unknown, because the unzipped length can't
                    // be known in advance.
                    responseBody = ResponseBody.create(mediaStringType != null ? MediaType.parse(mediaStringType) : null, -1L, Okio.buffer(gzipSource));
                } else {
                    NetLog.debugWithTag("CloudMusicDns_Get", "gzip request but no Content-Encoding header for response");
                }
            }
            // Non-success codes such as 404 still produce a result, so callers must check getCode.
            httpDnsResult = new HttpDnsResult(url, responseBody.string(), httpResponse.code());
            httpDnsResult.setResponseHeaders(httpResponse.headers().toMultimap());
            if (AppUtils.isDebuggable()) {
                NetLog.debugWithTag("CloudMusicDns_Get", "DiagnoseInfo:\n" + ((BaseRequest) innerRequest.getTarget()).getDiagnoseInfo().toString());
            }
        } catch (UnknownHostException unknownHostException) {
            throwable = unknownHostException;
            unknownHostException.printStackTrace();
            // Only this case builds a result; every other caught exception leaves httpDnsResult
            // null.
            httpDnsResult = new HttpDnsResult(-2, unknownHostException.toString());
        } catch (IOException ioException) {
            throwable = ioException;
            ioException.printStackTrace();
        } catch (BaseCheckedException e) {
            throwable = e;
            e.printStackTrace();
        } catch (Exception e) {
            throwable = e;
            e.printStackTrace();
        } finally {
            // Any outcome other than 200 or 206 counts as an error; for example, a 404 yields a
            // result with code 404 and, if fewer than two reports have been sent, a report that
            // includes the request's diagnose info.
            if (null != innerRequest && innerRequest.getTarget() instanceof BaseRequest && (null == httpDnsResult || (httpDnsResult.getCode() != HttpURLConnection.HTTP_OK && httpDnsResult.getCode() != HttpURLConnection.HTTP_PARTIAL))) {
                if (errorLogCount < 2) {
                    errorLogCount ++;
                    ServiceFacade.getService(IStatistic.class).logDevBI("httpdns_error", "error", throwable != null ? throwable.toString() : "unknown", "log",
                            ((BaseRequest) innerRequest.getTarget()).getDiagnoseInfo().toString(), "url", url);
                }
            } else {
                // This branch has no diagnose info to send, so the log field carries whether the
                // request object was never created; a successful call also arrives here and fails
                // this re-check.
                if (errorLogCount < 2 && (null == httpDnsResult || (httpDnsResult.getCode() != HttpURLConnection.HTTP_OK && httpDnsResult.getCode() != HttpURLConnection.HTTP_PARTIAL))) {
                    errorLogCount ++;
                    ServiceFacade.getService(IStatistic.class).logDevBI("httpdns_error", "error", throwable != null ? throwable.toString() : "unknown", "log",
                            null == innerRequest, "url", url);
                }
            }

            // Closing releases the connection on both success and failure paths; the body was
            // already read into a string.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
        return httpDnsResult;
    }

    @Override
    public boolean isRetryable() {
        // A DNS lookup is attempted once only; the caller handles a failure through the null or
        // error-coded result.
        return false;
    }

    @Override
    public Call buildCall(Request request) {
        // newBuilder shares the base client's connection pool and dispatcher while changing only
        // the listed settings.
        OkHttpClient.Builder builder = RequestFactory.getNetworkFacade().getOkHttpClient().newBuilder();
        // NO_PROXY forces a direct connection, and NO_COOKIES neither sends nor stores cookies.
        builder.hostnameVerifier(new DnsHostnameVerifier(SslConfig.getInstance().getHostnameConfig())).proxy(Proxy.NO_PROXY).cookieJar(CookieJar.NO_COOKIES);
        OkHttpClient client = builder.build();
        return client.newCall(request);
    }
}
