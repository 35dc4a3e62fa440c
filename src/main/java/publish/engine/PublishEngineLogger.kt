/*
 * Turns each publish-engine callback into one debug log line and, for some callbacks, first passes
 * the event on to a task listener. Each override calls the listener when it has one, then hands a
 * fixed label and whatever ids, paths, types or progress the callback carries to appendLogFields.
 * appendLogFields puts these together into a single comma-separated line and sends it through
 * logWithTag. The values the lines share are read from the provider once, at construction.
 * Subclasses can replace the listener or where the output goes.
 */
package publish.engine

import android.content.Context
import android.net.Uri
import app.log2.DebugLog
import app.publish.PublishMonitor
import app.publish.PublishTaskListener
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import app.network.callback.MoshiFactory
import provider.PublishHost
import publish.tasks.PublishCallback
import java.math.RoundingMode

open class PublishEngineLogger(private val provider: PublishHost) : PublishCallback {
    private val context: Context = provider.getContext()
    /**
     * Read once when the object is built; every log line includes this value right after its
     * label.
     */
    private val bizType: String = provider.getAppId()
    private val scope = provider.getSession()
    /**
     * Every line is logged under this tag. The onProgress parameter with the same name does not
     * change it.
     */
    private val tag: String = "publishEngine-node"
    protected open val listener: PublishTaskListener? = PublishMonitor(provider)

    /**
     * The only output point for all lines. An override can send them somewhere other than
     * DebugLog.
     */
    open fun logWithTag(tag: String, msg: String) {
        DebugLog.logMessage(tag, msg)
    }

    /**
     * Fields always appear in the order of the appends below, whatever order the caller names them
     * in, so path always comes last. A field passed as an explicit null is the same as one left
     * out, but an empty string is still written as its bare prefix.
     */
    private fun appendLogFields(
            contentHint: String,
            taskId: String? = null,
            state: PublishDraftState? = null,
            path: String? = null,
            currentProcess: Float? = null,
            result: Boolean? = null,
            msg: String? = null,
            code: Int? = null,
            err: String? = null,
            type: PublishResourceType? = null,
            nosKey: String? = null,
            resList: String? = null,
            entity: String? = null,
            ids: String? = null,
            draftName: String? = null,
            userId: String? = null
    ) {
        // Only the fields that were passed end up in the log line
        val sb = StringBuilder()
        // The label is followed by "-" and then ",bizType:", so every line has the form
        // label-,bizType:X,key:publishEngine followed by the optional fields.
        sb.append(contentHint).append("-")
                .append(",bizType:").append(bizType)
                .append(",key:").append("publishEngine")
        taskId?.let { sb.append(",taskId:").append(it) }
        state?.let { sb.append(",state:").append(it) }
        currentProcess?.let { sb.append(",currentProcess:").append(it) }
        result?.let {sb.append(",result:").append(it) }
        msg?.let { sb.append(",msg:").append(it) }
        code?.let { sb.append(",code:").append(it) }
        err?.let { sb.append(",err:").append(it) }
        type?.let { sb.append(",type:").append(it.toString()) }
        nosKey?.let { sb.append(",nosKey:").append(it) }
        resList?.let { sb.append(",resList:").append(it) }
        entity?.let { sb.append(",entity:").append(it) }
        ids?.let { sb.append(",ids:").append(it) }
        draftName?.let { sb.append(",draftName:").append(it) }
        userId?.let { sb.append(",userId:").append(it) }
        path?.let { sb.append(",path:").append(it) }

        logWithTag(tag = tag, msg = sb.toString())
    }

    /**
     * The whole Uri string is logged here, whereas onFileError logs only uri.path.
     */
    override fun onFileSelected(taskId: String, uri: Uri, type: PublishResourceType) {
        appendLogFields(
                contentHint = "handleUploadV2(新上传框架~)",
                taskId = taskId,
                type = type,
                path = uri.toString()
        )
    }

    override fun onDraftStart(entity: PublishDraftEntity) {
        appendLogFields(
                contentHint = "insertToDB(更新到数据库~)",
                taskId = entity.id
        )
    }

    /**
     * Uri.path is null for opaque URIs; in that case the path field is left out of the line.
     */
    override fun onFileError(taskId: String, uri: Uri, code: Int?) {
        appendLogFields(
                contentHint = "handleRetryWhenErr(上传失败，触发重新上传~)",
                taskId = taskId,
                code = code,
                path = uri.path
        )
    }

    /**
     * The listener is called before logging, so it sees the event even if logging then fails.
     */
    override fun onResourceAdded(taskId: String?, entity: PublishResEntity?) {
        listener?.onResourceAdded(taskId, entity)
        appendLogFields(
                contentHint = "resAlreadyUploadSuccess(资源之前已上传成功,不需要二次上传~)",
                taskId = taskId,
                path = entity?.localPath,
                type = entity?.type,
                nosKey = entity?.uploadResult?.nosKey
        )
    }

    override fun onTaskRetry(taskId: String?) {
        // runCatching swallows any exception from building or writing the line, including one
        // thrown by an overridden logWithTag.
        runCatching {
            appendLogFields(
                    contentHint = "publishDraftLimit(同时发布上限)",
                    taskId = taskId,
            )

        }
    }

    override fun onDraftResources(entity: PublishDraftEntity, list: List<PublishResEntity>?) {
        // This call is outside runCatching, so a listener exception still reaches the caller and
        // the log line is skipped.
        listener?.onDraftSaved(entity, list)
        runCatching {
            val taskId = entity.id
            // The list is serialized through a raw List adapter. If serialization throws,
            // runCatching drops the whole line instead of logging it without resList.
            val resList = MoshiFactory.getMoshi().adapter(List::class.java).toJson(list)
            appendLogFields(
                    contentHint = "handleResResolver(拆分资源~)",
                    taskId = taskId,
                    resList = resList
            )
        }
    }

    override fun onTaskSucceeded(taskId: String) {
        appendLogFields(
                contentHint = "cancelJobForResFailure(资源预处理进度回调~)",
                taskId = taskId
        )
    }

    /**
     * The tag parameter only changes the label suffix. Float division means a max of 0 logs
     * Infinity or NaN, for example 5f / 0f gives Infinity.
     */
    override fun onProgress(taskId: String, tag: String, progress: Float, max: Float) {
        appendLogFields(
                contentHint = "handleUploadProgress(上传进度回调~)-$tag",
                taskId = taskId,
                currentProcess = progress / max
        )
    }

    /**
     * The scene string goes inside the label's parentheses, so each scene produces its own label.
     */
    override fun onTaskError(taskId: String, url: String, scene: String, msg: String) {
        appendLogFields(
                contentHint = "handleJobSuccess(${scene}~)",
                taskId = taskId,
                msg = msg,
                path = url
        )
    }

    override fun onUploadFailed(taskId: String, url: String, scene: String, code: Int, msg: String) {
        appendLogFields(
                contentHint = "handleJobError(${scene}~)",
                taskId = taskId,
                msg = msg,
                code = code,
                path = url,
        )
    }

    /**
     * Passing result and msg as null is the same as leaving them out; only taskId and type can
     * show up.
     */
    override fun onResourceUploaded(taskId: String?, entity: PublishResEntity?) {
        appendLogFields(
                contentHint = "initResUploader(初始化资源上传处理器~)",
                taskId = taskId,
                result = null,
                msg = null,
                type = entity?.type,
        )
    }

    /**
     * Has no task data, so the line holds only the label, bizType and key.
     */
    override fun onQueueEmpty() {
        appendLogFields(
                contentHint = "startLopper(开始轮训进度~)",
        )
    }

    override fun onTaskStart(taskId: String?) {
        // Forwards this callback to the listener's onTaskCancel.
        listener?.onTaskCancel(taskId)
        appendLogFields(
                contentHint = "resUploadFailure(资源上传失败（Task）~)",
                taskId = taskId,
        )
    }

    override fun onTaskCancel(taskId: String?) {
        appendLogFields(
                contentHint = "removeDBData(清除数据库中数据~)",
                taskId = taskId,
        )
    }

    /**
     * result is non-null, so it is always logged. taskId is left out when entity is null.
     */
    override fun onDraftFileChecked(entity: PublishDraftEntity?, path: String, result: Boolean) {
        appendLogFields(
                contentHint = "clearTempFile(删除临时文件~)",
                taskId = entity?.id,
                path = path,
                result = result
        )
    }

    override fun onTaskPause(taskId: String?) {
        appendLogFields(
                contentHint = "initUploadProcessor(初始化上传Processor~)",
                taskId = taskId
        )
    }

    override fun onTaskResume(taskId: String?) {
        // Forwards this callback to the listener's onTaskEnd.
        listener?.onTaskEnd(taskId)
        appendLogFields(
                contentHint = "publishApiInvoke(资源上传结束，调用发布接口~)",
                taskId = taskId
        )
    }

    override fun onDraftPublished(entity: PublishDraftEntity) {
        // Called outside runCatching. Only converting entity.data to JSON and logging it are
        // guarded.
        listener?.onTaskStart(entity.id)
        runCatching {
            val taskId = entity.id
            val entityJson = provider.toJsonString(entity.data)
            appendLogFields(
                    contentHint = "publishDraft(发布草稿~)",
                    taskId = taskId,
                    entity = entityJson
            )
        }
    }

    override fun onResourceError(taskId: String?, entity: PublishResEntity?, code: Int, msg: String?) {
        // A null msg becomes "", so this line always contains ",msg:" even when it has no text.
        listener?.onResultReceived(taskId, entity, code, msg)
        appendLogFields(
                contentHint = "resUploadFailure(资源上传失败~)",
                taskId = taskId,
                msg = msg ?: "",
                code = code,
                path = entity?.localPath,
                type = entity?.type
        )
    }

    /**
     * The division is done in BigDecimal at scale 10 with HALF_EVEN rounding. For (3f, 4f) it
     * gives 0.7500000000, logged as 0.75. For (1f, 3f) it gives 0.3333333333, which becomes the
     * float 0.33333334. A second value of 0 skips the division and leaves currentProcess out.
     */
    override fun onProcessUpdated(taskId: String, process: Pair<Float, Float>) {
        appendLogFields(
                contentHint = "calculateProcess(计算进度~)",
                taskId = taskId,
                currentProcess = if (process.second == 0f) null else process.first.toBigDecimal()
                        .divide(process.second.toBigDecimal(), 10, RoundingMode.HALF_EVEN)
                        .toFloat()
                ,
        )
    }

    /**
     * entity is non-null here, so type is always logged.
     */
    override fun onResourcePathResolved(taskId: String, entity: PublishResEntity, path: String) {
        appendLogFields(
                contentHint = "handleTempFile(添加临时文件~)",
                taskId = taskId,
                type = entity.type,
                path = path
        )
    }

    override fun onResourceUploadStart(taskId: String?, entity: PublishResEntity?) {
        // Forwards this callback to the listener's onTaskSuccess. nosKey is left out when entity
        // or its uploadResult is null.
        listener?.onTaskSuccess(taskId, entity)
        appendLogFields(
                contentHint = "resUploadSuccess(资源上传成功~)",
                taskId = taskId,
                type = entity?.type,
                path = entity?.localPath,
                nosKey = entity?.uploadResult?.nosKey,

                )
    }

    override fun onResourceSucceeded(taskId: String, entity: PublishResEntity?) {
        // Forwards this callback to the listener's onResourceUpdated before logging.
        listener?.onResourceUpdated(taskId, entity)
        appendLogFields(
                contentHint = "resUploadStart(资源开始上传~)",
                taskId = taskId,
                result = null,
                type = entity?.type,
                path = entity?.localPath
        )
    }

    /**
     * Logs only the label and taskId.
     */
    override fun onTaskWaiting(taskId: String?) {
        appendLogFields(
                contentHint = "initJob(初始化资源上传job~)",
                taskId = taskId
        )
    }


    /**
     * Like onQueueEmpty, this logs no task fields.
     */
    override fun onReset() {
        appendLogFields(
                contentHint = "endLopper(结束轮训进度~)",
        )
    }

    override fun onTaskFinished(taskId: String?) {
        // Always reports code 200 to the listener, whatever taskId is given.
        listener?.publishApiInvokeEnd(taskId, 200)
        appendLogFields(
                contentHint = "publishApiInvokeSuccess(发布接口调用成功~)",
                taskId = taskId,
        )
    }
}
