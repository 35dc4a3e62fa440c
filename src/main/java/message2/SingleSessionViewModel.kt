/*
 * Holds the state of one single-chat screen: session id, profile, loading flag and the paged
 * official messages. switchSession picks the session. It moves the live-message observer from the
 * old session to the new one, then posts the id as the listing parameter so the data source
 * reloads. Live messages that pass the same filters used in paging are inserted at the top of the
 * list.
 */
package message2

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.netease.cheers.message.impl.SingleSession
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.user.i.meta.Profile
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

class SingleSessionViewModel : ListingViewModel<String, SingleMessage>() {
    private val sessionIdLiveData = MutableLiveData<String>()
    private val profileLiveData: MutableLiveData<Profile> = MutableLiveData()

    private val loadingStateLiveData = LifeLiveData<Boolean>()

    /**
     * Reads as an empty string until switchSession stores a value.
     */
    val sessionId: String
        get() = sessionIdLiveData.value ?: ""

    val loadingState: LifeLiveData<Boolean>
        get() = loadingStateLiveData

    private var currentSession: SingleSession? = null

    val profile: MutableLiveData<Profile>
        get() = profileLiveData

    override fun createDataSource(): ListingLoader<String, SingleMessage> {
        return SingleMessageDataSource(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the observer so the session stops calling into a cleared model.
        currentSession?.removeObserver(messageObserver)
    }

    fun switchSession(imAccountId: String?) {
        currentSession?.removeObserver(messageObserver)
        // Written before getSingleSession so sessionId already returns the new id, with null
        // stored as empty.
        sessionIdLiveData.value = imAccountId ?: ""
        currentSession = ServiceLocator.getService(ISessionService::class.java)
            .getSingleSession(sessionId)
            .also {
                it?.addObserver(messageObserver)
            }
        super.postParam(imAccountId)
    }

    companion object

    private fun onMessageReceived(message: SingleMessage) {
        val hasContent = message.hasContent()
        val isOfficialMsg = message.isOfficialMsg()
        if (!hasContent || !isOfficialMsg) {
            return
        }
        if (message.isInVisible()) {
            return
        }

        if (message.isOfficialMsg()) {
            // The new message is compared with the current first item, matching how paging links
            // neighbours; null when the list is empty.
            message.setNeedShowTime(
                if (pagedList.value.isNullOrEmpty()) {
                    null
                } else {
                    pagedList.value?.get(0)
                }
            )
            // If no list operator exists yet, the message is not inserted.
            currentOperator?.run {
                insert(0, message)
            }
        }
    }

    private val messageObserver = Observer<SingleMessage> {
        onMessageReceived(it)
    }
}
