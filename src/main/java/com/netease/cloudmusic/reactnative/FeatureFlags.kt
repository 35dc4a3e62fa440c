/*
 * Decides which React Native features are on, such as Fabric, TurboModules, a gray switch and a
 * dynamic LCP area. In debuggable builds, a local RnDebugSettings value of 1 forces a feature on
 * and 2 forces it off. Any other value falls through to the remote custom config. The remote
 * Fabric and TurboModule switches both come from the JSON returned by getDemotionConfig.
 */
package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import app.ServiceFacade
import app.util4.AppUtils
import rn.prefs.RnDebugSettings

object FeatureFlags {

    @JvmStatic
    fun getDebugGrayEnable(): Boolean? {
        if (AppUtils.isDebuggable()) {
            val debugGrayEnable = RnDebugSettings.debugGrayEnable()
            if (debugGrayEnable == 1) {
                return true
            } else if (debugGrayEnable == 2) {
                return false
            }
        }
        return null
    }

    @JvmStatic
    fun isFabricEnabled(): Boolean {
        if (AppUtils.isDebuggable()) {
            val debugFabricEnable = RnDebugSettings.debugFabricEnable()
            if (debugFabricEnable == 1) {
                return true
            } else if (debugFabricEnable == 2) {
                return false
            }
        }

        // Because of the comparison with true, a missing service, config or key all leave Fabric
        // off.
        return getDemotionConfig()?.getBoolean("enableFabric") == true
    }

    @JvmStatic
    fun isTurboModuleEnabled(): Boolean {
        if (AppUtils.isDebuggable()) {
            val debugTurboModuleEnable = RnDebugSettings.debugTurboModuleEnable()
            if (debugTurboModuleEnable == 1) {
                return true;
            } else if (debugTurboModuleEnable == 2) {
                return false
            }
        }

        // Because of the comparison with false, TurboModules stay on unless the key is explicitly
        // false. For example, a null config gives true.
        return getDemotionConfig()?.getBoolean("enableTurboModule") != false
    }

    @JvmStatic
    fun getDemotionConfig(): JSONObject? {
        return ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
            JSONObject(),
            "reactNative#demotionConfig"
        )
    }

    fun isDynamicLcpAreaEnabled(): Boolean {
        val config = ServiceFacade.getService(ICustomConfig::class.java)
        return config != null && config.getMainAppCustomConfig(true, "reactlcp#enableDynamicLCPArea")
    }
}
