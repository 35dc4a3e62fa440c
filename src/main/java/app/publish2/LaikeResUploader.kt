/*
 * A singleton publish manager for resource-file drafts under the tag_biz_laike_res business type.
 * Each draft update registers a resource for every non-empty file path and records temp files on
 * it. When a task starts, the manager finds the stored draft and hands its resource-file payload
 * to checkTask as an extra. Uploads go through a PublishUploadService that is created with
 * isUploading set.
 */
package app.publish2

import app.login4.LoginManager
import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import provider.PublishHost
import publish.upload.asResFileDraft
import publish3.BasePublishManager
import app.AppContext

object LaikeResUploader : BasePublishManager(AppContext.getInstance().applicationContext, "tag_biz_laike_res") {

    override fun onDraftUpdated(entity: PublishDraftEntity) {
        // If asResFileDraft gives null, nothing is registered for this draft.
        entity.asResFileDraft()?.resPath?.forEach { file ->
            if (file.path.isNotEmpty()) {
                val resource = getOrCreateResource(file.type, file.path, entity)
                // A path reused by several temp files is added to the resource once per file.
                if (file.isTemp) {
                    resource.tempFile.add(file.path)
                }
            }
        }
    }

    override fun onTaskStarted(id: String?) {
        draftStore.onTaskResume(id)
        if (id != null) {
            // Without a stored draft the task is left as it is
            val draft = findDraft(id) ?: return
            val entity = draft.asResFileDraft()
            checkTask(id, 10L) {
                it.putExtra("tag_publish_result_entity", entity)
            }
        }
        // This line is skipped when the draft lookup returns early. So the finish call only
        // follows a null id or a found draft.
        draftStore.onTaskFinished(id)
    }

    override fun createRepository(): PublishHost = uploader
    private val uploader = PublishUploadService(context, bizType).apply {
        isUploading = true
    }


    /**
     * Builds an empty resource-file payload tagged with this manager's bizType, the given
     * subBizType and the logged-in user's id.
     */
    fun createDraft(subBizType: String): PublishDraftEntity {
        return PublishDraftEntity(
            payload = ResFilePublishDraftEntity(),
            bizType = bizType,
            subBizType = subBizType,
            userId = LoginManager.getUserId()
        )
    }
}
