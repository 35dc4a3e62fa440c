/*
 * Immutable set of React Native switches that can only be built through Builder. Builder defaults
 * every flag to false except enableRpcThread and enableSmartPreload, which start true. build()
 * passes the builder's fields positionally to the private constructor. toString leaves out
 * enableRpcThread, enableSmartPreload, mandatoryUpdateInterceptor and enableKeepAlive.
 */
package com.netease.cloudmusic.reactnative

import app.util4.AppUtils

class RNInitConfig private constructor(
    val appKey: String?,
    val isPretestDomain: Boolean,
    val enableAutoSplit: Boolean,
    val autoSplitInterceptor: ((String) -> Boolean)?,
    val enableRnApiCdnDelegate: Boolean,
    /**
     * 监控相关。
     */
    val enableRnStartupMonitor: Boolean,
    val enableCheckEmptyScreen: Boolean,
    val enableUploadScreenShot: Boolean,
    val enableTaskUpdater: Boolean,
    /**
     * 是否在应用回前台时检查bundle更新
     */
    val enableUpdateOnForeground: Boolean,
    /**
     * 是否更新用户级别pv
     */
    val enableUserPvUpdate: Boolean,
    val enablePreInitHostUpdate: Boolean,
    val enableRnLcp: Boolean,
    /**
     * 是否开启xz bundle下载
     */
    val enableXz: Boolean,
    val enableIxdaRa: Boolean,
    private val enableRpcThread: Boolean,
    val enableSmartPreload: Boolean,
    val restartWhenConfigChange: Boolean,
    val mandatoryUpdateInterceptor: ((String, String) -> Boolean)?,
    /**
     * 离屏渲染的页面销毁时是否保留RN实例
     */
    val enableKeepAlive: Boolean
) {

    override fun toString(): String {
        return "RNInitConfig(appKey=$appKey, isPretestDomain=$isPretestDomain, enableAutoSplit=$enableAutoSplit, autoSplitInterceptor=$autoSplitInterceptor, enableRnApiCdnDelegate=$enableRnApiCdnDelegate, enableRnStartupMonitor=$enableRnStartupMonitor, enableCheckEmptyScreen=$enableCheckEmptyScreen, enableUploadScreenShot=$enableUploadScreenShot, enableTaskUpdater=$enableTaskUpdater, enableUpdateOnForeground=$enableUpdateOnForeground, enableUserPvUpdate=$enableUserPvUpdate, enablePreInitHostUpdate=$enablePreInitHostUpdate, enableRnLcp=$enableRnLcp, enableXz=$enableXz, enableIxdaRa=$enableIxdaRa, restartWhenConfigChange=$restartWhenConfigChange)"
    }

    /**
     * Collects values for RNInitConfig; each setter returns the same builder so calls can be
     * chained.
     */
    class Builder {
        private var enableAutoSplit = false
        private var enableRnApiCdnDelegate = false
        private var enableRnStartupMonitor = false
        private var enableRnLcp = false
        private var enableXz: Boolean = false
        private var autoSplitInterceptor: ((String) -> Boolean)? = null
        private var appKey: String? = null
        private var enableCheckEmptyScreen = false
        private var enableUploadScreenShot = false
        private var enableTaskUpdater = false
        private var enableUpdateOnForeground = false
        private var enableUserPvUpdate = false
        private var isPretestDomain: Boolean = false
        private var enablePreInitHostUpdate = false
        private var enableIxdaRa = false
        /**
         * enableRpcThread and enableSmartPreload are the only flags that default to true.
         */
        private var enableRpcThread = true
        private var enableSmartPreload = true
        private var restartWhenConfigChange = false
        private var mandatoryUpdateInterceptor: ((String, String) -> Boolean)? = null
        private var enableKeepAlive = false


        fun build(): RNInitConfig {
            // The appKey check applies only in debuggable builds. With enableRnApiCdnDelegate true
            // and appKey "", a debuggable build throws, while a release build still returns a
            // config.
            if (enableRnApiCdnDelegate && (appKey.isNullOrEmpty() && AppUtils.isDebuggable())) {
                throw IllegalArgumentException("使用Rn api cdn功能必须传appKey")
            }
            // Arguments are positional and must follow the constructor's parameter order exactly;
            // swapping two Boolean flags would still compile but would mix up the settings.
            return RNInitConfig(
                appKey,
                isPretestDomain,
                enableAutoSplit,
                autoSplitInterceptor,
                enableRnApiCdnDelegate,
                enableRnStartupMonitor,
                enableCheckEmptyScreen,
                enableUploadScreenShot,
                enableTaskUpdater,
                enableUpdateOnForeground,
                enableUserPvUpdate,
                enablePreInitHostUpdate,
                enableRnLcp,
                enableXz,
                enableIxdaRa,
                enableRpcThread,
                enableSmartPreload,
                restartWhenConfigChange,
                mandatoryUpdateInterceptor,
                enableKeepAlive
            )
        }

        /**
         * One switch drives both startup monitoring and LCP; passing false turns both off.
         */
        fun setEnableRnMonitoring(enable: Boolean): Builder {
            enableRnStartupMonitor = enable
            enableRnLcp = enable
            return this
        }

        /**
         * 设置是否使能默认的更新任务
         * @param enable 是否使能
         */
        fun setEnableUpdateTasks(enable: Boolean): Builder {
            // One call sets the task updater, the foreground update check and the user PV update
            // together.
            enableTaskUpdater = enable
            enableUpdateOnForeground = enable
            enableUserPvUpdate = enable
            return this
        }
    }
}
