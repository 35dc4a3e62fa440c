/*
 * Holds string settings by key. The builder collects pairs with put, where a later value replaces
 * an earlier one under the same key. build hands the builder's map to a ShareConfig, and getValue
 * reads it, giving null for an absent key.
 */
package com.netease.cloudmusic.share.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {
    private Map<String, String> values ;

    public ShareConfig(ShareConfigBuilder builder) {
        values = builder.values;
    }

    public String getValue(String key) {
        return values.get(key) ;
    }

    public static class ShareConfigBuilder {

        private Map<String, String> values = new HashMap<>();

        public ShareConfigBuilder put(String key, String value) {
            values.put(key, value) ;
            return this ;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }

}
