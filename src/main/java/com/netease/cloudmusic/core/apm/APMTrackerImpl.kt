/*
 * Sets up a single process-wide performance tracker. The `init` overloads take an `ApmConfig`,
 * either passed in or read from the `app_apm_ab_config` experiment. From it they derive sampling
 * fractions and start each monitor whose flag is on. Page and app PV reports run on a private
 * background handler thread, and `log` adds common parameters before sending events to the
 * statistics service. Activity lifecycle events are fanned out to registered callbacks, and
 * low-memory rates go to registered listeners. Call `init` before `getApplication` or
 * `getApmConfig`, since both assert their field is non-null.
 */
package com.netease.cloudmusic.core.apm

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.kwai.koom.base.DefaultInitTask
import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.core.apm.fps.FPSDispatcher
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.netease.cloudmusic.core.apm.page.PageTimeTracker
import com.netease.cloudmusic.core.apm.picture.BigPictureTracker
import com.netease.cloudmusic.core.apm.picture.ValvoNoTracker
import com.netease.cloudmusic.core.iapm.IAPMTracker
import com.netease.cloudmusic.core.iapm.memory.ILowMemoryCallbacks
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.leak.OomLeakReporter
import app.leak.ThreadLeakMonitorStarter
import apm.ApmHelper
import apm.AppLifecycleReporter
import apm.ProcessNameHelper
import apm.memory.MemoryTracker
import app.tracking2.ApmCommonParams
import display.DisplayRefresh
import app.ServiceFacade
import crash.CrashReporter
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Registers itself as the lifecycle callback in `init` and as the `IAPMTracker` service instance.
 */
object APMTrackerImpl : Application.ActivityLifecycleCallbacks, IAPMTracker {

    private const val APM_THREAD = "Apm_Thread"
    /**
     * Built in `init`; while it is null, `reportPv` sends an empty `monitorEnable` string.
     */
    private var mJsonAdapter: JsonAdapter<ArrayList<String>>? = null
    private var mApplication: Application? = null
    /**
     * A `HashSet`, so adding the same callback twice stores it once, and the fan-out order is not
     * defined.
     */
    private val mActivityLifecycleCallbacks = HashSet<Application.ActivityLifecycleCallbacks>()
    private var mApmDataHandler = ApmCommonParams()
    private var mApmConfig: ApmConfig? = null
    /**
     * Copy-on-write lets `notifyLowMemory` iterate while listeners register or unregister on other
     * threads.
     */
    private val mILowMemoryCallbacks = CopyOnWriteArraySet<ILowMemoryCallbacks>()

    //启动内存数据收集
    private var mIsEnableMemory = false

    /**
     * Both rates default to 1% and are overwritten in `init` from the config percentages.
     */
    var mUserSampleRate = 0.01
    var mPvRate = 0.01
    var mOidWhiteList = JSONObject()
    var mIgnoreSoList: String = ""

    /**
     * Lazy, so the thread starts on the first post; all posted work runs one item at a time on its
     * looper.
     */
    private val mHandler: Handler by lazy {
        val mHandlerThread = HandlerThread(APM_THREAD)
        mHandlerThread.start()
        val handler = Handler(mHandlerThread.looper)
        handler
    }

    /**
     * The argument is asserted non-null before it is added.
     */
    fun addActivityLifecycleCallbacks(activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks?) {
        mActivityLifecycleCallbacks.add(activityLifecycleCallbacks!!)
    }

    fun init(application: Application) {
        init(application, null)
    }

    fun init(application: Application, apmConfig: ApmConfig?) {
        init(application, apmConfig, false)
    }

    /**
     * The whole body is wrapped in `try`, so a failure midway is logged and reported, and monitors
     * already started stay running.
     */
    fun init(application: Application, apmConfig: ApmConfig?, isOffLine: Boolean) {
        try {
            // Registration comes before the experiment check, so lifecycle forwarding works even
            // when `init` returns early.
            application.registerActivityLifecycleCallbacks(this)
            mApplication = application
            ApmHelper.setApplication(application)
            ServiceFacade.registerInstance(IAPMTracker::class.java, this)

            mJsonAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory())
                .build()
                .adapter(Types.newParameterizedType(List::class.java, String::class.java))

            ApmHelper.log("APM init ： ${ProcessNameHelper.getProcessName()}")

            // With an explicit config the experiment is not read, so the OID white list and
            // ignore-so list keep their defaults.
            if (apmConfig != null) {
                mApmConfig = apmConfig
            } else {
                //未命中实验组时不启动监控
                if (!ServiceFacade.getService(IABTestManager::class.java)
                        .checkBelongGroupT("app_apm_ab_config")
                ) {
                    // An early return leaves `mApmConfig` null, so `reportPv` does nothing and the
                    // sampling fractions stay at their defaults.
                    return
                }

                val experiment = ServiceFacade.getService(IABTestManager::class.java)
                    .checkExperiment("app_apm_ab_config")
                val clientConfig = experiment.clientConfig["apm_config"]?.toString()

                ApmHelper.log("APM config ： $clientConfig")
                // A missing or empty `apm_config`, or a parse that yields null, falls back to a
                // default `ApmConfig`.
                mApmConfig = if (clientConfig.isNullOrEmpty()) {
                    ApmConfig()
                } else {
                    JSON.parseObject(clientConfig, ApmConfig::class.java) ?: ApmConfig()
                }

                val infoByGroupName = ServiceFacade.getService(IABTestManager::class.java)
                    .getBucketInfoByGroupName("app_apm_ab_config", experiment.abtestgroup)
                // Bucket info is taken as a fraction and scaled to a percentage, e.g. "0.05" gives
                // 0.05 * 100 = 5.
                infoByGroupName?.let {
                    mApmConfig!!.userAbRate = (it.toDouble() * 100).toInt()
                }

                val oid = experiment.clientConfig["apm_oid_white_list"]?.toString()
                if (oid != null) {
                    mOidWhiteList = JSON.parseObject(oid)
                }

                val apmIgnoreSoList = experiment.clientConfig["apm_ignore_so_list"]?.toString() ?: ""
                mIgnoreSoList = apmIgnoreSoList
            }
            // Percent to fraction: `userAbRate` 5 gives 0.05, and `pvRate` 10 gives 0.1.
            mUserSampleRate = mApmConfig!!.userAbRate * 0.01
            mPvRate = mApmConfig!!.pvRate * 0.01
            // Each time the lifecycle reporter invokes this lambda, a page PV is queued on the APM
            // thread.
            AppLifecycleReporter.init(application) { mHandler.post { reportPagePv() } }
            if (ProcessNameHelper.isMainProcess()) {
                //延迟统计app Pv
                mHandler.postDelayed({ reportAppPv() }, 10000)
            }

            mApmDataHandler.populateDefaults()

            //启动FPS流水收集
            if (mApmConfig!!.monitorFPSEnable) {
                // In the offline case the jank flag is forced on and the FPS flag cleared, but FPS
                // tracking and the jank time are still set up below.
                if (isOffLine) {
                    mApmConfig!!.monitorJankEnable = true //离线包只上报alltrace卡顿
                    mApmConfig!!.monitorFPSEnable = false
                }
                FPSDispatcher.startTrack()
                DisplayRefresh.jankTime = mApmConfig!!.jankDuration
            }
            //启动页面时长统计
            if (mApmConfig!!.pageTimeEnable && !isOffLine) {
                PageTimeTracker.startTrack()
            }

            //启动资源使用统计
            if (mApmConfig!!.memoryEnable && !isOffLine) {
                // Low free storage turns memory tracking on only when `isSpaceEnoughOpen` is set;
                // otherwise it is always turned on. `mIsEnableMemory` later gates
                // `startCollectMemory`.
                val availableSpace = NeteaseMusicUtils.getAvailableStorageSize()
                if (availableSpace < mApmConfig!!.spaceLimit) {
                    if (mApmConfig!!.isSpaceEnoughOpen) {
                        mIsEnableMemory = true
                        MemoryTracker.init()
                    }
                } else {
                    mIsEnableMemory = true
                    MemoryTracker.init()
                }
            }

            // Runs before the leak monitors below are started.
            DefaultInitTask.init(application)

            //启动内存泄漏检测
            if (mApmConfig!!.leakEnable) {
                OomLeakReporter.startOomMonitor(mApmConfig!!)
                OOMMonitor.startLoop(true, false, 25 * 1000)
            }
                //启动线程泄漏检测
                if (mApmConfig!!.threadLeakEnable) {
                    ThreadLeakMonitorStarter.start(mApmConfig!!)
                }

            //启动大图加载监控
            if (mApmConfig!!.monitorBigPictureEnable) {
                // Offline, the load-trace flag is set before the tracker starts, so the tracker
                // sees it from its first use.
                if (isOffLine) {
                    mApmConfig!!.bigPictureLoadTraceEnable = true //离线包只上报alltrace大图
                }
                BigPictureTracker.startTrack()
            }

            //启动图片大小统计
            if (mApmConfig!!.monitorImageEnable) {
                ValvoNoTracker.startTrack()
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApmHelper.log("APM init：onFailure $throwable")
            CrashReporter.report("apm_init_failure",1.0,"warn", "exception",throwable.toString())
        }
    }

    /**
     * Runs the action on the APM thread, creating that thread on first use.
     */
    fun postAction(action: () -> Unit) {
        mHandler.post(action)
    }

    /**
     * Copies `data` into a `JSONObject`, logs it locally, and passes it to `logMonitor` only when
     * an `IStatistic` service is found; the object is returned.
     */
    private fun logImpl(key: String, data: Map<String, Any>): Any {
        val params = JSONObject()
        ApmHelper.putAllJson(params, data, null)
        val statistic = ServiceFacade.getService(IStatistic::class.java)
        ApmHelper.log(params)
        statistic?.logMonitor(params)
        return params
    }

    override fun log(name: String, data: Map<String, Any>) {
        // Common parameters from `fillParams` are merged in before the event is built.
        logImpl(name, mApmDataHandler.fillParams(data))
    }

    /**
     * Only when `init` got as far as setting a config, and the `pvRate` sampling check passes. The
     * reported `sampleRate` is the product of both fractions, e.g. 0.05 * 0.1 = 0.005.
     */
    private fun reportPv(type: String) {
        if (mApmConfig != null && ApmHelper.shouldSample(mApmConfig!!.pvRate)) {
            val map = HashMap<String, Any>()
            map["type"] = type
            map["category"] = "Perf"
            val lastPage =
                ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
            map["page"] = lastPage
            map["sampleRate"] = mUserSampleRate * mPvRate
            // Monitor types are serialized as a JSON string list by the Moshi adapter.
            val monitorEnable = mJsonAdapter?.toJson(ApmHelper.getMonitorTypes()) ?: ""
            map["monitorEnable"] = monitorEnable
            log("TAG", map)
        }
    }

    fun reportAppPv() {
        reportPv("appPv")
    }

    fun reportPagePv() {
        reportPv("pagePv")
    }

    override fun reportDebugLeak(leakObject: String, stackTrace: String, tags: String) {
        OomLeakReporter.logLeak(leakObject, stackTrace, tags)
    }

    fun getApplication(): Application {
        return mApplication!!
    }

    fun getApmConfig(): ApmConfig {
        return mApmConfig!!
    }

    /**
     * The same rate is handed unchanged to every registered listener, in set iteration order.
     */
    fun notifyLowMemory(rate: Int) {
        for (iLowMemoryCallbacks in mILowMemoryCallbacks) {
            iLowMemoryCallbacks.onLowMemory(rate)
        }
    }

    override fun registerLowMemoryListener(listener: ILowMemoryCallbacks) {
        mILowMemoryCallbacks.add(listener)
    }

    override fun unRegisterLowMemoryListener(listener: ILowMemoryCallbacks) {
        mILowMemoryCallbacks.remove(listener)
    }

    override fun startCollectMemory() {
        // Does nothing unless memory tracking was turned on during `init`.
        if (!mIsEnableMemory) return
        MemoryTracker.schedule()
    }

    /*
    * 以下为 ActivityLifecycleCallbacks
    * */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Each lifecycle override forwards the same event and arguments to every callback added
        // through `addActivityLifecycleCallbacks`.
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityPaused(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        for (activityLifecycleCallbacks in mActivityLifecycleCallbacks) {
            activityLifecycleCallbacks.onActivityStopped(activity)
        }
    }

}
