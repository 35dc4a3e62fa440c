/*
 * Older StatisticLogger that builds event JSON from key/value pairs and keeps a map of extra
 * "append info" fields in step across app processes. A local change goes into the map and out as a
 * broadcast tagged with this process type. appendInfoReceiver applies such broadcasts only when
 * they come from another process type, so a process never reapplies its own change. forceUpload
 * either queues handler message 3 when mode is 1 or sends an app-wide upload broadcast. start
 * passes this instance to StatisticInitializer2.setLogger.
 */
package com.netease.cloudmusic.core.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.AppContext;
import app.util4.AppUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.framework2.base.BaseConfig;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class LegacyStatistic implements StatisticLogger {

    private HandlerThread thread;
    protected Handler handler;
    /**
     * Size cap in bytes: 5 MiB (5,242,880) in debuggable builds, otherwise 2 MiB (2,097,152).
     */
    private static final long maxFileSize = AppUtils.isDebuggable() ? 5 * 1024 * 1024 : 2 * 1024 * 1024;
    private long startTime = System.currentTimeMillis();
    private boolean enabled = true;
    private String logId = "invalidId";
    private long lastUploadMillis = Long.MIN_VALUE;
    private String tag;
    private Map<String, Object> appendInfo;
    private static final Random random = new Random();
    /**
     * True for roughly one instance in 100000: nextInt(100000) yields 0 to 99999, and only 0
     * passes.
     */
    private boolean sampled = random.nextInt(100000) == 0;
    private int mode;
    private int retryCount = 0;

    private BroadcastReceiver appendInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i == null) {
                return;
            }
            String key = i.getStringExtra("key");
            if (key == null) {
                return;
            }
            Serializable value = i.getSerializableExtra("value");
            // A missing extra defaults to 100, which is then compared against this process's type
            // like any sent value.
            int processType = i.getIntExtra("source_process", 100);
            if (processType != AppContext.getInstance().getProcessType()) {
                // A null value is how a removal is broadcast, so it deletes the key here.
                if (value != null) {
                    appendInfo.put(key, value);
                } else {
                    appendInfo.remove(key);
                }
            }
        }
    };

    private BroadcastReceiver forceUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            forceUpload();
        }
    };

    private BroadcastReceiver flushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only enqueues message 2 on handler; the handling itself runs wherever that handler's
            // looper runs, not in onReceive.
            handler.sendEmptyMessage(2);
        }
    };

    LegacyStatistic(BaseConfig baseConfig) {
        thread = new HandlerThread("StatisticUtils");
        tag = "StatisticUtils";
        appendInfo = new ConcurrentHashMap<String, Object>();
        checkConfig(baseConfig);
    }

    private BaseConfig checkConfig(BaseConfig baseConfig){
        throw new IllegalArgumentException("Statistic Configuration must be nonnull");
    }

    /**
     * 推送appendinfo变动
     */
    private static Intent buildAppendInfoIntent(String key, Serializable value) {
        Intent appendInfo = new Intent("com.netease.cloudmusic.action.LOG_APPENDINFO_CHANGE");
        appendInfo.putExtra("key", key);
        appendInfo.putExtra("value", value);
        appendInfo.putExtra("source_process", AppContext.getInstance().getProcessType());
        return appendInfo;
    }

    @Override
    public void start() {
        StatisticInitializer2.setLogger(this);
    }

    @Override
    public void setUserId(final String userId) {
    }

    @Override
    public void forceUpload() {
        if (mode == 1) {
            // Dropping any queued message 3 first means repeated calls leave at most one upload
            // request waiting.
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
            return;
        }
        Intent uploadIntent = new Intent("com.netease.cloudmusic.action.UPLOAD_LOGFILE");
        AppContext.getInstance().sendBroadcast(uploadIntent);
    }

    @Override
    public void log(String key, Object... params) {
        JSONObject jsonObject = new JSONObject();
        // Reads params as key, value pairs: an odd trailing element is ignored, e.g. ("a", 1, "b")
        // gives {"a":1}, and pairs with a null key or value are skipped.
        for (int i = 0; i < params.length - 1; i = i + 2) {
            Object value = params[i + 1];
            Object k = params[i];
            if (k != null && value != null) {
                // Debuggable builds throw for any value type other than Long, Integer, Double,
                // Float, String or Boolean; release builds store whatever is given.
                if (AppUtils.isDebuggable()
                        && !(value instanceof Long)
                        && !(value instanceof Integer)
                        && !(value instanceof Double)
                        && !(value instanceof Float)
                        && !(value instanceof String)
                        && !(value instanceof Boolean)) {
                    throw new RuntimeException("value must be long,int,double,float,String,boolean:" + value);
                }
                jsonObject.put(k.toString(), value);
            }
        }

        logJSON(key, jsonObject);
    }

    @Override
    public void logJSON(String key, final JSONObject params) {
        throw null;
    }

    @Override
    public void putOtherAppendLogInfo(String key, Serializable value) {
        // Null values are ignored here because a null in the broadcast means removal to the
        // receivers.
        if (value == null) {
            return;
        }
        appendInfo.put(key, value);
        AppContext.getInstance().sendBroadcast(buildAppendInfoIntent(key, value));
    }

    @Override
    public void removeOtherAppendLogInfo(String key) {
        if (key == null) {
            return;
        }
        appendInfo.remove(key);
        // Broadcasts a null value so other processes remove the key too.
        AppContext.getInstance().sendBroadcast(buildAppendInfoIntent(key, null));
    }

    @Override
    public void shutdown() {
        // do nothing in legacy mode
    }
}
