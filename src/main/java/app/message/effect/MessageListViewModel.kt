/*
 * Holds the state of a one-to-one chat screen: the peer's profile, session id and type, a
 * blacklist flag, and a paged message list loaded by a P2PMessagePager. bindSession moves the
 * message observer, the session's event LiveData and an EffectImpressor from the old SingleSession
 * to the new one, then reloads the list. Incoming messages reach appendMessage, which inserts them
 * by time into the current operator. Effect handlers report changed messages by uuid through
 * modifyCallback, and the view model publishes their list position through replyIndex. onCleared
 * detaches the observer, the impressor and the global callback.
 */
package app.message.effect

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.scope.ListingLoader
import app.log2.DebugLog
import app.login4.LoginManager
import app.res.StringRes2
import app.session3.MessageActions
import app.session3.MessageEvent
import app.util4.ToastUtils
import app.viewmodel3.ListingViewModel
import chat.message.MessageResource
import com.netease.cheers.message.impl.SingleSession
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.im.GlobalCallback
import com.netease.live.im.effect.EffectImpressor
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.session.runOnMainThread
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.play.nim.aidl.NimTransObj
import app.ServiceLocator

class MessageListViewModel : ListingViewModel<String, SingleMessage>() {

    val profileCenterLive = MutableLiveData<ProfileCenter>()
    val nicknameLive = MutableLiveData<String>()

    val sessionIdLive = MutableLiveData<String>()

    val sessionTypeLive = MutableLiveData<SessionTypeEnum>()

    /**
     * Yields an empty string when there is no profile or no avatar URL, and skips equal
     * ProfileCenter values; the mapping only runs while observed, which is why init observes it
     * forever.
     */
    val avatarUrlLive: LiveData<String> = profileCenterLive.distinctUntilChanged().map { it?.avatarImgUrl ?: "" }

    /**
     * Set only through setCachedProfile; getUserProfile prefers it over the profile center's
     * userBase.
     */
    private var userProfile: Profile? = null

    val blacklistLive = LifeLiveData<Boolean>()

    val messageSourceLive = MediatorLiveData<MessageEvent>()

    /**
     * Reset to false by bindSession; otherwise it changes only through setSessionLoading.
     */
    private var sessionLoading = false

    val timeLive = MutableLiveData<Long>()

    /**
     * Kept in a field so that bindSession and onCleared can remove the same instance they added.
     */
    private val messageObserver: Observer<SingleMessage> = Observer { appendMessage(it) }
    private var currentSession: SingleSession? = null

    /**
     * Handlers call this with a message uuid after marking that message; it is ignored until the
     * paged list has loaded, because updateReplyIndex searches that list.
     */
    private val modifyCallback: (String) -> Unit = {
        // refresh reply index
        if (pagedListLiveData.value != null) {
            updateReplyIndex(it)
        }
    }

    /**
     * The handler set is fixed when the view model is built: a logged-in female profile gets
     * ChatUpEffectHandler, and any other case, including no profile, gets ReplyTagImpressor.
     */
    private val impressor = EffectImpressor().apply {
        addHandler(CreditEffectHandler(modifyCallback))
        addHandler(MaleReplyRewardEffectProvider(modifyCallback))

        if (LoginManager.getProfile()?.isFemale == true) {
            addHandler(ChatUpEffectHandler(modifyCallback))
        } else {
            addHandler(
                ReplyTagImpressor(modifyCallback) { message ->
                    var isMatchMaker = false
                    (currentOperator?.items ?: listOf()).any {
                        if (it.isOriginalChatUpMsg() || it.isMatchMaker()) isMatchMaker = true
                        it.uuid == message.uuid
                    }
                    !isMatchMaker
                }
            )
        }
    }

    private val sessionServiceLazy = lazy { ServiceLocator.getService(ISessionService::class.java) }

    /**
     * The lazy delegate defers the service lookup until init first uses it.
     */
    private val sessionService: ISessionService by sessionServiceLazy

    private val replyIndexLive = MutableLiveData<Int>()
    val replyIndex: LiveData<Int> = replyIndexLive

    private val loginCallback = object : GlobalCallback {
        override fun onReceive(obj: NimTransObj?) {
            val param = obj?.requestId
            // Only a callback with requestId 0 and sync enabled rebinds the current session id on
            // the main thread, so a fresh session object gets the observers.
            if (param != null && param == 0) {
                DebugLog.logDebug("session_tag", "login nim success ${obj?.isSyncEnabled()}")
                if (obj?.isSyncEnabled() == true) {
                    runOnMainThread {
                        bindSession(getSessionId())
                    }
                }
            }
        }
    }


    init {

        // Registered for the view model's whole life and removed in onCleared.
        sessionService.addGlobalCallback(loginCallback)

        (dataSource as P2PMessagePager).target = profileCenterLive

        // force init
        avatarUrlLive.observeForever {}

        timeLive.observeForever {}
    }

    fun getSessionId(): String {
        return sessionIdLive.value ?: ""
    }

    fun isSessionLoading(): Boolean {
        return sessionLoading
    }

    /**
     * When no session is bound, falls back to looking up the current id, which is "" before any
     * bind.
     */
    val operator: MessageActions<MessageResource>
        get() {
            val session = currentSession ?: ServiceLocator.getService(ISessionService::class.java).get(
                getSessionId()
            )
            return session.operator
        }

    fun getUserProfile(): Profile? {
        return userProfile ?: profileCenterLive.value?.userBase
    }

    fun getCachedProfile(): Profile? {
        return userProfile
    }

    /**
     * The old session is detached first, so its events stop reaching messageSourceLive and the
     * impressor is not registered twice; a null id is stored as "", but load still receives the
     * original value.
     */
    fun bindSession(sessionId: String?) {
        currentSession?.removeObserver(messageObserver)
        currentSession?.run { messageSourceLive.removeSource(operator.getEvents()) }
        currentSession?.run { ServiceLocator.getService(ISessionService::class.java).removeImpressor(SessionTypeEnum.P2P, id, impressor) }

        sessionIdLive.value = sessionId ?: ""

        currentSession = ServiceLocator.getService(ISessionService::class.java).getSingleSession(getSessionId())

        // If no session is found for the id, nothing is attached, but the list is still loaded.
        currentSession?.let {
            it.addObserver(messageObserver)

            ServiceLocator.getService(ISessionService::class.java).addImpressor(SessionTypeEnum.P2P, it.id, impressor)

            messageSourceLive.addSource(it.operator.getEvents()) {
                messageSourceLive.value = it
            }
        }

        sessionLoading = false

        load(sessionId)
    }

    fun removeFromBlacklist() {
        ToastUtils.show(StringRes2.blacklistRemoved)
        // Changes the ProfileCenter in place without setting the LiveData value, so
        // profileCenterLive observers are not re-notified.
        profileCenterLive.value?.let { it.inBlacklist = false }
    }

    fun setSessionLoading(m: Boolean) {
        sessionLoading = m
    }

    fun setCachedProfile(l: Profile?) {
        userProfile = l
    }

    private fun updateReplyIndex(uuid: String) {
        val list = currentOperator?.items
        val i = list?.indexOfFirst {
            // Dashes are stripped from item uuids before the comparison, so an item "ab-cd"
            // matches the uuid "abcd"; no index is published when there is no match.
            it.uuid.replace("-", "") == uuid
        }
        DebugLog.logDebug("jdoe", "关联消息修改的消息的下标：" + i)
        if (i != null && i >= 0 ) {
            replyIndexLive.value = i
        }
    }

    override fun createDataSource(): ListingLoader<String, SingleMessage> {
        return P2PMessagePager(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()

        currentSession?.removeObserver(messageObserver)

        // Removes the impressor by the stored session id rather than through currentSession.
        ServiceLocator.getService(ISessionService::class.java).removeImpressor(
            SessionTypeEnum.P2P,
            getSessionId(),
            impressor
        )
        sessionService.removeGlobalCallback(loginCallback)
    }

    fun addToBlacklist() {
        ToastUtils.show(StringRes2.blacklistAdded)
        profileCenterLive.value?.let { it.inBlacklist = true }
    }


    fun appendMessage(message: SingleMessage) {
        if (!message.isValid()) {
            return
        }
        if (!message.hasContent()) {
            return
        }
        if (message.isInVisible()) {
            return
        }

        // Finds the first item older than the new message and inserts before it, so the list runs
        // newest first; e.g. times [30, 20, 10] and a new message at 25 stop at index 1 with prev
        // at 20. Items with an equal time are passed over.
        val pagedList = pagedListLiveData.value
        var prev: SingleMessage? = null

        var index = 0
        var hasFound = false
        pagedList?.let {
            if (!it.isEmpty()) {
                while (index < it.size) {
                    val prevMessage = it[index]!!
                    prev = prevMessage
                    DebugLog.logDebug("addMessage", "for index $index ${prevMessage.raw.time}")
                    if (prevMessage.raw.time < message.raw.time) {
                        DebugLog.logDebug("addMessage", "${prevMessage.raw.time} ${message.raw.time}  ${prevMessage.raw.time - message.raw.time}")
                        hasFound = true
                        break
                    }
                    index++
                }
            }
        }
        // No older item means the message goes at the end, with no neighbour for the time check.
        if (!hasFound) {
            prev = null
            index = pagedList?.size ?: 0
        }
        val limit = pagedList?.size
        DebugLog.logDebug("addMessage", "$limit  $index ${(prev as? TextMessage)?.content}")
        // A receipt is sent for every message that passes the filters, before it is inserted.
        operator.sendMessageReceipt(getSessionId(), message.raw)

        // Receives the next-older neighbour, or null when the message becomes the oldest.
        message.setNeedShowTime(prev)

        // A sender that is missing or has an empty nickname is filled with the peer's profile for
        // received messages and the logged-in profile otherwise.
        if (message.user == null || message.user!!.nickname.isEmpty()) {
            if (message.isReceivedMsg()) {
                message.user = profileCenterLive.value?.userBase
            } else {
                message.user = LoginManager.getProfile()
            }
        }
        // With no current operator the message is not inserted, although its receipt has already
        // gone out.
        currentOperator?.insert(index, message)
    }

    fun prependMessage(message: SingleMessage) {
        if (!message.isValid()) {
            return
        }
        if (!message.hasContent()) {
            return
        }
        if (message.isInVisible()) {
            return
        }

        // Inserted at the head without any time comparison; the current first item, if any, is
        // passed to the time check.
        val prevMessage = pagedListLiveData.value
            ?.takeIf { it.isNotEmpty() }
            ?.get(0)

        message.setNeedShowTime(prevMessage)
        if (message.user == null || message.user!!.nickname.isEmpty()) {
            if (message.isReceivedMsg()) {
                message.user = profileCenterLive.value?.userBase
            } else {
                message.user = LoginManager.getProfile()
            }
        }
        currentOperator?.insert(0, message)
    }
}
