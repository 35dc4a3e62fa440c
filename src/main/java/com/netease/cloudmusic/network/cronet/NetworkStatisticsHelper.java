/*
 * Records the timing and outcome of each request in a NetDataBean and sends it to the Monitor
 * service as key-value pairs. onRequest fills in the request's identity and start time. onResponse
 * records the status code, protocol and header latency, and starts the read clock. Then the first
 * call to onRequestSuccess, onRequestFailed or onRequestCanceled finishes the bean and reports it;
 * after that, isDone makes any later finish call do nothing. Reports are sent only while
 * CronetGate allows statistics, and Monitor samples them at pylonRate.
 */
package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.ServiceFacade;
import app.util4.AppUtils;

import proxy.config.ProxyConfigLoader;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.monitor.Monitor;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.chromium.net.NetworkException;

public class NetworkStatisticsHelper {
    /**
     * Created by the first getInstance call.
     */
    private static NetworkStatisticsHelper instance;
    /**
     * Sampling rate passed to Monitor.log with every report; it stays 0.1 unless the custom config
     * supplies another value.
     */
    private double pylonRate = 0.1;

    private NetworkStatisticsHelper() {
        try {
            ICustomConfig config = ServiceFacade.getService(ICustomConfig.class);
            if (config != null) {
                pylonRate = config.getMainAppCustomConfig(0.1, "network#networkPylonRate");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logError(String msg) {
        if (AppUtils.isDebuggable()) {
            Log.e("network_monitor", msg);
        }
    }

    private Pair<String, String> parseP2pUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {
                Uri uri = Uri.parse(url);
                if (!uri.getPathSegments().isEmpty()) {
                    String first = uri.getPathSegments().get(0);
                    if (first.endsWith("music.126.net")) {
                        return new Pair<>("thunder", first);
                    }
                }
                // Used only when the first path segment does not match: the task parameter is
                // URL-decoded, parsed as a URL, and its host is tested against the same suffix.
                String queryTemp = uri.getQueryParameter("task");
                if (!TextUtils.isEmpty(queryTemp)) {
                    uri = Uri.parse(URLDecoder.decode(queryTemp, StandardCharsets.UTF_8.name()));
                    String host = uri.getHost();
                    if (!TextUtils.isEmpty(host) && host.endsWith("music.126.net")) {
                        return new Pair<>("xiaodu", host);
                    }
                }
            }
        } catch (Exception e) {
            // A decoding or parsing failure falls through to the empty pair, so report still sends
            // p2p fields.
            e.printStackTrace();
        }
        return new Pair<>("", "");
    }

    public static NetworkStatisticsHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStatisticsHelper();
        }
        return instance;
    }

    private void logInfo(String msg) {
        if (AppUtils.isDebuggable()) {
            Log.i("network_monitor", msg);
        }
    }

    /**
     * Only api and cdn requests get console logs; report runs for every type.
     */
    private boolean isMonitored(NetDataBean data) {
        return TextUtils.equals(data.type, "api") || TextUtils.equals(data.type, "cdn");
    }

    /**
     * Arguments alternate key, value, key, value. Nothing is sent if there is no Monitor service.
     * An odd count throws in debuggable builds and is dropped silently otherwise.
     */
    private void logMonitor(Object... args) {
        Monitor monitor = ServiceFacade.getService(Monitor.class);
        if (monitor != null) {
            int len = args.length;
            if (len % 2 == 0) {
                Map<String, Object> map = new HashMap<>();
                // With an even length the bound len - 1 still reaches the last pair: four
                // arguments give the pairs (0,1) and (2,3).
                for (int i = 0; i < len - 1; i += 2) {
                    map.put(String.valueOf(args[i]), args[i + 1]);
                }
                monitor.log("network_monitor", 1, map, false, pylonRate);
            } else {
                if (AppUtils.isDebuggable()) {
                    throw new RuntimeException("入参必须为偶数");
                }
            }
        }
    }

    /**
     * readTime is the time from the response headers to the end of the call. For example,
     * readStartTime 1250 and a cancel at 1600 give a readTime of 350.
     */
    public void onRequestCanceled(NetDataBean status) {
        if (status.isDone) {
            return;
        }
        status.callEndTime = SystemClock.elapsedRealtime();
        status.readTime = status.callEndTime - status.readStartTime;
        status.isCanceled = true;
        status.isDone = true;
        report(status);
        if (isMonitored(status)) {
            logInfo(status.lib + " request canceled!" + status.url);
        }
    }

    /**
     * Same ending as cancellation, but isCanceled is left false.
     */
    public void onRequestSuccess(NetDataBean status) {
        if (status.isDone) {
            return;
        }
        status.callEndTime = SystemClock.elapsedRealtime();
        status.readTime = status.callEndTime - status.readStartTime;
        status.isDone = true;
        report(status);
        if (isMonitored(status)) {
            logInfo(status.lib + " request success!" + status.url + " protocol:" + status.protocol + " size:" + status.size);
        }
    }

    public void onRequestFailed(NetDataBean status, Exception e) {
        if (status.isDone) {
            return;
        }
        // For Cronet the error is the NetworkException error code as text, or "-1" for any other
        // exception; for OkHttp it is the exception's simple class name.
        if ("cronet".equals(status.lib)) {
            if (e instanceof NetworkException) {
                status.error = ((NetworkException) e).getErrorCode() + "";
            } else {
                status.error = "-1";
            }
        } else {
            status.error = e.getClass().getSimpleName();
        }
        status.msg = e.getMessage();
        status.isDone = true;
        report(status);
        if (isMonitored(status)) {
            logError(status.lib + " request failed!" + status.url + " message:" + e.getMessage());
        }
    }

    /**
     * endTime and readStartTime share one timestamp. time is the latency up to the headers: a
     * startTime of 1000 and headers at 1250 give a time of 250.
     */
    public void onResponse(NetDataBean status, Response response) {
        status.readStartTime = status.endTime = SystemClock.elapsedRealtime();
        status.code = response.code();
        status.msg = response.message() == null ? "success" : response.message();
        status.time = status.endTime - status.startTime;
        status.protocol = response.protocol().name();
    }

    public void onRequest(NetDataBean status, Request request) {
        CronetHelper helper = CronetHelper.INSTANCE;
        // Api is checked before cdn, so a request that matches both counts as api.
        String type = helper.isApiRequest(request) ? "api" : helper.isCdnRequest(request) ? "cdn" : "other";
        String lib = helper.shouldUseCronet(request) ? "cronet" : "okhttp";
        status.url = request.url().toString();
        // The path is set only for a non-empty URL, while the host is parsed either way.
        if (!TextUtils.isEmpty(status.url)) {
            status.path = Uri.parse(status.url).getPath();
        }
        status.host = Uri.parse(status.url).getHost();
        status.netType = NetworkStatus.getNetType();
        status.freeFlow = ProxyConfigLoader.getCurrentSpType();
        status.startTime = SystemClock.elapsedRealtime();
        status.lib = lib;
        status.type = type;
        status.method = request.method();
        CronetGate gate = CronetGate.INSTANCE;
        status.cronetOpen = gate.isCronetOpen();
        status.quicOpen = gate.isQuicOpen();
        status.brand = Build.BRAND;
        status.model = Build.MODEL;
    }

    public void setSize(NetDataBean status, String size) {
        status.size = size;
    }

    /**
     * The p2p label and host are worked out at report time from the stored URL, not kept on the
     * bean.
     */
    public void report(NetDataBean status) {
        if (CronetGate.INSTANCE.isStatisticsEnabled()) {
            Pair<String, String> p2pInfo = parseP2pUrl(status.url);
            String p2p = p2pInfo.first;
            String p2pUrl = p2pInfo.second;
            logMonitor("url", status.url, "host", status.host, "code", status.code, "error", status.error, "msg", status.msg, "time", status.time, "lib", status.lib, "freeFlow", status.freeFlow, "netType", status.netType, "type", status.type, "protocol", status.protocol, "method", status.method, "cronetOpen", status.cronetOpen, "quicOpen", status.quicOpen, "path", status.path, "brand", status.brand, "model", status.model, "size", status.size, "readTime", status.readTime, "p2p", p2p, "p2pUrl", p2pUrl);
        }
    }

    /**
     * Mutable record for one request, filled only by this helper through package-private fields;
     * isDone is set once a final report has gone out.
     */
    public static class NetDataBean implements INoProguard {
        String url;
        String path;
        int code;
        String error;
        String msg;
        long startTime;
        long endTime;
        long time;
        long callEndTime;
        long readStartTime;
        long readTime;
        String lib;
        int freeFlow;
        String netType;
        String type;
        String protocol;
        String method;
        boolean cronetOpen;
        boolean quicOpen;
        String brand;
        String model;
        boolean isCanceled;
        boolean isDone;
        String host;
        String size;

        @Override
        public String toString() {
            // Leaves out host, the raw timestamps, readTime, isCanceled and isDone.
            return "NetDataBean{" +
                    "url='" + url + '\'' +
                    "path='" + path + '\'' +
                    ", code=" + code +
                    ", error='" + error + '\'' +
                    ", msg='" + msg + '\'' +
                    ", time=" + time +
                    ", lib='" + lib + '\'' +
                    ", freeFlow=" + freeFlow +
                    ", netType='" + netType + '\'' +
                    ", type='" + type + '\'' +
                    ", protocol='" + protocol + '\'' +
                    ", method='" + method + '\'' +
                    ", cronetOpen='" + cronetOpen + '\'' +
                    ", quicOpen='" + quicOpen + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", size='" + size + '\'' +
                    '}';
        }
    }
}
