/*
 * Flattens a meta map and a data map into one fastjson JSONObject and hands it to a statistics
 * backend. Data keys are written unchanged and meta keys get the "meta." prefix. emit sends
 * through IStatistic only when forceFlush is true, and MonitorImpl passes the sampling hit in that
 * position. emitImmediate always reports through MonitorLog's logger with a callback. Both return
 * the JSON text built before sending.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.monitor.Monitor;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.ServiceFacade;
import statistic.monitor.ResultCallback;

class LogHandler {

    /**
     * Skips empty keys and null values. Values that are not a String, a Boolean or one of the
     * boxed number types go to handleError, e.g. a List value: debuggable builds throw, which
     * aborts the whole emit, and other builds skip just that entry.
     */
    private void appendFields(JSONObject json, Map<String, Object> data, String prefix) {
        if (data == null || data.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> dataItem : data.entrySet()) {
            String key = dataItem.getKey();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Object value = dataItem.getValue();

            if (value == null) {
                continue;
            }

            // 检查类型
            if (!(MonitorLog.isString(value) || MonitorLog.isBoolean(value) || MonitorLog.isNumber(value))) {
                MonitorLog.handleError(new IllegalArgumentException(
                        "illegal json value type, " + key + " -> " + value + " of " + value.getClass()));
                continue;
            }

            if (TextUtils.isEmpty(prefix)) {
                json.put(key, value);
            } else {
                json.put(prefix + key, value);
            }
        }
    }

    @NonNull
    Object emit(@NonNull Map<String, Object> meta, @NonNull Map<String, Object> data,
                boolean forceFlush, boolean realTime) throws MonitorException {
        JSONObject json = new JSONObject();

        appendFields(json, data, null);
        // Meta is appended second, so a prefixed meta key replaces a data key of the same name,
        // e.g. a caller key "meta._ver".
        appendFields(json, meta, "meta.");

        String text = json.toJSONString();

        if (forceFlush) {
            IStatistic logger = ServiceFacade.getService(IStatistic.class);

            if (logger != null) {
                // realTime chooses logRealTimeMonitor over logMonitor; both receive the same
                // JSONObject.
                if (realTime)
                    logger.logRealTimeMonitor(json);
                else
                    logger.logMonitor(json);
            } else {
                // IStatistic 服务不存在
                MonitorLog.handleError(new IllegalStateException("null IStatistic"));
            }
        }

        return text;
    }

    @NonNull
    Object emitImmediate(@NonNull Map<String, Object> meta, @NonNull Map<String, Object> data,
                         Monitor.MonitorCallback callback) throws MonitorException {
        JSONObject json = new JSONObject();

        appendFields(json, data, null);
        appendFields(json, meta, "meta.");

        String text = json.toJSONString();

        // Always reported under "mobile_monitor". On success the backend's name and data go to
        // onResult; on failure the code is passed as the detail argument of onResultDetail.
        MonitorLog.getLogger().report("mobile_monitor", json, new ResultCallback() {
            @Override
            public void onSuccess(@NotNull String name, String data) {
                callback.onResult(name, data);
            }

            @Override
            public void onFailure(@NotNull String name, String data, @NotNull String code) {
                callback.onResultDetail(name, data, code);
            }
        });

        return text;
    }


}
