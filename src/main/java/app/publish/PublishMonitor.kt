/*
 * Collects timing and failure data for publish tasks and reports one monitor record per task. Each
 * listener callback body is launched on the main dispatcher in the host session scope, and
 * monitorData is accessed only from those bodies. onTaskStart creates a task's entry. Resource
 * timers keyed by local path are then opened, closed or turned into failures. finishPublish,
 * reached from publishApiInvokeEnd or onTaskCancel, reports the entry and removes it.
 */
package app.publish

import android.os.SystemClock
import androidx.annotation.MainThread
import app.log2.DebugLog
import app.util4.AppUtils
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.monitor.PublishMonitorData
import com.netease.cloudmusic.core.publish.monitor.PublishMonitorFile
import com.netease.cloudmusic.core.publish.monitor.PublishMonitorTs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import provider.PublishHost

// 1、任务开始到结束的时间（包括关联的子任务）
//2、每个子任务开始和结束的时间
//3、API接口调用的起止时间和错误码
//4、每个子任务失败的次数
class PublishMonitor(private val provider: PublishHost) : PublishTaskListener {

    private val logTag = "publishEngine-monitor"

    private val scope = provider.getSession()
    private fun runAsync(call: () -> Unit) {
        // Main.immediate runs the block without re-posting when the caller is already on the main
        // thread, and posts it to main otherwise.
        scope.launch(Dispatchers.Main.immediate) { call() }
    }

    //监控数据表，key为任务id
    private val monitorData = mutableMapOf<String, PublishMonitorData>()
    private val monitorName = "publishMonitor"
    private val monitorVersion = 1

    /**
     * Built on first use, so no logger is created until a report reaches it.
     */
    private val reporter by lazy { MonitorLogger(provider) }

    @MainThread
    override fun onTaskStart(taskId: String?) {
        runAsync {
            taskId ?: return@runAsync
            val data = PublishMonitorData()
            data.ts.startTs = SystemClock.elapsedRealtime()
            // A repeated start for the same id replaces the earlier entry and drops its resource
            // data.
            monitorData[taskId] = data
        }
    }

    @MainThread
    override fun onDraftSaved(entity: PublishDraftEntity, list: List<PublishResEntity>?) {
        runAsync {
            // The count is looked up by the draft entity's id, so it is kept only if that id
            // equals the task id given to onTaskStart; a null list stores 0.
            val id = entity.id
            val data = monitorData[id] ?: return@runAsync
            data.resCount = list?.size ?: 0
        }
    }

    @MainThread
    override fun onTaskEnd(taskId: String?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            // Task end marks the start of the publish API call; the task's own end time is set
            // only in finishPublish.
            data.apiInvokeTs.startTs = SystemClock.elapsedRealtime()
        }
    }

    @MainThread
    override fun publishApiInvokeEnd(taskId: String?, code: Int?, msg: String?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            data.apiInvokeTs.apply {
                // A missing code is stored as -1.
                data.apiInvokeCode = code ?: -1
                endTs = SystemClock.elapsedRealtime()
            }

            finishPublish(taskId)
        }
    }


    @MainThread
    override fun onTaskSuccess(taskId: String?, entity: PublishResEntity?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            // Null or empty paths are ignored because paths are the keys of resTs; a path with no
            // open timer is left alone.
            entity?.localPath?.takeIf { it.isNotEmpty() }?.let {
                val ts = data.resTs[it] ?: return@runAsync
                ts.endTs = SystemClock.elapsedRealtime()
            }
        }
    }

    @MainThread
    override fun onTaskCancel(taskId: String?) {
        runAsync {
            // A null id finds no entry, so the callback returns.
            val data = monitorData[taskId] ?: return@runAsync
            val routes =
                data.resTs.filter { (_, value) -> (value.endTs ?: 0L) == 0L }
            for ((key, _) in routes) {
                data.resTs.remove(key)
            }
            finishPublish(taskId)
        }
    }

    @MainThread
    override fun onResourceUpdated(taskId: String?, entity: PublishResEntity?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            // Opens, or reopens by replacing, the timer for this path; onResourceAdded or
            // onTaskSuccess closes it.
            entity?.localPath?.takeIf { it.isNotEmpty() }?.let {
                val ts = PublishMonitorTs().apply {
                    startTs = SystemClock.elapsedRealtime()
                }
                data.resTs[it] = ts
            }
        }
    }

    @MainThread
    override fun onResourceAdded(taskId: String?, entity: PublishResEntity?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            entity?.localPath?.takeIf { it.isNotEmpty() }?.let {
                // Only a timer opened by onResourceUpdated is closed; unknown paths are skipped.
                data.resTs[it]?.apply {
                    endTs = SystemClock.elapsedRealtime()
                }
            }
        }
    }

    @MainThread
    override fun onResultReceived(taskId: String?, entity: PublishResEntity?, code: Int, msg: String?) {
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync
            entity?.localPath?.takeIf { it.isNotEmpty() }?.let {
                // The failed path leaves the timing set and is recorded with its code and size 0.
                // A second failure on the same path overwrites the first, so it counts once.
                data.resTs.remove(it)
                data.uploadFailure[it] = PublishMonitorFile(code, 0L)
            }
        }
    }


    @MainThread
    private fun reportTask(taskId: String?) {
        if (AppUtils.isDebuggable()) {
            return
        }
        taskId ?: return
        val data = monitorData[taskId] ?: return

        var count = 0L
        var timeS: Long = 0

        // 只统计起止时间有效的资源项的平均耗时
        for (entry in data.resTs.entries) {
            entry.let {
                val endTime = it.value.endTs ?: 0
                val startTime = it.value.startTs ?: 0
                // 剔除startTime 为0的数值
                if (startTime in 1 until endTime) {
                    timeS += (endTime - startTime)
                    count++
                }
            }
        }
        // With no valid pairs the average is 0.0 rather than a division by zero.
        val avgTime = if (count > 0) timeS.toFloat() / count else 0.0f

        // 失败的错误码
        val failCodes = mutableSetOf<Int?>()
        for (entry in data.uploadFailure.entries) {
            failCodes.add(entry.value.code)
        }
        val codes = failCodes.joinToString(",")

        val param = mutableMapOf<String, Any>(
            "bizType" to provider.getAppId(),
            "taskId" to taskId,
            "publishStartTs" to (data.ts.startTs ?: 0L),
            "publishEndTs" to (data.ts.endTs ?: 0L),
            "publishApiInvokeStartTs" to (data.apiInvokeTs.startTs ?: 0L),
            "publishApiInvokeEndTs" to (data.apiInvokeTs.endTs ?: 0L),
            "publishResCount" to data.resCount,
            "publishResAverageTime" to avgTime, //平均耗时
            "publishResAverageSize" to 0f, //平均大小
            "publishResFailureCount" to data.uploadFailure.size, //失败次数
            "publishResFailureAverageSize" to 0.0f, //失败平均大小
            "publishResFailureCodes" to codes, //失败原因
            "apiInvokeCode" to data.apiInvokeCode, //api 调用错误码
        )

        DebugLog.logDebug(logTag, "report:$param")

        if (AppUtils.isDebuggable()) {
            return
        }

        // configName keeps its default, and monitorName is passed as sampleRate to the host config
        // lookup on first use.
        reporter.log(monitorName = monitorName, sampleRate = monitorName, monitorVersion = monitorVersion) {
            it.putAll(param)
        }
    }


    // 记录任务结束时间并生成报告数据
    @MainThread
    fun finishPublish(taskId: String?) {
        // finishPublish is called last in publishApiInvokeEnd and onTaskCancel, so the report
        // includes the updates those callbacks made.
        runAsync {
            taskId ?: return@runAsync
            val data = monitorData[taskId] ?: return@runAsync

            data.ts.endTs = SystemClock.elapsedRealtime()
            reportTask(taskId)
            // After removal, later callbacks for this id find no entry and do nothing until
            // onTaskStart runs again.
            monitorData.remove(taskId)
        }
    }
}
