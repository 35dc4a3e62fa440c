/*
 * Singleton implementation of Monitor that joins sampling, field enrichment, meta building and
 * emission into one pipeline. init registers the singleton with ServiceFacade, routes
 * CrashReporter callbacks to it and installs the MonitorStatistic logger in MonitorLog.
 * initDeviceIdAfterPermission must be called separately to fill the fixed common fields. The
 * sampled log overloads go through logImpl, which checks input, samples, enriches, builds meta and
 * emits, and catches MonitorException so callers never see it. Trace calls go to TraceManager and
 * sampler calls to SampleHandler, while exception and active reports go through EventReporter
 * instead.
 */
package com.netease.cloudmusic.monitor.impl;

import android.Manifest;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.netease.cloudmusic.common.ServiceProvider;
import com.netease.cloudmusic.core.statistic.FeatureSwitch;
import com.netease.cloudmusic.monitor.Monitor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import crash.CrashReporter;
import crash.ReporterCallback;
import sampling.Sampler;
import app.AppContext;
import app.ServiceFacade;
import statistic.monitor.LogUploader;
import statistic.monitor.MonitorConfig2;
import statistic.monitor.MonitorStatistic;
import trace.Trace2;
import app.util4.DeviceInfoUtils;

/**
 * Monitor 的实现
 */
public class MonitorImpl implements Monitor {

    //
    // Singleton
    //
    private static class InstanceHolder {
        /**
         * Created the first time getInstance runs; class initialization makes this happen once,
         * even across threads.
         */
        static MonitorImpl INSTANCE = new MonitorImpl();
    }

    public static MonitorImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //
    // Init
    //

    public static void init() {
        // 注册
        ServiceFacade.registerProvider(Monitor.class, new ServiceProvider<Monitor>() {
            @Override
            public Monitor provide(Class<Monitor> clazz) {
                return getInstance();
            }
        });

        // Assigning this static field replaces any earlier callback, so calling init again simply
        // rebinds it to the singleton.
        CrashReporter.callback = new ReporterCallback() {

            @Override
            public void logActiveReport(String name, Double rate, String tag, Object... params) {
                getInstance().logActiveReport(name, rate, tag, params);
            }

            @Override
            public void reportException(String name, Throwable throwable) {
                getInstance().reportException(name, throwable);
            }
        };

        //
        // Logger
        //
        MonitorConfig2.Builder builder = new MonitorConfig2.Builder();
        LogUploader stagingUploader = new LogUploader();
        FeatureSwitch stagingUploadSwitch = new FeatureSwitch() {
            @Override
            public boolean isEnabled() {
                // When the permission feature switch is off this returns true; otherwise it
                // returns true only if no device id is stored and READ_PHONE_STATE is not granted.
                if (!app.permission2.FeatureSwitch.isEnabled()) {
                    return true;
                }
                return (!DeviceInfoUtils.hasStoredDeviceId() && PermissionChecker.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED);
            }
        };

        builder.setProcessor(stagingUploader).setUploadInterceptor(stagingUploadSwitch);
        MonitorStatistic logger = new MonitorStatistic(new MonitorConfig2(builder));
        // emitImmediate reads this logger, so MonitorLog.getLogger returns null until init has
        // run.
        MonitorLog.setLogger(logger);
    }

    //
    // IMPL
    //
    private final SampleHandler sampleHandler = new SampleHandler();
    /**
     * Holds no fixed fields until initDeviceIdAfterPermission runs, so reports sent before that
     * carry only the dynamic fields.
     */
    private final DataHandler dataHandler = new DataHandler();
    private final MetaHandler metaHandler = new MetaHandler();
    private final LogHandler logHandler = new LogHandler();

    private final TraceManager traceManager = new TraceManager();

    private MonitorImpl() {
    }

    /**
     * forceFlush only decides whether caller values are kept in enrich; whether anything is sent
     * is decided by the sampling result passed to emit.
     */
    private void logImpl(@NonNull String name, int version, Map<String, Object> data, boolean forceFlush, double newRate, boolean realTime) {
        try {
            if (TextUtils.isEmpty(name)) {
                throw new MonitorException("empty name: " + name);
            }

            // Monitor.INVALID_DATA_VERSION
            if (version != INVALID_DATA_VERSION && version < 0) {
                // -1 means no version and passes; any other negative value, e.g. -2, is rejected.
                throw new MonitorException("illegal version: " + version);
            }

            if (data == null || data.isEmpty()) {
                throw new MonitorException("empty data: " + data);
            }

            // Step1: 采样
            Sampler.Result result = sampleHandler.sample(name, version, data, newRate);
            // A miss stops here only when debug logging is off. In a loggable build a miss
            // continues so the enriched JSON can be printed, but emit receives hit=false and sends
            // nothing.
            if (!result.hit && !MonitorLog.isLoggable()) {
                MonitorLog.debugLog("MISS(%f), name: %s, ver: %d", result.rate, name, version);
                return;
            }

            // Step2: 添加公共字段
            Map<String, Object> fixedData = dataHandler.enrich(data, forceFlush);

            // Step3: 构建元信息字段
            Map<String, Object> meta = metaHandler.buildMeta(name, version);

            // Step4: 处理写入
            Object msg = logHandler.emit(meta, fixedData, result.hit, realTime);

            // Note that enrich has already changed the caller's map by this point, even on a miss.
            MonitorLog.debugLog("%s(%f), name: %s, ver: %s, %s", result.hit ? "HIT" : "MISS", result.rate, name, version, msg);
        } catch (MonitorException e) {
            // Every MonitorException ends here, so the public methods return normally and give no
            // sign of failure.
            MonitorLog.debugLog("ERROR! name: %s, ver: %s, data: %s, keep: %b, rate: %f, exception: %s",
                    name, version, data, forceFlush, newRate, e);
            e.printStackTrace();
        }
    }

    //
    // API
    //

    @Override
    public boolean containTrace(String traceId) {
        return traceManager.containTrace(traceId);
    }

    @Override
    public String generateTraceId(String monitorName) {
        return traceManager.generateTraceId(monitorName);
    }

    @Override
    public Sampler getSampler(String name) {
        return sampleHandler.getSampler(name);
    }

    @Override
    public Trace2 getTrace(String traceId) {
        return traceManager.getTrace(traceId);
    }

    // 获得权限后初始化固定字段(包括设备 Id)
    public void initDeviceIdAfterPermission() {
        // Must be called after the permission is granted; until then the device id and the other
        // fixed fields are missing from every report.
        dataHandler.initFixedData();
    }

    @Override
    public void log(@NonNull String name, @NonNull Map<String, Object> data) {
        // Uses no version, newRate -1.0 and forceFlush false, so common fields overwrite any
        // caller values with the same keys.
        logImpl(name, Monitor.INVALID_DATA_VERSION, data, false, -1.0d, false);
    }

    @Override
    public void logActiveReport(String name, Double rate, String tag, Object... params) {
        // The name is also passed as the level argument, where logDevBI passes its own level.
        EventReporter.reportEvent(name, rate, tag, name, params);
    }

    @Override
    public void logDevBI(String name, Double rate, String tag, String level, Object... params) {
        EventReporter.reportEvent(name, rate, tag, level, params);
    }

    @Override
    public void logImmediate(@NonNull String name, @NonNull Map<String, Object> data) {
        logImpl(name, Monitor.INVALID_DATA_VERSION, data, false, -1.0d, true);
    }

    @Override
    public void logImmediate(@NonNull String name, @NonNull Map<String, Object> data, MonitorCallback callback) {
        // Unlike logImpl, there is no version check and no sampling: the data is always enriched,
        // with common fields overwriting caller values, and then reported.
        try {
            if (TextUtils.isEmpty(name)) {
                throw new MonitorException("empty name: " + name);
            }

            if (data == null || data.isEmpty()) {
                throw new MonitorException("empty data: " + data);
            }

            // Step2: 添加公共字段
            Map<String, Object> fixedData = dataHandler.enrich(data, false);

            // Step3: 构建元信息字段
            Map<String, Object> meta = metaHandler.buildMeta(name, Monitor.INVALID_DATA_VERSION);

            // Step4: 处理写入
            Object msg = logHandler.emitImmediate(meta, fixedData, callback);

            MonitorLog.debugLog("name: %s, ver: %s, %s", name, Monitor.INVALID_DATA_VERSION, msg);
        } catch (MonitorException e) {
            MonitorLog.debugLog("ERROR! name: %s, ver: %s, data: %s, exception: %s",
                    name, Monitor.INVALID_DATA_VERSION, data, e);
            e.printStackTrace();
        }
    }

    @Override
    public void logNoSample(@NonNull String name, @NonNull Map<String, Object> data) {
        // Passes rate 1 instead of -1.0; the call still goes through the selected sampler, so the
        // outcome depends on how that sampler treats the rate.
        logImpl(name, Monitor.INVALID_DATA_VERSION, data, false, 1, false);
    }

    @Override
    public void log(@NonNull String name, int version, Map<String, Object> data) {
        logImpl(name, version, data, false, -1.0d, false);
    }

    @Override
    public void log(@NonNull String name, int version, Map<String, Object> data, boolean forceFlush, double newRate) {
        // rawSample arrives here as forceFlush, so it only keeps the caller's values for common
        // fields and does not force sending.
        logImpl(name, version, data, forceFlush, newRate, false);
    }

    @Override
    public boolean putTrace(Trace2 trace) {
        return traceManager.putTrace(trace);
    }

    @Override
    public Trace2 removeTrace(String traceId) {
        return traceManager.removeTrace(traceId);
    }

    @Override
    public void reportException(Throwable throwable) {
        // The trace is printed to the console and also captured as a string; it is reported under
        // "ExceptionReport" with rate 1.0 and tag "warn". The message may be null when the
        // throwable has none.
        throwable.printStackTrace();
        StringWriter stackWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackWriter));
        logActiveReport("ExceptionReport", 1 / 1.0d, "warn",
                "message", throwable.getMessage(),
                "stacktrace", stackWriter.toString());
    }

    @Override
    public void reportException(String name, Throwable throwable) {
        throwable.printStackTrace();
        StringWriter stackWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackWriter));
        logActiveReport(name, 1 / 1.0d, "warn",
                "message", throwable.getMessage(),
                "stacktrace", stackWriter.toString());
    }

    @Override
    public void setSampler(String name, Sampler sampler) {
        // An empty name or a null sampler is ignored by SampleHandler.
        sampleHandler.setSampler(name, sampler);
    }

}
