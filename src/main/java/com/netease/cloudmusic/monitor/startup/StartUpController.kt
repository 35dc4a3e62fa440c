/*
 * Records cold-boot performance data (stages, modules, pages and extras) into a StartupChain.
 * Almost every write is posted to one background "coldBoot" thread and runs there only while a
 * ChainChecker still reports valid. Timestamps are mostly read on the caller's thread before
 * posting, so queue delay does not shift recorded times. When the checker turns invalid, its
 * listener flushes the chain, stops watching activity lifecycle events and runs the registered
 * invalid callbacks. The companion holds a singleton: init builds the checker and chain and
 * registers for activity callbacks, while getInstance before init throws in debuggable builds and
 * otherwise builds a controller whose checker is invalidated up front.
 */
package com.netease.cloudmusic.monitor.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSONArray
import app.monitor.chain.ChainCallback
import app.monitor.chain.ChainChecker
import app.monitor.chain.ChainException
import app.monitor.chain.LogChainImpl
import app.monitor.chain.LogConfig
import app.monitor.chain.PageChain
import app.monitor.chain.PerfLogger
import app.monitor.chain.StageType
import app.monitor.chain.StartupChain
import app.util4.AppUtils
import java.util.concurrent.CopyOnWriteArrayList

class StartUpController(val chain: StartupChain, private val checker: ChainChecker, private val application: Application?) : IStartUpV2, Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first post, so a controller that never receives a write starts no thread. All
     * posted work runs in order on this single thread, which keeps calls into the chain from
     * overlapping.
     */
    private val handler by lazy {
        val thread = HandlerThread("coldBoot").also { it.start() }
        Handler(thread.looper)
    }

    /**
     * Copy-on-write, so onInvalid can iterate while other threads add or remove callbacks without
     * a ConcurrentModificationException.
     */
    private val invalidCallbacks = CopyOnWriteArrayList<ChainCallback>()

    /**
     * Handed to the checker in init. Flushes the collected data, detaches the lifecycle callbacks
     * (a no-op when application is null), then runs each callback in the order it was added.
     */
    val callback = object : PageChain.DefaultChainChecker.InvalidListener {
        override fun onInvalid() {
            PerfLogger.info("StartUpController -- onInvalid")
            chain.flush()
            // The qualified this is needed because a plain this here would be the listener object.
            application?.unregisterActivityLifecycleCallbacks(this@StartUpController)
            invalidCallbacks.forEach {
                it.execute()
            }
        }
    }

    // Runs the action on the coldBoot thread, and only while the checker is still valid
    private fun postAction(action: () -> Unit) {
        handler.post {
            // Validity is checked when the action runs, not when it is posted, so actions queued
            // before invalidation are dropped.
            if (!checker.isValid()) return@post
            action()
        }
    }

    init {
        // Init blocks run after property initializers, so callback is already built when it is
        // handed to the checker.
        checker.setInvalidListener(callback)
    }

    override fun addContinuousModule(name: String, time: Long) {
        postAction { chain.addContinuousModule(name, time) }
    }

    override fun addInvalidCallback(callback: ChainCallback) {
        invalidCallbacks.add(callback)
    }

    override fun addModule(name: String, time: Long) {
        postAction { chain.addModule(name, time) }
    }

    override fun addPage(name: String) {
        postAction { checker.addPage(name) }
    }

    override fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long) {
        // A non-positive startTime means "now". For example, startTime 0 and during 120 with the
        // clock at 1000 record a stage from 1000 to 1120.
        val time = if (startTime <= 0) {
            System.currentTimeMillis()
        } else {
            startTime
        }
        postAction {
            chain.addStage(name, type, time)
            chain.endStage(time + during)
        }
    }

    override fun addStage(name: String, type: StageType) {
        // The time is read before posting, so a backlog on the coldBoot thread does not move the
        // stage start.
        val time = System.currentTimeMillis()
        postAction {
            chain.addStage(name, type.name, time)
        }
    }

    override fun appendChainABTestData(abTestData: String) {
        // Runs on the caller's thread with no validity check, unlike the posted writes; the two
        // mark methods below behave the same way.
        chain.appendChainABTestData(abTestData)
    }

    override fun cleanModule() {
        postAction { chain.cleanModule() }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): IStartUpV2 {
        // The clone gets its own new checker (maxCount 2, empty pageName, maxTime 30000 ms, by the
        // PageChain argument order used in init) instead of sharing this one's. It is not
        // registered for lifecycle callbacks.
        val checker = PageChain(2, "", 30 * 1000)
        val cloneChain = chain.clone() as StartupChain
        cloneChain.setChecker(checker)
        return StartUpController(cloneChain, checker, application)
    }

    override fun endModule(name: String, endTime: Long?) {
        // A null or non-positive endTime is replaced by the current time.
        val time = if (endTime == null || endTime <= 0) {
            System.currentTimeMillis()
        } else {
            endTime
        }
        postAction { chain.endModule(name, time) }
    }

    override fun endStage(endTime: Long?) {
        val time = if (endTime == null || endTime <= 0) {
            System.currentTimeMillis()
        } else {
            endTime
        }
        postAction { chain.endStage(time) }
    }

    override fun finish() {
        val time = System.currentTimeMillis()
        postAction {
            PerfLogger.info("StartUpController -- finish: available = ${checker.isValid()}")
            chain.endChainAt(time)
        }
    }

    override fun finishUnexpected(action: () -> Unit) {
        postAction { chain.finishUnexpected(action) }
    }

    override fun finishWithAction(time: Long, action: () -> Unit) {
        postAction {
            PerfLogger.info("StartUpController -- finish: available = ${checker.isValid()}")
            chain.finishWithAction(time, action)
        }
    }

    override fun getExtras(): Map<String, String>? {
        return chain.extras
    }

    override fun getLog(): String {
        return chain.log
    }

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean) {
        insertSimpleClosedModule(name, onlyOnce, 0L, 0L)
    }

    override fun logStageModulePerf(jsonArray: JSONArray) {
        // Posted straight to the handler with no validity check, so this still runs after
        // invalidation.
        handler.post { chain.logStageModulePerf(jsonArray) }
    }

    override fun markChainDataSource(dataSource: String) {
        chain.markChainDataSource(dataSource)
    }

    override fun markChainDataType(dataType: String) {
        chain.markChainDataType(dataType)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        PerfLogger.info("onActivityCreated -- activity : ${activity.componentName.className}")
        // Each created activity's class name is passed to the checker as a page.
        addPage(activity.componentName.className)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun putExtra(key: String, value: String) {
        postAction { chain.putExtra(key, value) }
    }

    override fun removeAllStages() {
        postAction { chain.removeAllStages() }
    }

    override fun removeInvalidCallback(callback: ChainCallback) {
        invalidCallbacks.remove(callback)
    }

    override fun removeStage(name: String, type: String) {
        postAction { chain.removeStage(name, type) }
    }

    override fun setInvalid(info: String) {
        PerfLogger.warn("StartUpController -- setInvalid: info = $info")
        // The warning is logged at once, but invalidation is queued behind earlier posted actions,
        // so those still run first.
        postAction { checker.invalidate() }
    }

    override fun setStageForeground(time: Long) {
        postAction { chain.setStageForeground(time) }
    }

    override fun addModule(name: String) {
        val time = System.currentTimeMillis()
        postAction { chain.addModule(name, time) }
    }

    override fun finishWithAction(action: () -> Unit) {
        val time = System.currentTimeMillis()
        postAction {
            PerfLogger.info("StartUpController -- finish: available = ${checker.isValid()}")
            chain.finishWithAction(time, action)
        }
    }

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean, during: Long, startTime: Long) {
        val time = if (startTime <= 0) {
            System.currentTimeMillis()
        } else {
            startTime
        }
        postAction {
            // With onlyOnce, a module already present is skipped. The check runs on the worker
            // thread, so it sees modules added by earlier posted actions.
            if (onlyOnce && chain.hasModule(name)) return@postAction
            // The end time is the start plus during; for example, start 5000 and during 300 give
            // an end of 5300.
            val module = Module(during,
                    name,
                    -1,
                    time,
                    time + during,
                    "module",
                    chain.getTotalTime())
            chain.registerModule(module)
        }
    }

    override fun addStage(name: String, type: String) {
        val time = System.currentTimeMillis()
        postAction { chain.addStage(name, type, time) }
    }

    override fun endStage() {
        val time = System.currentTimeMillis()
        postAction { chain.endStage(time) }
    }

    override fun addStage(name: String, type: String, time: Long) {
        postAction { chain.addStage(name, type, time) }
    }

    override fun endModule(name: String) {
        val time = System.currentTimeMillis()
        postAction { chain.endModule(name, time) }
    }

    override fun addReportModules(name: String, time: Long) {
        // Only delegates to the interface's default implementation.
        super.addReportModules(name, time)
    }


    companion object {

        /**
         * Holds the most recently created controller; each init call replaces it.
         */
        var INSTANCE: StartUpController? = null
        @JvmStatic
        fun getInstance(): IStartUp {
            // Returns the existing instance when one is set; otherwise the block below is built
            // and invoked at once by the trailing ().
            return INSTANCE?.let {
                it
            } ?: {
                if (AppUtils.isDebuggable()) {
                    throw ChainException("Please init StartUpController first in MainProcess!!")
                }

                val checker = PageChain(2, "", 30 * 1000)
                // The checker is invalidated before the controller sets its listener, so every
                // write posted through postAction is dropped.
                checker.invalidate()

                val chain = LogChainImpl(checker)
                chain.setLogConfig(coldBootLogNameConfig())
                chain.setNeedSmallerJSON(true)

                // A null application means no lifecycle registration, and onInvalid skips
                // unregistering.
                INSTANCE = StartUpController(chain, checker, null)
                INSTANCE as StartUpController
            }()
        }

        /**
         * Shared by init and the getInstance fallback, so both report under the same names.
         */
        private fun coldBootLogNameConfig(): LogConfig {
            return LogConfig(type = "coldBoot",
                    sampleName = "PerfMonitor.ColdBoot",
                    dataSource = "coldBootDataSource",
                    dataType = "coldBootDataType",
                    dataBody = "coldBootData")
        }

        @JvmStatic
        @JvmOverloads
        fun init(config: Config, application: Application, realStartTime: Long = 0L): IStartUp {
            PerfLogger.info("StartUpController -- init: name = ${config.pageName}, count = ${config.maxCount}")
            val checker = PageChain(config.maxCount, config.pageName, config.maxTime)
            val chain = LogChainImpl(checker, realStartTime)

            chain.setNeedSmallerJSON(true)
            chain.setLogConfig(coldBootLogNameConfig())
            chain.setOnlyReportMainProcess(config.onlyReportMainProcess)

            INSTANCE = StartUpController(chain, checker, application)
            // From here on, each created activity is reported to the checker as a page.
            application.registerActivityLifecycleCallbacks(INSTANCE)

            // INSTANCE was just set, so this returns the new controller.
            return getInstance()
        }


    }
}
