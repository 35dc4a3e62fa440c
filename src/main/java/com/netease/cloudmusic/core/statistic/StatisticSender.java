/*
 * Pairs a Logger2, which encodes events and logs typed data, with a FeatureSwitch. Both come from
 * the Builder and stay null if not set.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class StatisticSender {
    public final StatisticSender.Logger2 logger;
    public final FeatureSwitch sender;

    public StatisticSender(StatisticSender.Builder builder) {
        this.logger = builder.logger;
        this.sender = builder.sender;
    }

    public interface Logger2 {
        /**
         * Combines an event name, a JSON payload and ab params into one encoded string.
         */
        String encode(@NonNull String event, @NonNull JSONObject data, @NonNull Map<String, Object> abparams);
        void log(@NonNull String type, @NonNull String data);
    }

    public static class Builder {
        private Logger2 logger;
        private FeatureSwitch sender;

        public StatisticSender build() {
            return new StatisticSender(this);
        }

        public Builder setLogger(Logger2 logger) {
            this.logger = logger;
            return this;
        }

        public Builder setSender(FeatureSwitch sender) {
            this.sender = sender;
            return this;
        }
    }
}
