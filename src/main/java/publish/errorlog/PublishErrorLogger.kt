/*
 * Implements the publish task callback purely as an error log. Every callback writes one line
 * tagged publishEngine-err, holding a fixed hint, the app id, a key marker and whichever task
 * details the callback supplies. logMessage is open, so a subclass can send these lines elsewhere.
 */
package publish.errorlog

import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import app.log2.DebugLog
import provider.PublishHost
import publish4.TaskCallback

open class PublishErrorLogger(private val provider: PublishHost) : TaskCallback {
    private val context = provider.getContext()
    /**
     * The app id is read once at construction and repeated in every line.
     */
    private val bizType = provider.getAppId()
    private val errorTag = "publishEngine-err"

    private fun logWithContext(contentHint: String, taskId: String? = null,
        state: PublishDraftState? = null, path: String? = null,
        currentProcess: Float? = null
    ) {
        // Absent details are omitted; for example, hint H, task t1 and path p give
        // H-,bizType:B,key:publishEngine,taskId:t1,path:p.
        val logBuilder = StringBuilder().apply {
            append(contentHint).append("-")
            append(",bizType:").append(bizType)
            append(",key:publishEngine")
            taskId?.let { append(",taskId:").append(it) }
            state?.let { append(",state:").append(it) }
            path?.let { append(",path:").append(it) }
            currentProcess?.let { append(",currentProcess:").append(it) }
        }
        logMessage(errorTag, logBuilder.toString())
    }

    open fun logMessage(tag: String, msg: String) {
        DebugLog.logMessage(tag, msg)
    }

    /**
     * Carries no task id, so the line holds only the hint, app id and key.
     */
    override fun onCancelAll() = logWithContext("handleToJsonErr(数据转json失败~)")

    override fun onUpdate(taskId: String, currentProcess: Float) = logWithContext(
        "handleProcessErrForNoDraft(更新进度未找到草稿~)",
        taskId,
        currentProcess = currentProcess)

    override fun onFail(taskId: String) =
        logWithContext("handlePublishSuccessReturnForNoDraft(发布成功未找到draft~)", taskId)

    override fun onPause(taskId: String) = logWithContext("notifyErrForNoTask(未获取到对应的Task~)", taskId)

    /**
     * Only this callback passes a path.
     */
    override fun onComplete(taskId: String, path: String) =
        logWithContext("handleClearLocalFileErrForNotExist(清理临时文件，文件不存在~)",
            taskId, path = path)

    override fun onProgress(taskId: String, currentProcess: Float) = logWithContext(
        "handleProcessErrForNoTask(更新进度未找到task~)",
        taskId,
        currentProcess = currentProcess)

    override fun onStart(taskId: String) =
        logWithContext("handlePublishSuccessReturnForNoTask(发布成功未找到task~)", taskId)
}
