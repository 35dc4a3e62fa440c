/*
 * Registers a fixed set of startup tasks, links each one to the tasks it depends on by name, and
 * runs them in two phases on the main thread or a shared executor. init() registers the tasks,
 * resolves the dependency names, and sorts the tasks into buckets by thread, priority and
 * isAsync(). It then starts every bucket that does not wait for consent. onPermissionGranted()
 * starts the rest. A task whose dependencies are unfinished, or whose async flag still holds it
 * back, waits in pendingTasks, and each task that finishes rescans that list. The buckets are
 * filled only by init(), so init() must run before onPermissionGranted().
 */
package app.init

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray

import com.netease.cheers.app.init.APMInit
import com.netease.cheers.app.init.AppGlobalEventInit
import com.netease.cheers.app.init.AppsFlyerInitTask
import com.netease.cheers.app.init.AppsFlyerInitWithPermission
import com.netease.cheers.app.init.BadgeManagerInit
import com.netease.cheers.app.init.BadgeServiceInit
import com.netease.cheers.app.init.CoronaInit
import com.netease.cheers.app.init.CoronaUploadInit
import com.netease.cheers.app.init.CustomConfigFetchInit
import com.netease.cheers.app.init.CustomConfigLoadInit
import com.netease.cheers.app.init.EmojiManagerInit
import com.netease.cheers.app.init.FaceBookInit
import com.netease.cheers.app.init.FloatingWindowInit
import com.netease.cheers.app.init.HomeFacadeInit
import com.netease.cheers.app.init.LanguageInit
import com.netease.cheers.app.init.MessageFacadeInit
import com.netease.cheers.app.init.NIMClientInit
import com.netease.cheers.app.init.NotifyChannelInit
import com.netease.cheers.app.init.NowActivityServiceInit
import com.netease.cheers.app.init.OverseaShareInit
import com.netease.cheers.app.init.ReactNativeInit
import com.netease.cheers.app.init.SessionFacadeInit
import com.netease.cheers.app.init.UserFacadeMainInit
import com.netease.cheers.app.init.WorkPathInit
import com.netease.cheers.app.init.all.ABTestInit
import com.netease.cheers.app.init.all.AntiSpamInitFirst
import com.netease.cheers.app.init.all.AntiSpamInitNext
import com.netease.cheers.app.init.all.AwsS3UploadInit
import com.netease.cheers.app.init.all.BrowserInit
import com.netease.cheers.app.init.all.CheersPushInit
import com.netease.cheers.app.init.all.CommonGalleryFacadeInit
import com.netease.cheers.app.init.all.CompatReverseInvokeServiceInit
import com.netease.cheers.app.init.all.CookieStoreInit
import com.netease.cheers.app.init.all.CoreLinkInit
import com.netease.cheers.app.init.all.CrashHandler
import com.netease.cheers.app.init.all.CustomConfigInit
import com.netease.cheers.app.init.all.EnvironmentInit
import com.netease.cheers.app.init.all.EventCenterInit
import com.netease.cheers.app.init.all.GalleryFacadeInit
import com.netease.cheers.app.init.all.IMFacadeInit
import com.netease.cheers.app.init.all.JsBridgeInit
import com.netease.cheers.app.init.all.JsBridgeProviderInit
import com.netease.cheers.app.init.all.LoadManagerInit
import com.netease.cheers.app.init.all.LoggerInit
import com.netease.cheers.app.init.all.LoginEventInit
import com.netease.cheers.app.init.all.MicFacadeInit
import com.netease.cheers.app.init.all.MonitorInit
import com.netease.cheers.app.init.all.NetworkInit
import com.netease.cheers.app.init.all.NovaImageLoaderInit
import com.netease.cheers.app.init.all.RecallInitTask
import com.netease.cheers.app.init.all.RouterInit
import com.netease.cheers.app.init.all.SecurityModuleInit
import com.netease.cheers.app.init.all.StatisticInit
import com.netease.cheers.app.init.all.ToastInit
import com.netease.cheers.app.init.all.TypeBindingInit
import com.netease.cheers.app.init.all.UploadModuleInit
import com.netease.cheers.app.init.all.UserFacadeInit
import com.netease.cheers.app.init.all.UserFacadeThirdInit
import com.netease.cheers.app.init.all.WebCacheInit
import com.netease.cheers.app.init.all.YidunDeviceInit
import com.netease.cheers.pay.PayFacadeInit
import com.netease.cloudmusic.core.location.LocationFacadeInit

import java.util.concurrent.ExecutorService

/**
 * 所有任务放在一起，统一管理，统一调度。
 */
object StartupManager {

    private var isMainProcess: Boolean = true
    private var processId: Int = 0
    private var callback: ConfigListener? = null
    /**
     * Taken from the listener's isReady() in init(), and false when no listener is given. It is
     * only read back through isWaitForAsync().
     */
    private var waitForAsync = true

    /**
     * Set to true only after onPermissionGranted() has dispatched pending tasks. Once it is true,
     * dispatchPendingTasks() stops holding back main-thread tasks seen off the main thread and
     * async tasks, and runs them with permission. It is volatile because worker threads read it.
     */
    @Volatile
    private var asyncPhaseDone = false // 用来表示合规同意后的任务是否已派发

    //Dependency Map: key： task name,list:key所依赖的task列表
    //Notice：使用key依赖的task 来确定task的调用顺序,
    //一个a task依赖多个b、c、d等task.
    private var dependencies: MutableMap<String, MutableList<String>>? = null

    //异步任务
    private val nonMainTasks: MutableList<BaseTask> = mutableListOf()
    /**
     * Worker-thread tasks with default priority whose isAsync() is true. They are started only in
     * onPermissionGranted().
     */
    private val deferredPermissionTasks: MutableList<BaseTask> = mutableListOf()

    /**
     * Main-thread tasks in registration order, and nonMainTasks holds the others.
     * categorizeTasks() empties both after moving each task into exactly one bucket.
     */
    private val mainTasks: MutableList<BaseTask> = mutableListOf()

    //主线程任务,无需等待合规同意
    private val initTasks: MutableList<BaseTask> = mutableListOf()

    //主线程任务,在合规同意后执行
    private val permissionInitTasks: MutableList<BaseTask> = mutableListOf()

    //异步任务,无需等待合规同意
    private val deferredTasks: MutableList<BaseTask> = mutableListOf()

    //key= task name ,value= 确保task name的依赖list是都执行完
    private val tasksByKey: MutableMap<String, MutableList<BaseTask>>

    //待执行的任务（已完成轮训但因为前置任务未完成，处于等待）
    private var pendingTasks: MutableList<BaseTask>


    /**
     * Worker-thread tasks with a non-default priority, grouped by getPriority(). SparseArray keeps
     * its keys sorted, so init() submits the groups in ascending priority.
     */
    private val threadTaskGroups: SparseArray<MutableList<BaseTask>>

    /**
     * Main-thread tasks with a non-default priority that no task depends on, grouped the same way.
     * init() runs them on the main thread.
     */
    private val threadTaskGroupsAlt: SparseArray<MutableList<BaseTask>>


    //参数
    private lateinit var application: Application
    /**
     * Filled by setParam(), where a repeated name replaces the earlier value. The whole map goes
     * to the listener's onData().
     */
    private var params: MutableMap<String, String>

    //MainHandler
    @get:JvmName("mainHandlerLazy")
    private val mainHandler: Handler by lazy {
        // Created on first use. The JvmName annotation renames the delegated getter so that its
        // JVM signature does not clash with getMainHandler().
        Handler(Looper.getMainLooper())
    }

    init {
        tasksByKey = mutableMapOf()
        threadTaskGroups = SparseArray()
        threadTaskGroupsAlt = SparseArray()
        pendingTasks = mutableListOf()
        params = mutableMapOf()
    }

    fun setParam(name: String, params: String) {
        this.params[name] = params
    }

    /**
     * Throws if called before init(), because application is lateinit.
     */
    fun getApplication(): Application {
        return application
    }

    fun getProcessId(): Int {
        return processId
    }

    /**
     * First phase. Every task that needs no consent is started here. Main-thread tasks run inline
     * only when the caller is on the main thread; otherwise they are posted to the main looper.
     */
    fun init(application: Application, processId: Int, configListener: ConfigListener?) {
        StartupManager.application = application
        StartupManager.processId = processId
        // A non-zero processId decides directly, with 1 meaning main process and 2 giving false.
        // Only 0 falls back to ProcessUtils2.
        isMainProcess =
            if (processId != 0) processId == 1 else ProcessUtils2.isMainProcess(
                application
            )
        callback = configListener
        waitForAsync = callback?.isReady() ?: false

        // onComplete() is called before any task is registered or started.
        callback?.onComplete()
        //注册所有的任务
        registerTasks()
        // With no tasks there is nothing to wait for, so the params go out at once.
        if (hasNoTasks()) {
            //没有任务，直接返回
            callback?.onData(params)
            return
        }
        //分析相关任务的依赖,
        resolveDependencies()
        //初始化的任务分组
        categorizeTasks()

        val needCreatedMergedTasks = initTasks
        val itemSize = needCreatedMergedTasks.size
        val needP = permissionInitTasks.size
        InitLog.getLogger().debug(
            "itemSize=" + itemSize + " needPSize=" + needP
                    + " asyncSize=" + deferredTasks.size
                    + " needPAsyncSize=" + deferredPermissionTasks.size
        )
        //无需合规 -> 异步
        runTasks(deferredTasks, TaskExecutor.getExecutor(), false)
        // The priority groups go to the same executor after the default-priority worker tasks. The
        // executor decides how they overlap.
        for (i in 0 until threadTaskGroups.size()) runTasks(threadTaskGroups.valueAt(i), TaskExecutor.getExecutor(), false)
        //主线程
        runTasks(needCreatedMergedTasks)
        // The alt groups get no executor, so they run on the main thread just like initTasks.
        for (i in 0 until threadTaskGroupsAlt.size()) runTasks(threadTaskGroupsAlt.valueAt(i))
    }

    /**
     * Second phase. With permissionPass true, async tasks are no longer queued. Worker tasks are
     * submitted before main-thread ones, then every pending task whose dependencies are finished
     * is released. asyncPhaseDone is set only after that scan, and onData() comes last.
     */
    fun onPermissionGranted() {
        //那就开始异步需要的相关任务了吧
        runTasks(deferredPermissionTasks, TaskExecutor.getExecutor(), true)
        runTasks(permissionInitTasks, null, true)

        //派发所有的待执行任务
        dispatchPendingTasks(true)
        // From here on, each later scan releases any remaining pending task whose dependencies are
        // done, whatever its thread or async flag.
        asyncPhaseDone = true

        callback?.onData(params)
    }

    fun isWaitForAsync(): Boolean {
        return waitForAsync
    }

    fun isInMainProcess(): Boolean {
        return isMainProcess
    }

    //分析相关任务的依赖
    private fun resolveDependencies() {
        // Turns the name map into tasksByKey. A null map returns here, and an empty map is left in
        // place.
        val src = dependencies ?: return
        if (!src.isNullOrEmpty()) {
            // associateBy keeps the last task for a repeated name.
            val taskMap = mainTasks.associateBy { it.getName() }
            val nonMainMap = nonMainTasks.associateBy { it.getName() }

            // For example, ABTestInit -> [AppGlobalEventInit, NetworkInit] becomes a tasksByKey
            // entry for ABTestInit holding those two task objects.
            for ((key, list) in src) {
                //可能的值为空
                if (list.isNullOrEmpty()) {
                    continue
                }
                var targetTaskList = mutableListOf<BaseTask>()
                list.forEach {
                    //按名称查找依赖的任务
                    val value = findTask(it, taskMap, nonMainMap)
                    // A name that matches no registered task is dropped, so a list can end up
                    // empty, and runTask() treats an empty list as nothing to wait for.
                    value?.let {
                        targetTaskList.add(it)
                    }
                }
                tasksByKey[key] = targetTaskList
            }
            // Once resolved, the name map is cleared and dropped, so a later addDependency()
            // starts a fresh one.
            with(dependencies) {
                this?.clear()
            }
            dependencies = null
        }
    }

    /**
     * Starts each task in list order. Every call takes the non-dispatch path, so a blocked task is
     * queued in pendingTasks.
     */
    private fun runTasks(
        itemList: MutableList<BaseTask>,
        executor: ExecutorService? = null,
        permissionPass: Boolean = false
    ) {
        itemList.forEach {
            runTask(it, false, executor, permissionPass)
        }
    }

    /**
     * Runs the task now if its dependencies are finished and it is not an async task still waiting
     * for consent; otherwise it queues the task. calledByPendingDispatch marks calls from
     * dispatchPendingTasks(), which has already removed the task from pendingTasks, so those calls
     * never add it back.
     */
    private fun runTask(
        task: BaseTask,
        calledByPendingDispatch: Boolean,
        executor: ExecutorService? = null,
        permissionPass: Boolean = false
    ) {
        val taskItems: MutableList<BaseTask>? = tasksByKey[task.getName()]
        // A task with no tasksByKey entry counts as having no dependencies.
        val first = taskItems?.firstOrNull {
            //寻找未完成的
            !it.isFinished()
        }

        if (first != null) {
            if (!calledByPendingDispatch) {
                // The check is repeated under the lock that dispatchPendingTasks() holds while
                // scanning. If the dependencies finished in between, the task falls through and
                // runs now instead of being queued.
                synchronized(pendingTasks) {
                    if (taskItems?.any { !it.isFinished() } == true) {
                        pendingTasks.add(task)
                        //结束当前任务调用
                        return
                    }
                }
            } else {
                //结束当前任务调用
                return
            }
        }

        //无前置依赖
        if ((!task.isAsync() || (permissionPass && task.isAsync()))) {
            // Each path runs the task and then rescans pendingTasks on the same thread. That
            // rescan is what releases the tasks that depend on this one.
            if (executor != null) {
                executor.submit(Runnable {
                    task.run()
                    dispatchPendingTasks(permissionPass)
                })
            } else if (Thread.currentThread() == Looper.getMainLooper().thread) {
                task.run()
                dispatchPendingTasks(permissionPass)
            } else {
                // Off the main thread with no executor, the task is posted to the main looper. It
                // therefore runs after the current caller returns.
                getMainHandler().post(Runnable {
                    task.run()
                    dispatchPendingTasks(permissionPass)
                })
            }
        } else if (!calledByPendingDispatch) {
            // An async task before consent waits here until a scan with permission, or one after
            // asyncPhaseDone, releases it.
            synchronized(pendingTasks) {
                pendingTasks.add(task)
            }
        }
    }

    /**
     * True when the task appears in any task's dependency list, compared with ==. The cost grows
     * with the total length of all the lists.
     */
    private fun containsTask(task: BaseTask): Boolean {
        for ((_, value) in tasksByKey) {
            value.forEach {
                if (it == task) {
                    return true
                }
            }
        }
        return false
    }

    private fun getMainHandler(): Handler {
        return mainHandler
    }


    private fun findTask(
        name: String,
        taskMap: Map<String, BaseTask>, nonMainMap: Map<String, BaseTask>
    ): BaseTask? {
        // An empty name resolves to nothing. When both maps hold a name, the main-thread task
        // wins.
        if (TextUtils.isEmpty(name)) {
            return null
        }
        return taskMap[name] ?: nonMainMap[name]
    }

    private fun hasNoTasks(): Boolean {
        return mainTasks.isNullOrEmpty() && nonMainTasks.isNullOrEmpty()
    }

    /**
     * Tasks are sorted only by isOnMainThread(). Registration order is kept and decides start
     * order within each bucket.
     */
    private fun addTask(task: BaseTask) {
        if (!task.isOnMainThread()) {
            nonMainTasks.add(task)
        } else {
            mainTasks.add(task)
        }
    }

    /**
     * Appends one name for key by copying the old list into a new one. Repeats are kept; adding
     * NetworkInit twice lists it twice, and both entries resolve to the same task.
     */
    private fun addDependency(key: String, value: String) {
        val list = mutableListOf<String>()
        if (dependencies == null) {
            dependencies = mutableMapOf()
        }
        if (dependencies != null && dependencies!!.containsKey(key)) {
            dependencies!![key]?.apply {
                list.addAll(this)
            }
        }
        list.add(value)
        dependencies?.put(key, list)
    }

    //任务分类
    private fun categorizeTasks() {
        // Main-thread tasks with default priority, or that some task depends on, stay in the
        // default buckets. Non-async ones run in init(), and async ones wait for
        // onPermissionGranted(). Only the remaining main tasks go to the alt priority groups.
        for (task in mainTasks) {
            if (task.isDefaultPriority() || containsTask(task)) {
                if (!task.isAsync()) {
                    initTasks.add(task)
                } else {
                    permissionInitTasks.add(task)
                }
            } else {
                addToAltThreadGroup(task)
            }
        }

        // Worker-thread tasks with a non-default priority go into priority groups whatever their
        // isAsync() value. runTask() then queues the async ones until consent.
        for (task in nonMainTasks) {
            if (!task.isDefaultPriority()) {
                addToThreadGroup(task)
            } else if (!task.isAsync()) {
                deferredTasks.add(task)
            } else {
                deferredPermissionTasks.add(task)
            }
        }

        mainTasks.clear()
        nonMainTasks.clear()
    }

    /**
     * Appends to the list for the task's priority, creating the list on first use.
     * addToAltThreadGroup() does the same for threadTaskGroupsAlt.
     */
    private fun addToThreadGroup(task: BaseTask) {
        val taskGroups = threadTaskGroups
        if (taskGroups.indexOfKey(task.getPriority()) >= 0) {
            taskGroups[task.getPriority()]?.add(task)
        } else {
            var list = mutableListOf<BaseTask>()
            list.add(task)
            threadTaskGroups.put(task.getPriority(), list)
        }
    }

    private fun addToAltThreadGroup(task: BaseTask) {
        val taskGroups = threadTaskGroupsAlt
        if (taskGroups.indexOfKey(task.getPriority()) >= 0) {
            taskGroups[task.getPriority()]?.add(task)
        } else {
            var list = mutableListOf<BaseTask>()
            list.add(task)
            threadTaskGroupsAlt.put(task.getPriority(), list)
        }
    }

    /**
     * Releases pending tasks whose dependencies are all finished. It is called after each task
     * runs and once from onPermissionGranted().
     */
    private fun dispatchPendingTasks(permissionPass: Boolean) {
        val tasksToRun = mutableListOf<BaseTask>()
        //加锁避免，这里的并发问题
        synchronized(pendingTasks) {
            val it = pendingTasks.iterator() as MutableIterator<BaseTask>
            while (it.hasNext()) {
                val task = it.next()
                val taskItems: MutableList<BaseTask>? = tasksByKey[task.getName()]
                val first = taskItems?.firstOrNull {
                    //寻找未完成的
                    !it.isFinished()
                }
                if (first != null) { //前面的依赖未完成
                    continue
                }
                // Before asyncPhaseDone, a main-thread task is released only by a scan on the main
                // thread, and an async task only by a scan with permission. For example, a main
                // task whose last dependency finishes on a worker stays pending until a scan runs
                // on the main thread.
                val isMainThread = Thread.currentThread() == Looper.getMainLooper().thread
                if (((task.isOnMainThread() && !isMainThread) ||
                            (task.isAsync() && !permissionPass))
                    && !asyncPhaseDone
                ) {
                    continue
                }
                // Removing through the iterator keeps the scan valid while the list shrinks.
                it.remove()
                tasksToRun.add(task)
            }
        }

        // Tasks are started after the lock is released, so running them does not stall other
        // threads that are scanning or queuing.
        for (task in tasksToRun) {
            // Worker tasks go to the shared executor. Main-thread tasks get none, so runTask()
            // runs them inline here or posts them to the main looper.
            val executor = if (!task.isOnMainThread()) {
                TaskExecutor.getExecutor()
            } else null

            // Folding asyncPhaseDone into the flag lets releases after consent run async tasks
            // too.
            runTask(task, true, executor, permissionPass || asyncPhaseDone)
        }
    }

    //注册所有的任务及其依赖
    fun registerTasks() {
        // The order of these calls is the start order within each bucket, but only the
        // dependencies decide when a task may run.
        addTask(EmojiManagerInit())
        addTask(EnvironmentInit())
        addTask(ToastInit())
        addTask(CompatReverseInvokeServiceInit())
        addTask(JsBridgeInit())
        addTask(TypeBindingInit())
        addTask(LoadManagerInit())
        addTask(PayFacadeInit())
        addTask(WebCacheInit())
        addTask(RouterInit())
        addTask(EventCenterInit())
        addTask(AppGlobalEventInit())
        addTask(ABTestInit())
        addTask(AntiSpamInitFirst())
        addTask(WorkPathInit())
        addTask(LanguageInit())
        addTask(StatisticInit())
        addTask(SecurityModuleInit())
        addTask(CustomConfigInit())
        addTask(NetworkInit())
        addTask(SessionFacadeInit())
        addTask(CoreLinkInit())
        addTask(NIMClientInit())
        addTask(CustomConfigLoadInit())
        addTask(AntiSpamInitNext())
        addTask(IMFacadeInit())
        addTask(MicFacadeInit())
        addTask(CustomConfigFetchInit())
        addTask(NovaImageLoaderInit())
        addTask(UserFacadeMainInit())
        addTask(HomeFacadeInit())
        addTask(ReactNativeInit())
        addTask(UserFacadeThirdInit())
        addTask(MessageFacadeInit())
        addTask(UserFacadeInit())
        addTask(AppsFlyerInitTask())
        addTask(AppsFlyerInitWithPermission())
        addTask(MonitorInit())
        addTask(UploadModuleInit())
        addTask(CoronaInit())
        addTask(CrashHandler())
        addTask(LoginEventInit())
        addTask(FaceBookInit())
        addTask(YidunDeviceInit())
        addTask(CoronaUploadInit())
        addTask(LoggerInit())
        addTask(APMInit())
        addTask(CheersPushInit())
        addTask(OverseaShareInit())
        addTask(BrowserInit())
        addTask(GalleryFacadeInit())
        addTask(BadgeManagerInit())
        addTask(FloatingWindowInit())
        addTask(BadgeServiceInit())
        addTask(JsBridgeProviderInit())
        addTask(NotifyChannelInit())
        addTask(LocationFacadeInit())
        addTask(AwsS3UploadInit())
        addTask(CommonGalleryFacadeInit())
        addTask(RecallInitTask())
        addTask(CookieStoreInit())
        addTask(NowActivityServiceInit())
        // Each addDependency(a, b) makes a wait until b isFinished(). Matching is by the string
        // each task returns from getName().
        addDependency("ABTestInit", "AppGlobalEventInit")
        addDependency("ABTestInit", "NetworkInit")
        addDependency("NetworkInit", "CustomConfigInit")
        addDependency("NetworkInit", "SecurityModuleInit")
        addDependency("NetworkInit", "StatisticInit")
        addDependency("NetworkInit", "LanguageInit")
        addDependency("NetworkInit", "AntiSpamInitFirst")
        addDependency("HomePreloadInit", "SessionFacadeInit")
        addDependency("HomePreloadInit", "NetworkInit")
        addDependency("CoreLinkInit", "CustomConfigInit")
        addDependency("SecurityModuleInit", "AppGlobalEventInit")
        addDependency("NIMClientInit", "AppGlobalEventInit")
        addDependency("NIMClientInit", "SessionFacadeInit")
        addDependency("AppGlobalEventInit", "EventCenterInit")
        addDependency("AppGlobalEventInit", "RouterInit")
        addDependency("AntiSpamInitNext", "NetworkInit")
        addDependency("AntiSpamInitNext", "SecurityModuleInit")
        addDependency("AntiSpamInitNext", "AntiSpamInitFirst")
        addDependency("AntiSpamInitNext", "CustomConfigLoadInit")
        addDependency("MicFacadeInit", "IMFacadeInit")
        addDependency("GiftModuleInit", "IMFacadeInit")
        addDependency("CustomConfigFetchInit", "NetworkInit")
        addDependency("CustomConfigFetchInit", "CustomConfigInit")
        addDependency("CustomConfigFetchInit", "StatisticInit")
        addDependency("CustomConfigLoadInit", "NetworkInit")
        addDependency("CustomConfigLoadInit", "CustomConfigInit")
        addDependency("CustomConfigLoadInit", "StatisticInit")
        addDependency("NovaImageLoaderInit", "NetworkInit")
        addDependency("NovaImageLoaderInit", "AppGlobalEventInit")
        addDependency("UserFacadeInit", "RouterInit")
        addDependency("UserFacadeInit", "IMFacadeInit")
        addDependency("UserFacadeMainInit", "IMFacadeInit")
        addDependency("ReactNativeInit", "HomeFacadeInit")
        addDependency("ReactNativeInit", "CustomConfigInit")
        addDependency("UserFacadeThirdInit", "IMFacadeInit")
        addDependency("MessageFacadeInit", "IMFacadeInit")
        addDependency("LiveFacadeInit", "MessageFacadeInit")
        addDependency("LiveFacadeInit", "EventCenterInit")
        addDependency("ActivityTrimmerInit", "CustomConfigLoadInit")
        addDependency("FlutterInit", "RouterInit")
        addDependency("StatisticInit", "SessionFacadeInit")
        addDependency("StatisticInit", "CustomConfigInit")
        addDependency("UnisdkInit", "SessionFacadeInit")
        addDependency("UnisdkInit", "UserFacadeInit")
        addDependency("AppsFlyerInitTask", "SessionFacadeInit")
        addDependency("AppsFlyerInitWithPermission", "SessionFacadeInit")
        addDependency("CrashHandler", "CustomConfigLoadInit")
        addDependency("CrashHandler", "CoronaInit")
        addDependency("CoronaInit", "UploadModuleInit")
        addDependency("CoronaInit", "MonitorInit")
        addDependency("UiAutoInit", "NetworkInit")
        addDependency("LoginEventInit", "SessionFacadeInit")
        addDependency("LoginEventInit", "NetworkInit")
        addDependency("FaceBookInit", "UserFacadeInit")
        addDependency("LanguageInit", "SessionFacadeInit")
        addDependency("LanguageInit", "WorkPathInit")
        addDependency("LanguageInit", "CustomConfigInit")
        addDependency("MonitorInit", "NetworkInit")
        addDependency("YidunDeviceInit", "MonitorInit")
        addDependency("CoronaUploadInit", "CoronaInit")
        addDependency("CoronaUploadInit", "UploadModuleInit")
        addDependency("RecallInitTask", "IMFacadeInit")
        addDependency("RecallInitTask", "NetworkInit")
        addDependency("RecallInitTask", "LoggerInit")
        addDependency("LoggerInit", "IMFacadeInit")
        // A key that no running task's getName() returns is stored in tasksByKey but never
        // consulted.
        addDependency("VChatInit", "IMFacadeInit")
        addDependency("APMInit", "CustomConfigInit")
        addDependency("CheersPushInit", "StatisticInit")
    }

}
