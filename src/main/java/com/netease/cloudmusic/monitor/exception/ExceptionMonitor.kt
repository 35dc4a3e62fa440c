/*
 * Sets up exception monitoring each time build is called. Initializer collects a context and an
 * optional uploader, and build passes them through the companion init. The private constructor
 * copies each non-null hook onto AntiFraudLog, then sets its silent-ANR flag and calls its init.
 * The new object becomes the companion's single instance, which getInstance returns and a later
 * build replaces, so getInstance must only be called after build.
 */
package com.netease.cloudmusic.monitor.exception

import android.content.Context

class ExceptionMonitor private constructor(
    applicationContext: Context,
    private val appSource: String?, uploader: Uploader?, anrCallback: AnrCallback?,
    propertyMap: HashMap<String, String>?, markSilentAnr: Boolean, mainLooperRunningInfoProvider: MainLooperRunningInfoProvider?
) {

    interface Uploader {
        /**
         * @param path  日志路径
         */
        @Throws(InterruptedException::class)
        fun resolvePath(path: String): String?
    }

    interface AnrCallback

    /**
     * Supplies what the main looper is running, for ANR reports.
     */
    interface MainLooperRunningInfoProvider

    private val context: Context

    init {
        this.context = applicationContext
        // Null hooks are skipped rather than written, so this code leaves any earlier value on
        // AntiFraudLog unchanged.
        uploader?.let {
            AntiFraudLog.uploader = it
        }
        propertyMap?.let {
            AntiFraudLog.properties = it
        }
        anrCallback?.let {
            AntiFraudLog.anrCallback = it
        }
        mainLooperRunningInfoProvider?.let {
            AntiFraudLog.setMainLooperRunningInfoProvider(it)
        }

        // The hooks are assigned before init is called, so they are already set when it runs.
        with(AntiFraudLog) {
            markSilentAnrEnable(markSilentAnr)
            init(applicationContext, appSource)
        }
    }

    class Initializer {
        private var context: Context? = null
        private var appSource: String? = null
        private var uploader: Uploader? = null
        private val propertyMap: HashMap<String, String> = HashMap(4)
        private var markSilentAnr = false
        fun setContext(applicationContext: Context): Initializer {
            context = applicationContext
            return this
        }

        fun setUploader(uploader: Uploader): Initializer {
            this.uploader = uploader
            return this
        }

        /**
         * 初始化
         */
        fun build() {
            // Passes null for the ANR callback and the looper provider; propertyMap is never null,
            // so every build reassigns AntiFraudLog.properties.
            init(
                context ?: throw RuntimeException("corona must have context"),
                appSource, uploader, null, propertyMap, markSilentAnr, null
            )
        }
    }

    companion object {
        private var instance: ExceptionMonitor? = null

        fun getInstance(): ExceptionMonitor {
            if (instance == null) throw RuntimeException("Corona not initialized")
            return instance!!
        }

        internal fun init(
            context: Context,
            appSource: String?, uploader: Uploader?, anrCallback: AnrCallback?,
            propertyMap: HashMap<String, String>, markSilentAnr: Boolean,
            mainLooperRunningInfoProvider: MainLooperRunningInfoProvider?
        ) {
            instance = ExceptionMonitor(
                context,
                appSource, uploader, anrCallback, propertyMap, markSilentAnr, mainLooperRunningInfoProvider
            )
        }

        fun newInitializer(): Initializer {
            return Initializer()
        }

    }


}
