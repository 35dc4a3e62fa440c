/*
 * Holds the session list and keeps it in step with refresh requests from the session manager.
 * Paging runs through SessionDataSource, which reads and writes the public cursor field. A refresh
 * request instead reloads from an empty cursor and applies the result to the current list
 * operator. Requests that arrive while the view is hidden are deferred until setVisible(true). The
 * observer is registered in init and removed in onCleared.
 */
package app.cheers.session

import androidx.lifecycle.MutableLiveData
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionViewModel : ListingViewModel<String, SingleSessionViewMeta>() {
    private var pendingRefresh = false
    private var hasUpdate = false
    var cursor: String = ""
    private val sessionManager: ISessionManager by lazy {
        ServiceLocator.getService(ISessionManager::class.java)
    }
    /**
     * hasUpdate is ORed, so once a request applies to contactListCallback it stays true until
     * refreshSessions clears it.
     */
    private val mObserver = Observer<RefreshRequest> { request ->
        hasUpdate =
            hasUpdate || request.applyTo(contactListCallback)
        if (!isVisible) {
            pendingRefresh = true
        } else {
            refreshSessions()
        }
    }

    private fun refreshSessions() {
        viewModelScope.launch(Dispatchers.Default) {
            cursor = ""
            val oldCursor = cursor
            val data = sessionManager.getContactByCursor(cursor)
            // The next cursor is the last item's lastUpdateTime as text, or empty when nothing
            // came back.
            cursor = data.lastOrNull()?.lastUpdateTime?.toString() ?: ""
            SessionLog.log(
                "doRefresh loadByCursor, old=" + oldCursor + ", " +
                        "new=" + cursor + ", " +
                        "size=" + data.size + "}"
            )
            // The list operator is updated on the main thread; if there is no current operator the
            // data is dropped.
            withContext(Dispatchers.Main) {
                currentOperator?.apply(data)
            }
        }
        // This runs as soon as the job is launched, not when the reload finishes.
        hasUpdate = false
    }

    private val contactListCallback = RefreshCursor()
    private var isVisible = true
    val refreshState = MutableLiveData<Int>()

    /**
     * Kept after the property declarations so contactListCallback and the flags are initialized
     * before the observer can fire.
     */
    init {
        sessionManager.refresh.observeForeverWithNoStick(
            mObserver
        )
    }


    override fun onPullToRefresh() {
        sessionManager.onRefresh()
    }

    override fun onCleared() {
        super.onCleared()
        sessionManager.refresh.removeObserver(mObserver)
    }

    override fun createDataSource(): ListingLoader<String, SingleSessionViewMeta> {
        return SessionDataSource(this)
    }

    /**
     * Resets the shared cursor so the data source's first request starts at the beginning.
     */
    override fun load(p: String?) {
        cursor = ""
        super.loadInitial(p)
    }

    fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
        if (isVisible && pendingRefresh) {
            // A deferred refresh runs only if the manager holds a refresh value; the pending flag
            // is cleared either way.
            if (sessionManager.refresh.value != null) {
                refreshSessions()
            }
            pendingRefresh = false
        }
    }
}
