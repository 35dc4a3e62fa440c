/*
 * Queues preload tasks by scope and hands them out one at a time on a dedicated HandlerThread, so
 * scopeQueues and scopeNames are only changed on that thread. postTask sends a message whose
 * handling calls addToQueue, which files and sorts the task and then dispatches its scope. A
 * handed-out task keeps a slot of its scope until releaseScope frees it and dispatches again. The
 * background scope is served only while no other scope has reached downloadingLimit.
 */
package live.preload

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.log2.DebugLog
import com.netease.cloudmusic.live.priority.queue.TaskQueueInfo
import kotlin.comparisons.compareValues
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 *  优先级规则:
 *         1、有场景：visible ，场景内任务按优先级依次处理
 *         2、有场景：不visible，只处理场景内 forceLoad 任务
 *         3、背景场景：其他场景都没有满载时才处理
 */
object PreloadManager {


    private const val tag = "PriorityQueueManager"

    private const val taskMessage: Int = 1000

    private const val scopeMessage: Int = 1001

    //单独的场景，一直处于前台
    private const val backgroundScope = "SCOPE_BACKGROUND"

    //qy场景 map
    private val scopeQueues = linkedMapOf(Pair(backgroundScope, ScopeQueue(true)))

    //qy所有场景的visible，如果a场景不是visible，他的状态需要与其他visible一起控制。
    private val scopeNames = mutableListOf<String>()

    //当前压力允许最大量
    private var downloadingLimit = 2


    private val handlerThreadLazy = lazy { HandlerThread("ResPreloadManager") }

    private val handlerLazy = lazy { PreloadHandler(handlerThread.looper) }

    private class PreloadHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            if (msg.what == taskMessage) {
                val obj = msg.obj
                if (obj is TaskQueueInfo) {
                    addToQueue(obj)
                }
            } else if (msg.what == scopeMessage) {
                val obj = msg.obj
                if (obj is String) {
                    dispatchPreload(obj)
                }
            }
        }

    }

    /**
     * Runs on first use of the object; the thread has to be started before handlerLazy reads its
     * looper.
     */
    init {
        handlerThread.start()
    }


    private val handler get() = handlerLazy.value


    private val handlerThread get() = handlerThreadLazy.value


    private fun isBackgroundScope(scope: String): Boolean {
        return scope == backgroundScope
    }

    /**
     * 其他场景都没有满载时才分发背景任务
     */
    private fun dispatchBackground() {
        DebugLog.logDebug(tag, "dispatchBackgroundScope = ")
        // Example: with downloadingLimit 2, a scope with 2 handed-out tasks fails hasCapacity, so
        // background tasks wait until releaseScope lowers that count.
        var hasBusyScope = false
        for ((scopeName, sq) in scopeQueues) {
            if (!isBackgroundScope(scopeName) && !sq.hasCapacity(downloadingLimit)) {
                hasBusyScope = true
            }
        }
        if (!hasBusyScope) {
            dispatchScope(backgroundScope)
        }
    }

    /**
     * 任务正式执行
     */
    private fun dispatchPreload(scope: String) {
        DebugLog.logDebug(tag, "dispatchPreload scope = $scope data[scope] = ${scopeQueues[scope]}")
        scopeQueues[scope]?.let { data ->
            DebugLog.logDebug(
                tag,
                "dispatchPreload scope = $scope " + " visible = ${data.isVisible} " +
                        "loadList empty = ${data.loadList.isEmpty()}" +
                        "  isidel = ${data.hasCapacity(downloadingLimit)}"
            )
            // Hands out nothing when the list is empty or downloadingLimit tasks are already out;
            // each call takes at most one task.
            if (data.loadList.isEmpty() || !data.hasCapacity(downloadingLimit)) {
                return@dispatchPreload
            }
            //visible可用
            if (data.isVisible) {
                // addToQueue keeps the list in ascending priority order, so index 0 has the
                // smallest priority value.
                val preloadInfo = data.loadList.removeAt(0)
                data.downloadingCount++
                notifyListener(scope, preloadInfo)
            } else {//不visible情况下，只有forceLoad的任务可以发射
                val preloadInfo =
                    data.loadList.firstOrNull { it.forceLoad }
                if (preloadInfo != null) {
                    data.loadList.remove(preloadInfo)
                    data.downloadingCount++
                    notifyListener(scope, preloadInfo)
                    return@dispatchPreload
                }
            }
        }
    }

    private fun addToQueue(preloadInfo: TaskQueueInfo) {
        DebugLog.logDebug(tag, "preloadInfo scope2 = ${preloadInfo.scope} ")
        // A null or empty scope sends the task to the background scope.
        val scope =
            if (!preloadInfo.scope.isNullOrEmpty()) preloadInfo.scope!! else backgroundScope
        scopeQueues[scope]?.also { data ->
            data.loadList.add(preloadInfo)
            // sortWith is stable, so tasks with equal priority keep their arrival order.
            if (data.loadList.size > 1) {
                data.loadList.sortWith(Comparator { o1, o2 ->
                    compareValues(o1.priority, o2.priority)
                })
            }
        } ?: let {
            // A new scope is named in scopeNames, so it is created visible; visibility is taken
            // from scopeNames only here and is fixed afterwards.
            scopeNames.add(scope)
            val bIsVisible = scopeNames.firstOrNull { it == scope } != null
            scopeQueues[scope] =
                ScopeQueue(bIsVisible, mutableListOf<TaskQueueInfo>().apply { add(preloadInfo) })
        }
        // addToQueue runs on the handler thread, so dispatchScope dispatches directly; background
        // tasks first go through the check on the other scopes.
        if (isBackgroundScope(scope)) {
            dispatchBackground()
        } else {
            dispatchScope(scope)
        }
    }


    private fun notifyListener(scope: String, taskQueueInfo: TaskQueueInfo) {
        // This is called when the task is handed out, not when its work ends; the slot stays
        // counted until releaseScope.
        taskQueueInfo.taskListener?.onTaskFinished(taskQueueInfo.obj)
    }


    /***正式推入qy
     * */
    fun postTask(info: TaskQueueInfo) {
        DebugLog.logDebug(tag, "preloadInfo scope1 = ${info.scope} ")
        val message = handler.obtainMessage()
        //更新状态
        message.what = taskMessage
        message.obj = info
        handler.sendMessage(message)
    }


    /**
     * Any listener already set on info is replaced; the coroutine resumes with true only when the
     * task is handed out, so it waits while its scope stays full and does not resume if
     * removeScope drops the task.
     */
    suspend fun preloadSuspend(info: TaskQueueInfo): Boolean {
        return suspendCoroutine<Boolean> { continuation ->
            info.taskListener = object : TaskListener {
                override fun onTaskFinished(obj: Any?) {
                    super.onTaskFinished(obj)
                    continuation.resume(true)
                }
            }
            postTask(info)
        }
    }


    fun releaseBackground() {
        releaseScope(backgroundScope)
    }


    //手动分发某一个scope
    fun dispatchScope(scope: String) {
        // HandlerThread is a Thread, so a call already on the queue thread dispatches at once
        // instead of posting a message.
        if (Thread.currentThread() == handlerThread) {
            dispatchPreload(scope)
        } else {
            val message = handler.obtainMessage()
            message.what = scopeMessage
            message.obj = scope
            handler.sendMessage(message)
        }
    }

    fun getScopeMessage(): Int {
        return scopeMessage
    }

    fun getTaskMessage(): Int {
        return taskMessage
    }


    fun getBackgroundScope(): String {
        return backgroundScope
    }


    /**
     * 对该场景能做的操作是删除，不是置顶
     */
    fun removeScope(scope: String) {
        // Queued tasks of the scope are dropped; a later task with the same name creates the scope
        // again, visible and with a count of zero.
        handler.post {
            scopeQueues.remove(scope)
            scopeNames.remove(scope)
        }
    }


    /**
     * 某一个图片或者视频释放的请求，不同场景都可以共用。
     */
    fun releaseScope(scope: String) {
        handler.post {
            scopeQueues[scope]?.let {
                // Undoes the increment made when a task of this scope was handed out.
                it.downloadingCount--
            }
            //清完就开始再启动一次推动
            dispatchScope(scope)
            // A freed slot in a normal scope may mean no scope is full, so background tasks are
            // tried as well.
            if (!isBackgroundScope(scope)) {
                dispatchBackground()
            }
        }
    }


}
