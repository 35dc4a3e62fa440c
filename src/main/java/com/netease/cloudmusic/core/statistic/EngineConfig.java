/*
 * Immutable engine settings made by a nested Builder, whose numeric setters ignore non-positive
 * values and keep the defaults: 1 MiB files, a 60 s flush interval, 10 s delays and expire days
 * -1. setCategory also ignores empty strings and keeps the "common" token. build copies the
 * builder fields into final fields. BILoggerEngine reads them through getters, some of which
 * return fields under other names.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable settings for BILoggerEngine. Several fields come from builder fields with other names.
 * token comes from engineToken (setCategory, default "common"), and sequenceName from the builder's
 * token. Expire days are kept in the int field namespace, and getNamespace returns platform.
 */
class EngineConfig {
    private final String appId;
    private final String category;
    /**
     * Used by the engine as the upload root dir; may be null or empty.
     */
    private final String channel;
    private final String rootDir;
    private final String token;
    private final long maxFileSize;
    private final long flushInterval;
    private final long backgroundDelay;
    private final long foregroundDelay;
    private final int namespace;
    private final String sequenceName;
    private final String userInfo;
    private final String platform;
    private final boolean loginRequired;
    private final LoggerEngine.LoggerEngineCallback listener;
    private final Map<String, Object> extras;

    /**
     * Copies references only; the extras map is the same instance the builder held.
     */
    private EngineConfig(Builder builder) {
        this.appId = builder.appId;
        this.category = builder.category;
        this.channel = builder.channel;
        this.rootDir = builder.rootDir;
        this.token = builder.engineToken;
        this.maxFileSize = builder.maxFileSize;
        this.flushInterval = builder.flushInterval;
        this.backgroundDelay = builder.backgroundDelay;
        this.foregroundDelay = builder.foregroundDelay;
        this.namespace = builder.expireDays;
        this.sequenceName = builder.token;
        this.userInfo = builder.userInfo;
        this.platform = builder.platform;
        this.loginRequired = builder.loginRequired;
        this.listener = builder.listener;
        this.extras = builder.extras;
    }

    public String getAppId() {
        return appId;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    @Nullable
    public LoggerEngine.LoggerEngineCallback getListener() {
        return listener;
    }

    /**
     * Returns -1 unless setExpireDays received a positive value.
     */
    public int getExpireDays() {
        return namespace;
    }

    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public long getBackgroundDelay() {
        return backgroundDelay;
    }

    public long getForegroundDelay() {
        return foregroundDelay;
    }

    public String getNamespace() {
        return platform;
    }

    @Nullable
    public String getRootDir() {
        return rootDir;
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public String getToken() {
        return token;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * appId, category, rootDir and token have no defaults; the engine rejects them when they are
     * empty.
     */
    static class Builder {
        private String appId;
        private String category;
        private String channel;
        private String rootDir;
        private String engineToken = "common";
        private String token;
        /**
         * 1024 * 1024 = 1,048,576 bytes.
         */
        private long maxFileSize = 1024 * 1024L;
        // 60 seconds
        private long flushInterval = 60000L;
        // 10 seconds
        private long backgroundDelay = 10000L;
        // 10 seconds
        private long foregroundDelay = 10000L;
        /**
         * -1 means no expiry cutoff; the engine passes it through as is.
         */
        private int expireDays = -1;
        private String userInfo;

        private String platform;
        /**
         * Defaults to true, so uploads need user info unless this is turned off.
         */
        private boolean loginRequired = true;

        private LoggerEngine.LoggerEngineCallback listener;
        /**
         * Default empty map, replaced only by a non-null argument to setExtras.
         */
        private Map<String, Object> extras = new HashMap<>();

        public Builder setLoginRequired(boolean loginRequired) {
            this.loginRequired = loginRequired;
            return this;
        }

        /**
         * Stored in platform, which getNamespace returns.
         */
        public Builder setPlatform(String namespace) {
            this.platform = namespace;
            return this;
        }

        public Builder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        /**
         * Becomes the config's sequence name, not its token.
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * An empty category keeps "common". This sets the token; setCategoryName sets the category
         * field.
         */
        public Builder setCategory(String category) {
            if (!TextUtils.isEmpty(category)) {
                this.engineToken = category;
            }
            return this;
        }

        /**
         * Zero or negative values are ignored.
         */
        public Builder setFlushInterval(long flushInterval) {
            if (flushInterval > 0) {
                this.flushInterval = flushInterval;
            }
            return this;
        }

        public Builder setUserInfo(String userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public EngineConfig build() {
            return new EngineConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            if (maxFileSize > 0) {
                this.maxFileSize = maxFileSize;
            }
            return this;
        }

        public Builder setListener(LoggerEngine.LoggerEngineCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only positive day counts are kept.
         */
        public Builder setExpireDays(int expireDays) {
            if (expireDays > 0) {
                this.expireDays = expireDays;
            }
            return this;
        }

        public Builder setExtras(@Nullable Map<String, Object> extras) {
            if (extras != null) {
                this.extras = extras;
            }
            return this;
        }

        /**
         * Feeds getCategory, which the engine uses as its flush root dir.
         */
        public Builder setCategoryName(String category) {
            this.category = category;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setBackgroundDelay(long backgroundDelay) {
            if (backgroundDelay > 0) {
                this.backgroundDelay = backgroundDelay;
            }
            return this;
        }

        public Builder setForegroundDelay(long foregroundDelay) {
            if (foregroundDelay > 0) {
                this.foregroundDelay = foregroundDelay;
            }
            return this;
        }
    }
}
