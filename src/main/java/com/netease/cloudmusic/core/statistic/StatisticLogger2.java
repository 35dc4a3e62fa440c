/*
 * Main StatisticLogger: events become JSON and are written through a LoggerEngine obtained from
 * the ILoggerService. Every engine step (creation, start, user id change, write, forced upload,
 * release) runs as a task on one single-thread executor, so steps execute one at a time in
 * submission order and the engine is touched only from that thread. The engine is created lazily,
 * by a delayed task after construction or by the first write. Records formatted while state is not
 * 2 wait in pendingLogs until flushPendingLogs passes them on. After shutdown posts releaseEngine,
 * postTask drops new work.
 */
package com.netease.cloudmusic.core.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.AppContext;
import app.ServiceFacade;
import app.log2.DebugLog;

import com.alibaba.fastjson.JSONObject;
import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

class StatisticLogger2 implements StatisticLogger {
    /**
     * Built from the package name when the class is initialised, so AppContext must already be
     * available then; it differs from the fixed action LegacyStatistic uses.
     */
    private static final String APPEND_INFO_ACTION = AppContext.getInstance().getPackageName() + ".action.ENCYRPT_LOG_APPENDINFO_CHANGE";

    // 0: idle, 1: engine creating, 2: engine created, 3: closed
    private volatile int state = 0;
    private StatisticConfig config;
    protected volatile LoggerEngine engine;
    /**
     * Extra fields passed to every formatLog call; concurrent because broadcasts and caller
     * threads change it while the executor reads it.
     */
    protected final Map<String, Object> appendInfo = new ConcurrentHashMap<>();
    /**
     * Formatted records waiting for the engine, keyed by their own text, so identical records
     * buffered together collapse into one.
     */
    private final Map<String, String> pendingLogs = new ConcurrentHashMap<>();
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    final String name = String.format(Locale.getDefault(), "%s-Dispatcher", getClass().getSimpleName());
                    return new Thread(r, name);
                }
            });

    private final BroadcastReceiver appendInfoReceiver = new BroadcastReceiver() {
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
            int processType = i.getIntExtra("source_process", 100);
            // Changes from this same process type are skipped, since putOtherAppendLogInfo already
            // applied them locally; a null value means removal.
            if (processType != AppContext.getInstance().getProcessType()) {
                if (value != null) {
                    appendInfo.put(key, value);
                } else {
                    appendInfo.remove(key);
                }
            }
        }
    };
    private StatisticCallback logListener = (eventName, log) -> notifyLogListeners(eventName, log);

    StatisticLogger2(StatisticConfig config) {
        this.config = validateConfig(config);
        // The listener's onFinished is called as soon as the config is validated, before the
        // receiver is registered and before any engine exists.
        StatisticConfig.Listener listener = this.config.listener;
        if (listener != null) {
            listener.onFinished(this);
        }
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // cannot deliver to it; older versions go through RegisterReceiverUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getInstance().registerReceiver(appendInfoReceiver,
                    new IntentFilter(APPEND_INFO_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            RegisterReceiverUtils.registerReceiver(AppContext.getInstance(), appendInfoReceiver, new IntentFilter(APPEND_INFO_ACTION));
        }

        // Engine creation is deferred by DelayedDispatcher and then queued on the executor,
        // keeping it off the constructing thread.
        DelayedDispatcher.INSTANCE.scheduleDelayed(this::ensureEngineAsync);
    }

    private void applyUserId(final String userId) {
        updateUserId(userId);
    }

    private void startEngine() {
        if (engine != null) {
            engine.start();
        }
    }

    private void releaseEngine() {
        try {
            state = 3;
            AppContext.getInstance().unregisterReceiver(appendInfoReceiver);
            LoggerEngine finished = engine;
            closeEngine(finished);
        } finally {
            // Runs even if unregistering or closing throws, so later postTask calls are dropped
            // either way; tasks queued before this one still run.
            executor.shutdown();
        }
    }

    private LoggerEngine createEngine() {
        // Fails with IllegalStateException when no ILoggerService is registered, for example
        // before StatisticInitializer.init has run.
        ILoggerService service = ServiceFacade.getService(ILoggerService.class);
        if (service == null) {
            throw new IllegalStateException("No Logger Service is initialized.");
        }
        // The three directory values passed here are resolvePath results under config.appKey; the
        // other settings come straight from config fields.
        return service.newLogger(new EngineConfig.Builder().setAppId(resolvePath("cache"))
                .setCategoryName(resolvePath("flush"))
                .setChannel(resolvePath("migrate"))
                .setRootDir(config.appVersion)
                .setCategory(config.channel)
                .setMaxFileSize(2 * 1024 * 1024)
                .setFlushInterval(config.sizeLimit)
                .setBackgroundDelay(config.timeoutMillis)
                .setForegroundDelay(config.intervalMillis)
                .setExpireDays(config.platform)
                .setExtras(config.extraParams)
                .setToken(config.deviceId)
                .setUserInfo(config.userInfo)
                .setPlatform(config.sessionId)
                .setLoginRequired(config.enabled)
                .setListener(new LoggerEngine.LoggerEngineCallback() {
                    @Override
                    public List<File> listLogFiles(String cachePath) {
                        // Each file callback defers to config.fileHandler and does nothing, or
                        // returns an empty list, when no handler is set.
                        if (config.fileHandler != null) {
                            return config.fileHandler.listFiles2(cachePath);
                        }
                        return Collections.emptyList();
                    }

                    @Override
                    public void removeFile(String originalName) {
                        if (config.fileHandler != null) {
                            config.fileHandler.deleteFile(originalName);
                        }
                    }

                    @Override
                    public void onReady() {
                        notifyEngineReady();
                    }

                    @Override
                    public UploadResult uploadFiles(List<String> files) {
                        UploadResult ret = new UploadResult();
                        // When config.sender reports enabled, the upload is skipped and the result
                        // carries code 2001 without touching any file.
                        if (config.sender != null) {
                            if (config.sender.isEnabled()) {
                                ret.setCode(2001);
                                return ret;
                            }
                        }
                        // A null list returns a result with default fields: an empty map and list
                        // and code 0.
                        if (files == null) {
                            return ret;
                        }
                        List<File> fy = new ArrayList<>();
                        for (String s : files) {
                            fy.add(new File(s));
                        }
                        return config.fileHandler.upload(fy);
                    }

                    @Override
                    public void markUploaded(String localPath) {
                        if (config.fileHandler != null) {
                            config.fileHandler.markFile(localPath);
                        }
                    }

                    @Override
                    public void reportLog(String name, BILogHeaderInfo headerInfo, int flags) {
                        // Copies the engine's header into a SequenceState: the header's error code
                        // becomes the count, and its sequence start and end become the first and
                        // last time.
                        SequenceState ss = new SequenceState();
                        ss.setUuid(headerInfo.getUuid());
                        ss.setName(name);
                        ss.setCount(headerInfo.getErrorCode());
                        ss.setFirstTime(headerInfo.getSeqStart());
                        ss.setLastTime(headerInfo.getSeqEnd());
                        ss.setFlags(flags);
                        if (config.fileHandler != null) {
                            config.fileHandler.onSequence(ss);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (config.fileHandler != null) {
                            config.fileHandler.onError(errorCode, message);
                        }
                    }
                })
                .build());
    }

    private void initEngine(StatisticConfig config) {
        // State 2 is set only after createEngine returns, and the flush that follows passes
        // buffered records to the new engine.
        state = 1;
        this.config = validateConfig(config);
        engine = createEngine();
        state = 2;
        flushPendingLogs();
    }

    private void updateUserId(String userId) {
        // The user id is stored in config first, so writeLog's empty-user check sees it even
        // before an engine exists.
        config.userInfo = userId;
        if (engine != null) {
            // State drops to 1 around setUserId, then pending records are flushed to the engine
            // under the new id.
            state = 1;
            engine.setUserId(userId);
            state = 2;
            flushPendingLogs();
        }
    }

    private void postTask(Runnable task) {
        if (task == null) {
            return;
        }
        // Once the executor is shut down, tasks are skipped here without any error.
        if (!executor.isTerminated() && !executor.isShutdown()) {
            try {
                executor.submit(task);
            } catch (RejectedExecutionException ignored) {
                // Shut down between the check and the submit; the task is dropped.
            }
        }
    }

    private StatisticConfig validateConfig(StatisticConfig config) {
        StatisticPreconditions.requireNonNull(config, "Statistic Configuration must be nonnull");
        // A missing file handler is rejected too, with the same message as a null config.
        StatisticPreconditions.requireNonNull(config.fileHandler, "Statistic Configuration must be nonnull");
        return config;
    }

    /**
     * Calls the listener's onStarted; it runs on every writeLog as well as on the engine's onReady
     * callback, so it may fire many times.
     */
    private void notifyEngineReady() {
        StatisticConfig.Listener listener = config.listener;
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void closeEngine(LoggerEngine finished) {
        if (finished != null) {
            // Closing goes through the logger service that hands out engines; without that service
            // nothing is closed.
            ILoggerService service = ServiceFacade.getService(ILoggerService.class);
            if (service != null) {
                service.closeLogger(finished);
            }
        }
    }

    private void flushPendingLogs() {
        if (!pendingLogs.isEmpty()) {
            // Copies the buffer and then clears it, writing each record to the engine and to the
            // debug log; HashMap order means records may not leave in arrival order.
            HashMap<String, String> snapshot = new HashMap<>(pendingLogs);
            pendingLogs.clear();
            Set<String> strings = snapshot.keySet();
            for (String content : strings) {
                if (engine != null) {
                    engine.log(content);
                }
                DebugLog.logDebug("StatisticStub", content);
            }
        }
    }

    private String formatLog(String key, JSONObject log, Map<String, Object> appendInfo, long timestamp) {
        // Returns an empty string when there is no file handler; otherwise the handler encodes
        // key, JSON, append info and timestamp into one record.
        if (config.fileHandler == null) {
            return "";
        }
        return config.fileHandler.encodeRecord(key, log, appendInfo, timestamp);
    }

    private static Intent buildAppendInfoIntent(String key, Serializable value) {
        Intent appendInfo = new Intent(APPEND_INFO_ACTION);
        appendInfo.putExtra("key", key);
        appendInfo.putExtra("value", value);
        appendInfo.putExtra("source_process", AppContext.getInstance().getProcessType());
        return appendInfo;
    }

    private String resolvePath(String category) {
        // For example, appKey "/data/stat" with category "flush" gives "/data/stat/flush".
        return getBaseDir() + File.separator + category;
    }

    private String getBaseDir() {
        return config.appKey;
    }

    private void enqueueLog(String eventName, JSONObject log) {
        RequestCountListener headerProvider = config.headerProvider;
        // Logs for which the header provider's shouldUpload returns true are dropped here and
        // never queued.
        if (headerProvider != null && headerProvider.shouldUpload(log)) {
            return;
        }
        postTask(() -> writeLog(eventName, log));
    }

    private void forceUploadIfReady() {
        // Only a fully created engine (state 2) is asked to upload; requests made before that are
        // ignored, not deferred.
        if (state != 2) {
            return;
        }
        if (engine != null) {
            engine.forceUpload();
        }
    }

    private void writeLog(String eventName, JSONObject rawParams) {
        notifyEngineReady();
        if (TextUtils.isEmpty(config.userInfo)) {
            // Events logged while user info is empty are tagged with _moved_unlogin_log_ = 1; this
            // changes the caller's own JSON object.
            rawParams.put("_moved_unlogin_log_", 1);
        }
        JSONObject log = rawParams;
        JsonProcessor processor = config.filter;
        if (processor != null) {
            log = processor.process(log);
        }
        // The timestamp is taken before any lazy engine creation, so the record time is when the
        // event was processed, not when the engine became ready.
        long timestamp = System.currentTimeMillis();
        if (engine == null) {
            initEngine(config);
        }
        String content = formatLog(eventName, log, appendInfo, timestamp);
        if (content != null && config != null) {
            // Listeners receive config.channel as the event name and the formatted record as
            // content.
            logListener.onEvent(config.channel, content);
        }
        // Records wait in pendingLogs unless the engine is fully created; otherwise they go
        // straight to the engine.
        if (state != 2) {
            if (content != null) {
                pendingLogs.put(content, content);
            }
        } else {
            if (engine != null) {
                engine.log(content);
            }
        }
    }

    private static void notifyLogListeners(String eventName, String content) {
        IStatisticStubService service = ServiceFacade.getService(IStatisticStubService.class);
        if (service == null) {
            return;
        }
        if (service.getIStatisticLogListeners().isEmpty()) {
            return;
        }
        // Each callback runs synchronously on the executor thread, so a slow listener delays the
        // log writes queued after it.
        for (StatisticCallback callback : service.getIStatisticLogListeners()) {
            callback.onEvent(eventName, content);
        }
    }

    /**
     * Creates the engine only if none exists yet; writeLog makes the same check, so whichever task
     * runs first on the executor creates it.
     */
    private void ensureEngine() {
        if (engine == null) {
            initEngine(config);
        }
    }

    private void ensureEngineAsync() {
        postTask(this::ensureEngine);
    }

    @Override
    public void start() {
        // start, setUserId and forceUpload return at once; their work is queued behind earlier
        // tasks on the executor.
        postTask(this::startEngine);
    }

    @Override
    public void setUserId(final String userId) {
        postTask(() -> applyUserId(userId));
    }

    @Override
    public void forceUpload() {
        postTask(this::forceUploadIfReady);
    }

    @Override
    public void log(String key, Object... params) {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            // Reads key/value pairs; an odd trailing element and pairs with a null key or value
            // are dropped, e.g. ("a", 1, "b", null) gives {"a":1}, and a null params array gives
            // {}.
            for (int i = 0; i < params.length - 1; i = i + 2) {
                Object k = params[i];
                Object value = params[i + 1];
                if (k != null && value != null) {
                    jsonObject.put(k.toString(), value);
                }
            }
        }
        logJSON(key, jsonObject);
    }

    @Override
    public void logJSON(String key, final JSONObject params) {
        enqueueLog(key, params);
    }

    @Override
    public void putOtherAppendLogInfo(String key, Serializable value) {
        if (value == null) {
            return;
        }
        // Updates this process at once and broadcasts, so receivers in other processes apply the
        // same change.
        appendInfo.put(key, value);
        AppContext.getInstance().sendBroadcast(buildAppendInfoIntent(key, value));
    }

    @Override
    public void removeOtherAppendLogInfo(String key) {
        if (key == null) {
            return;
        }
        appendInfo.remove(key);
        // The removal is broadcast as a null value, which receivers treat as a delete.
        AppContext.getInstance().sendBroadcast(buildAppendInfoIntent(key, null));
    }

    @Override
    public void shutdown() {
        // Append info is cleared and onFailed is called at once, while engine release is queued,
        // so writes already queued still run before the engine closes.
        appendInfo.clear();
        StatisticConfig.Listener listener = config.listener;
        if (listener != null) {
            listener.onFailed(this);
        }
        postTask(this::releaseEngine);
    }
}
