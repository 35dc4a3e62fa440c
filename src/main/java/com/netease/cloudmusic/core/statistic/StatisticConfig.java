/*
 * Statistic settings built by a nested Builder. The identity and limit fields are final once
 * built, while userInfo, sessionId, enabled and the callback fields stay public and mutable.
 * extraParams, platform and sessionId have no builder setter, so they are always null or 0 after
 * build. enabled defaults to true, and the other fields default to zero or null.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

public class StatisticConfig {
    public final String appKey;
    public final String appVersion;
    public final @Nullable String channel;
    public final @Nullable Map<String, Object> extraParams;
    public final long sizeLimit;
    public final long timeoutMillis;
    public final long intervalMillis;
    public final int platform;
    public final String deviceId;

    public String userInfo;
    public String sessionId;
    public boolean enabled;

    public FileHandler fileHandler;
    public RequestCountListener headerProvider;
    public Listener listener;
    public FeatureSwitch sender;
    public JsonProcessor filter;

    private StatisticConfig(Builder builder) {
        if (builder == null) throw new IllegalArgumentException("Statistic Configuration Builder must be nonnull");
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.channel = builder.channel;
        this.extraParams = builder.extraParams;
        this.sizeLimit = builder.sizeLimit;
        this.timeoutMillis = builder.timeoutMillis;
        this.intervalMillis = builder.intervalMillis;
        this.platform = builder.platform;
        this.deviceId = builder.deviceId;

        this.userInfo = builder.userInfo;
        this.sessionId = builder.sessionId;
        this.enabled = builder.enabled;

        this.fileHandler = builder.fileHandler;
        this.headerProvider = builder.headerProvider;
        this.listener = builder.listener;
        this.sender = builder.sender;
        this.filter = builder.filter;
    }

    /**
     * Start, failure and finish callbacks; the last two receive the logger involved.
     */
    public interface Listener {
        void onStarted();

        void onFailed(StatisticLogger logger);

        void onFinished(StatisticLogger logger);
    }

    /**
     * File-side callbacks: error reports, marking and deleting files, sequence and policy events,
     * record encoding, uploading a file list, and listing files for a path.
     */
    public interface FileHandler {
        void onError(int code, String desc);

        void markFile(String filepath);

        void deleteFile(String filepath);

        void onSequence(SequenceState sequence);

        void onFile(StatisticPolicy policy);

        /**
         * Turns an event name, JSON data, ab params and a timestamp into one record string.
         */
        String encodeRecord(String event, JSONObject data, Map<String, Object> abparams, long timestamp);

        UploadResult upload(List<File> files);

        List<File> listFiles2(String filepath);
    }

    public static class Builder {
        private String appKey;
        private String appVersion;
        private String channel;
        private Map<String, Object> extraParams;
        private long sizeLimit;
        private long timeoutMillis;
        private long intervalMillis;
        private int platform;
        private String deviceId;

        private String userInfo;
        private String sessionId;
        /**
         * The only builder field with a non-default starting value.
         */
        private boolean enabled = true;

        private FileHandler fileHandler;
        private RequestCountListener headerProvider;
        private Listener listener;
        private FeatureSwitch sender;
        private JsonProcessor filter;

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setHeaderProvider(RequestCountListener provider) {
            this.headerProvider = provider;
            return this;
        }

        public Builder setSender(FeatureSwitch sender) {
            this.sender = sender;
            return this;
        }

        public Builder setUserInfo(String userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public StatisticConfig build() {
            return new StatisticConfig(this);
        }

        public Builder setFileHandler(FileHandler handler) {
            this.fileHandler = handler;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * None of the numeric setters validate their input; zero or negative values are stored as
         * given.
         */
        public Builder setSizeLimit(long sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setFilter(JsonProcessor filter) {
            this.filter = filter;
            return this;
        }
    }
}
