/*
 * Removes temporary files recorded in a publish draft once the draft reaches a final state.
 * cleanDraft chooses which file sets to delete based on the state. deleteTempFiles launches one IO
 * coroutine per file in the host's scope. Nothing awaits these coroutines, so cleanDraft returns
 * before any file is deleted.
 */
package publish2

import android.net.Uri
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import provider.PublishHost
import java.io.File

/**
 * @Description 发布草稿临时文件清理
 */
class PublishDraftCleaner(private val provider: PublishHost) {

    /**
     * Every collaborator is read from the host once, at construction.
     */
    private val context = provider.getContext()
    private val draftKey = provider.getAppId()
    private val scope = provider.getSession()
    private val resourceStore = provider.getNetworkConfig()
    private val draftStore = provider.getImageProcessor()

    private fun deleteTempFiles(draft: PublishDraftEntity, files: Set<String>) {
        files.forEach { tempCopyFile ->
            scope.async(Dispatchers.IO) {
                // 删除临时文件，异常被忽略
                runCatching {
                    val file = File(Uri.parse(tempCopyFile).path)
                    if (file.exists()) {
                        val result = file.delete()
                        // Only existing files reach draftStore along with the delete result; a
                        // missing file goes to resourceStore.onComplete with the draft id.
                        draftStore.onDraftFileChecked(draft, tempCopyFile, result)
                    } else {
                        resourceStore.onComplete(draft.id, tempCopyFile)
                    }
                }
            }
        }
    }

    fun cleanDraft(draft: PublishDraftEntity?) {
        val state = draft?.state
        draft?.resData?.entries?.forEach {
            val entity = it.value
            // && binds tighter than ||, so success deletes temp copies in any environment, while
            // failure deletes them only outside the test environment.
            if (!provider.isTestEnvironment() && state == PublishDraftState.STATE_PUBLISH_FAILURE || state == PublishDraftState.STATE_PUBLISH_SUCCESS) {
                deleteTempFiles(draft, entity.tempCopyFile)
            }
            // The tempFile set is deleted only on success, so a failed draft keeps it.
            if (state == PublishDraftState.STATE_PUBLISH_SUCCESS) {
                deleteTempFiles(draft, entity.tempFile)
            }
        }
    }

}
