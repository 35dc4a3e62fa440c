package app.bundle

import config.ConfigStore

/**
 * RN 相关功能开关，默认开启。
 */
object RnFeatureFlags {
    /**
     * 是否启用 RN bundle 预加载。
     */
    @JvmStatic
    fun isRnPreloadEnabled(): Boolean = ConfigStore.get("global#rnPreloadSwitch", true)
}
