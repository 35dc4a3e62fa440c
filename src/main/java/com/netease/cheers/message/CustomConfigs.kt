package com.netease.cheers.message

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * Reads the app's server-side custom config by its "module#name" keys. Until the ICustomConfig
 * service is registered, or when it has no value, defaultValue is returned.
 */
object CustomConfigs {

    @JvmStatic
    fun <T> getMoyiCustomConfig(defaultValue: T, vararg keys: String): T {
        val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return defaultValue
        return customConfig.getMainAppCustomConfig(defaultValue, *keys) ?: defaultValue
    }
}
