// Stand-in for KOOM's monitor base (com.kwai.koom:koom-monitor-base, not served): MonitorManager
// keeps the common config and hands each added monitor config to its monitor.
package com.kwai.koom.base

import android.app.Application

object MonitorManager {
    lateinit var commonConfig: CommonConfig
        private set

    @JvmStatic
    fun initCommonConfig(commonConfig: CommonConfig) = apply {
        this.commonConfig = commonConfig
    }

    /** Initializes the monitor the config belongs to; needs initCommonConfig first. */
    @JvmStatic
    fun addMonitorConfig(config: MonitorConfig<*>) = apply {
        config.installTo(commonConfig)
    }

    @JvmStatic
    fun getApplication(): Application = commonConfig.application
}

/** What every monitor shares: the application and its version name. */
class CommonConfig(
    val application: Application,
    val versionNameInvoker: () -> String
)

abstract class MonitorConfig<M> {
    /** KOOM finds the monitor from the type argument M; here each config names its own. */
    internal abstract fun installTo(commonConfig: CommonConfig)
}

abstract class Monitor<C> {
    lateinit var commonConfig: CommonConfig
        private set
    var monitorConfig: C? = null
        private set

    @Volatile
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    open fun init(commonConfig: CommonConfig, monitorConfig: C) {
        this.commonConfig = commonConfig
        this.monitorConfig = monitorConfig
        initialized = true
    }
}
