package app.publish

import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity

/**
 * Every callback takes a nullable taskId, so implementations must handle a null id.
 */
interface PublishTaskListener {

    fun onResourceAdded(taskId: String?, entity: PublishResEntity?)

    fun onResourceUpdated(taskId: String?, entity: PublishResEntity?)

    fun onTaskCancel(taskId: String?)

    /**
     * 任务开始
     * @param taskId 发布任务Id
     */
    fun onTaskStart(taskId: String?)

    /**
     * 任务结束
     * @param taskId 发布任务Id
     */
    fun onTaskEnd(taskId: String?)

    /**
     * 任务API调用结束
     * @param taskId 发布任务Id
     * @param code 错误码
     * @param msg 错误信息
     */
    fun publishApiInvokeEnd(taskId: String?, code: Int?, msg: String? = "")

    /**
     * @param taskId 发布任务Id
     */
    fun onTaskSuccess(taskId: String?, entity: PublishResEntity?)

    /**
     * 后台任务返回结果
     * @param taskId 发布任务Id
     * @param code 错误码
     */
    fun onResultReceived(taskId: String?, entity: PublishResEntity?, code: Int, msg: String?)


    /**
     * 草稿保存通知
     * @param draft 草稿entity
     * @param entities 对应的资源entity列表
     */
    fun onDraftSaved(draft: PublishDraftEntity, entities: List<PublishResEntity>?)
}
