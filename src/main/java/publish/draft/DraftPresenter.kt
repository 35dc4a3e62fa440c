/*
 * Deletes and saves publish drafts in a Room database that each presenter builds once. Each
 * operation runs on Dispatchers.IO in the host's session scope, and deletion is limited to the
 * host's app id.
 */
package publish.draft

import androidx.room.Room
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.AbsPublishDraftBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import provider.PublishHost

class DraftPresenter(
    private val provider: PublishHost,
) {

    private val context = provider.getContext()
    private val accountId = provider.getAppId()
    private val scope = provider.getSession()
    private val repository = provider.getNetworkConfig()
    private val cache = provider.getImageProcessor()

    private var draft: AbsPublishDraftBase? =
        Room.databaseBuilder(context, AbsPublishDraftBase::class.java, "publish_draft.db").build()

    fun deleteDraft(id: String) {
        val draf = draft
        scope.launch(Dispatchers.IO) {
            val da = draf?.getDraftDao() ?: return@launch
            da.deleteDraft(accountId, id)
        }
    }

    fun saveDraft(draft: PublishDraftEntity) {
        // Saving goes ahead only when the host reports a test environment; otherwise nothing is
        // launched.
        if (!provider.isTestEnvironment()) return
        val draf = this.draft
        scope.launch(Dispatchers.IO) {
            // The entity is mutated in place, with its JSON filled from data on the IO thread
            // before insert.
            draft.dataJson = provider.toJsonString(draft.data)
            val da = draf?.getDraftDao() ?: return@launch
            da.insertDraft(draft)
        }
    }
}
