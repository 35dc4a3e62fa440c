/*
 * Reads app custom-config values through a service lookup and falls back to the caller's default
 * when no ICustomConfig service is registered.
 */
package com.netease.cheers.message;

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

import app.ServiceFacade;

/**
 * @desc IM消息模块配置
 */
public class MessageConfig {
    public static boolean isNimFastApiDisabled() {
        // Returns false when no config value or service exists.
        return getCustomConfig(false, "global#disableNimFastApi");
    }

    public static <T> T getCustomConfig(T defaultValue, String... path) {
        ICustomConfig configService = ServiceFacade.getService(ICustomConfig.class);
        return configService != null ? configService.getAppCustomConfig("YOUR_APP_KEY", defaultValue, path) : defaultValue;
    }
}
