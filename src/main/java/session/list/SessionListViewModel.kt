/*
 * Keeps a paged list of folded sessions in step with refresh requests from the session manager.
 * Requests arrive through an observer and are deferred while the view model is inactive, then
 * replayed when it becomes active again. Each request leads either to a full reload or to an
 * incremental fetch that starts from lastKey, the cursor it shares with SessionPagingSource.
 */
package session.list

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.live.im.contact.list.RefreshCursor
import com.netease.live.im.contact.list.RefreshRequest
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.contact.list.refreshFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionListViewModel : ListingViewModel<String, SingleSessionViewMeta>() {

    /**
     * Cursor shared with SessionPagingSource. It is set to empty by reload and by the loader's
     * page reset.
     */
    var lastKey: String = ""

    private val managerLazy = lazy { ServiceLocator.getService(ISessionManager::class.java) }

    private val sessionManager by managerLazy

    private val refreshObserver = Observer<RefreshRequest> {
        onRefresh(it)
    }

    private val filter = RefreshCursor()

    // set when a refresh arrives while inactive; replayed by setActive(true)
    private var pendingUpdate = false

    private var active = true

    /**
     * Once any request since the last tryRefresh gets true from applyTo, the next tryRefresh does
     * a full reload instead of an incremental fetch.
     */
    private var pendingFetch = false

    init {
        sessionManager.refresh.observeForeverWithNoStick(refreshObserver)
    }

    private fun tryRefresh(info: RefreshRequest) {
        if (!info.applyTo(filter) && !pendingFetch) {
            viewModelScope.launch(Dispatchers.IO) {
                val oldKey = lastKey
                val list = sessionManager.getFoldContacts(oldKey)
                // The next cursor is the last item's lastUpdateTime as text. An empty result sets
                // it back to empty.
                lastKey = list.lastOrNull()?.let { it.lastUpdateTime.toString() } ?: ""
                SessionLog.logger.log("doRefresh loadFoldContacts, old=$oldKey, new=$lastKey, size=${list.size}}")
                withContext(Dispatchers.Main) {
                    // Applied on the main thread. If there is no current operator, the fetched
                    // list is dropped.
                    currentOperator?.apply(list)
                }
            }
        } else {
            reload("")
        }
        // Cleared at once in both branches, before the launched coroutine runs.
        pendingFetch = false
    }

    private fun onRefresh(info: RefreshRequest) {
        // Accumulated before the active check, so a deferred request still forces a reload when it
        // is replayed.
        pendingFetch = pendingFetch || info.applyTo(filter)
        if (!active) {
            pendingUpdate = true
            return
        }
        tryRefresh(info)
    }

    override fun onCleared() {
        super.onCleared()
        sessionManager.refresh.removeObserver(refreshObserver)
    }

    override fun createDataSource(): ListingLoader<String, SingleSessionViewMeta> {
        return SessionPagingSource(this)
    }

    fun reload(p: String) {
        lastKey = ""
        super.load(p)
    }

    fun setActive(input: Boolean) {
        active = input
        if (!input) {
            sessionManager.refreshFlag(false)
        }
        if (input && pendingUpdate) {
            // Only the manager's current value is replayed, not each request received while
            // inactive. If that value is null, nothing is refreshed.
            sessionManager.refresh.value?.apply {
                tryRefresh(this)
            }
            pendingUpdate = false
        }
    }

}
