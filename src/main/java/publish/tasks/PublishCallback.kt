/*
 * Lists the events of a publish pipeline: task lifecycle, per-resource upload steps, file
 * selection, draft publishing and queue state. Every method has an empty default body, so an
 * implementer overrides only the events it cares about. Task ids are nullable in some events and
 * not in others, so overrides of the nullable ones must handle a null id.
 */
package publish.tasks

import android.net.Uri
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType

interface PublishCallback {
    /**
     * The meaning of the two floats is not defined here; onProgress is the separate event that
     * names its progress and max values.
     */
    fun onProcessUpdated(taskId: String, process: Pair<Float, Float>){}
    /**
     * 任务执行等待
     */
    fun onTaskWaiting(taskId: String?){}
    /**
     * 任务开始
     */
    fun onTaskStart(taskId: String?){}

    /**
     * 任务暂停
     */
    fun onTaskPause(taskId: String?){}
    /**
     * Task counterpart of onTaskPause.
     */
    fun onTaskResume(taskId: String?){}
    /**
     * 任务完成
     */
    fun onTaskFinished(taskId: String?){}
    /**
     * 重试
     */
    fun onTaskRetry(taskId: String?){}
    /**
     * 完成任务
     */
    fun onTaskSucceeded(taskId: String){}
    /**
     * Both methods carry the failing url and scene, but only onUploadFailed adds a numeric code.
     */
    fun onTaskError(taskId: String, url: String, scene: String, msg: String){}
    fun onUploadFailed(taskId: String, url: String, scene: String, code: Int, msg: String){}
    /**
     * task最终取消
     */
    fun onTaskCancel(taskId: String?){}
    /**
     * task执行start
     */
    fun onResourceUploadStart(taskId: String?, entity: PublishResEntity?){}
    /**
     * Fired when a resource joins a task, as distinct from onResourceUploadStart, which marks its
     * upload beginning.
     */
    fun onResourceAdded(taskId: String?, entity: PublishResEntity?){}
    /**
     * 资源上次发送成功
     */
    fun onResourceSucceeded(taskId: String, entity: PublishResEntity?){}
    /**
     * task执行中报错
     */
    fun onResourceError(taskId: String?, entity: PublishResEntity?, code: Int, msg: String?){}
    /**
     * Uses a nullable task id, unlike onResourceSucceeded, which requires one.
     */
    fun onResourceUploaded(taskId: String?, entity: PublishResEntity?){}
    /**
     * URI -> PATH
     */
    fun onResourcePathResolved(taskId: String, entity: PublishResEntity, path: String){}

    /**
     *  上传进度
     */
    fun onProgress(taskId: String, tag: String, progress: Float, max: Float){}

    /**
     * 资源选择失败
     */
    fun onFileError(taskId: String,  uri: Uri, code: Int?){}
    /**
     * 发布成功
     */
    fun onDraftPublished(entity: PublishDraftEntity){}
    /**
     * 草稿资源
     */
    fun onDraftResources(entity: PublishDraftEntity, list: List<PublishResEntity>?){}
    /**
     * Reports whether the file at path passed the check; the draft itself may be null.
     */
    fun onDraftFileChecked(entity: PublishDraftEntity?, path: String, result: Boolean){}
    /**
     * 开始发布草稿
     */
    fun onDraftStart(entity: PublishDraftEntity){}

    /**
     * 文件选择成功
     */
    fun onFileSelected(taskId: String, uri: Uri, type: PublishResourceType){}

    /**
     * 队列空
     */
    fun onQueueEmpty(){}

    /**
     * 重置发布队列
     */
    fun onReset(){}
}
