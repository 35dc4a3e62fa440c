/*
 * Tracks file-upload drafts and reports their outcome to callers. registerListener publishes the
 * entity as a draft and stores the listener under the returned task id. The first use of the
 * object registers a local broadcast receiver for the refresh action. For each matching broadcast,
 * the receiver reads the state entity and either reports progress or, on success or failure, calls
 * the stored listener once and then drops it. Listeners are held softly, so a collected listener
 * simply receives nothing.
 */
package publish.upload2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.AppContext
import app.publish2.LaikeResUploader
import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishAction
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishStateEntity
import java.lang.ref.SoftReference
import publish.upload.UploadListener
import publish.upload.asResFileDraft

/**
 * 上传监听的注册类：按taskId保存监听者，监听本地广播并回调上传状态
 */
object PublishDraftRegistry {
    /**
     * Keys are the task ids returned by publish. A cleared reference turns every later callback
     * for that id into a no-op.
     */
    private val listeners = mutableMapOf<String, SoftReference<UploadListener>>()

    /**
     * 延迟初始化接收者
     */
    private val receiver by lazy {
        PublishStateReceiver()
    }

    init {
        // Runs once, when the object is first touched (for example by registerListener), so the
        // receiver is in place before the first draft is published.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(receiver,
            IntentFilter().apply {
                addAction(PublishAction.ACTION_REFRESH.value)
            })
    }

    private fun Intent.matchesIntent(): Boolean {
        // 由上传器判断是否需要处理该广播
        return LaikeResUploader.isOwnIntent(this)
    }

    private fun String.findDraft(): PublishDraftEntity? {
        return LaikeResUploader.findDraft(this)
    }

    private fun String.removeListener() {
        // Clears the removed reference as well as unmapping it. An unknown id does nothing.
        listeners.remove(this)?.clear()
    }

    private fun ResFilePublishDraftEntity.saveDraft(): String {
        val draft = LaikeResUploader.createDraft(subBizType = "file")
        draft.data = this
        return LaikeResUploader.publish(draft)
    }

    fun registerListener(entity: ResFilePublishDraftEntity, listener: UploadListener) {
        // The listener can only be stored after publish has returned the task id.
        val taskId = entity.saveDraft()
        listeners[taskId] = SoftReference(listener)

    }

    /**
     * 广播接收者
     */
    private class PublishStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // intent为空，或者与指定action不匹配，不进行处理
            if (intent == null || !intent.matchesIntent()) return
            // 取得序列化的uploadState
            val uploadState = intent.getSerializableExtra("tag_publish_state_entity")
                    as? PublishStateEntity
                // 不是PublishStateEntity，不进行处理
                ?: return
            // 任务不存在，不进行处理
            val judgeTaskId = uploadState.taskId ?: return

            // 不满足action为Refresh，不进行处理
            if (intent.action != PublishAction.ACTION_REFRESH.value) return
            // A success broadcast leads to at most one of onSuccess or onFailure, and the listener
            // is removed afterwards in either case.
            if (uploadState.state == PublishDraftState.STATE_PUBLISH_SUCCESS) {
                // 取得草稿
                val draft = judgeTaskId.findDraft()

                run resultLabel@{
                    // 草稿存在的情况下
                    if (draft != null) {
                        // Keys are resource paths. A path with no upload data is left out, so
                        // looking it up gives null.
                        val resMap = mutableMapOf<String, PublishResUploadResult>()
                        // If the draft is not a resource-file draft, resList is null and resMap
                        // stays empty, yet onSuccess is still called with the empty map.
                        val resList = draft.asResFileDraft()?.resPath
                        resList?.forEach { file ->
                            val path = file.path
                            draft.resData?.get(path)?.uploadResult?.let { resMap[path] = it }
                        }
                        // 如果有aws的上传结果，那么把objectKey加入到每一个上传结果
                        resMap.forEach { (_, value) ->
                            val awsSuccessKey = value?.extraMap?.get("tag_aws_success_key")
                                    as? AwsSuccessKey
                            // A result without an AwsSuccessKey gets an empty nosKey rather than
                            // keeping its previous value.
                            value?.nosKey = awsSuccessKey?.uploadMeta?.objectKey ?: ""
                        }
                        // 向外部发送消息
                        listeners[judgeTaskId]?.get()?.let {
                            it.onSuccess(resMap)
                            // 跳出resultLabel标记的run块，不再回调失败
                            return@resultLabel
                        }
                    }

                    // Reached when the draft is missing or the listener has been collected. In the
                    // latter case nothing is called.
                    val listener = listeners[judgeTaskId]?.get()
                    listener?.onFailure()
                }
                judgeTaskId.removeListener()

            } else if (uploadState.state == PublishDraftState.STATE_PUBLISHING) {
                val listener = listeners[judgeTaskId]?.get()
                // Progress is passed with a fixed total of 1f, and the listener stays registered
                // for later states.
                listener?.onProgress(uploadState.globalProgress, 1f)
            } else if (uploadState.state == PublishDraftState.STATE_PUBLISH_FAILURE) {
                val listener = listeners[judgeTaskId]?.get()
                listener?.onFailure()
                judgeTaskId.removeListener()
            }
        }

    }
}
