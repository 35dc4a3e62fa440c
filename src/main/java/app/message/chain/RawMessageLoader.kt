/*
 * Loads, receives and sends chat messages for one IM session and passes them on through the router
 * as MessagePack objects keyed by uuid. onReceive picks the handler by command type. For a load it
 * chooses an anchor and reads local history, pulling from the server when the local result runs
 * short and staying remote-only after that. It then trims the page to the command's size and any
 * P2P time cutoff, and keeps the page's first message as the next anchor. State that carries
 * across calls is anchor, remoteOnly and loadedCount, reset only by a ReloadCommand, plus
 * p2pLimitTime, which is fixed on the first received pack that qualifies.
 */
package app.message.chain

import android.os.Handler
import android.os.Looper
import com.netease.cheers.message.MessageConfig
import com.netease.cheers.message.generic.LoadCommand
import com.netease.cheers.message.generic.LoadMoreUntilTimeStampCommand
import com.netease.cheers.message.generic.LoadMoreUntilUuidCommand
import com.netease.cheers.message.generic.LoadUntilCommand
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.generic.ReceiveCommand
import com.netease.cheers.message.generic.ReloadCommand
import com.netease.cheers.message.generic.SendCommand
import com.netease.cheers.message.impl.rpc.MessagePack
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class RawMessageLoader(
    private val loader: BaseMessageSession,
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope,
    lastMemeTimeOuter: Long?,
) : MessageRouter(id, prev, next, scope) {

    /**
     * Taken from the constructor and read only by updateP2pLimit, where a positive value in a P2P
     * session becomes the cutoff time.
     */
    private var lastMemeTime: Long? = lastMemeTimeOuter

    private val loadRemoteFlag = MessageConfig.getCustomConfig(false, "global#loadRemoteMessage")

    // 当前load到的Anchor
    private var anchor: IMMessage? = null
    // 是否仅加载远端消息（就是不从本地加载消息了）
    private var remoteOnly = false
    // 已加载的消息数量
    private var loadedCount: Int = 0
    /**
     * Once loadedCount exceeds this and remoteOnly is set, loadMessage dispatches empty pages
     * without querying anything.
     */
    private val maxPullCount = 100

    /**
     * Remote pulls are posted to the main looper so the SDK call starts on the main thread, while
     * the calling coroutine stays suspended until a callback resumes it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Loaded messages at or before this time are dropped and the page is marked as the last one;
     * it stays null until updateP2pLimit assigns it.
     */
    private var p2pLimitTime: Long? = null

    init {
        logTag = "rawLoader"
        log("init, nimSessionId=$nimSessionId, nimSessionType=$sessionType, $this")
    }

    private val nimSessionId: String
        get() = loader.nimSessionId

    private val sessionType: SessionTypeEnum
        get() = loader.nimSessionType

    /**
     * A message whose stub or uuid is null is keyed by the empty string, and toMap keeps the last
     * value for a duplicate key, so such messages collapse into one entry; a null list gives an
     * empty map.
     */
    private fun List<MessageVO?>?.toUuidMap() = this?.asSequence()
        ?.filterNotNull()
        ?.map { (it.stub?.uuid ?: "") to it }
        ?.toMap() ?: emptyMap()

    /**
     * Keys the same way as toUuidMap, after converting each SDK message and skipping those that
     * fromNimMessage turns into null.
     */
    private fun List<IMMessage?>?.nimToUuidMap() = this?.asSequence()
        ?.map { MessageVO.fromNimMessage(it) }
        ?.filterNotNull()
        ?.map { (it.stub?.uuid ?: "") to it }
        ?.toMap() ?: emptyMap()

    private fun deleteChatHistory(list: List<IMMessage?>?) {
        NIMClient.getService(MsgService::class.java).deleteChattingHistory(list, true)
    }

    /**
     * Precedence: the command's own anchor, then the stored anchor unless this is a reload, then
     * an empty message for this session with time 0.
     */
    private fun findAnchor(command: LoadCommand): IMMessage {
        var result = command.anchor ?: (anchor.takeUnless { command is ReloadCommand }
            ?: MessageBuilder.createEmptyMessage(nimSessionId, sessionType, 0L))

        val anchorTime = anchor?.time
        log("findAnchor, command=$command, anchor=$anchorTime, result=${BaseMessageSession.dumpMessage(result)}")
        return result
    }

    private suspend fun pullRemoteHistory(
        anchor: IMMessage,
        count: Int,
        persist: Boolean,
        clear: Boolean,
    ): List<IMMessage> {
        log("loadRawRemoteMessageSync, time=${anchor.time}, count=$count, persist=$persist, clear=$clear")
        // Each callback resumes exactly once, and failures and exceptions resume with an empty
        // list, so the caller gets no error from this pull; a successful result is returned as a
        // reversed view.
        return suspendCoroutine<List<IMMessage>> { continuation ->
            mainHandler.post {
                NIMClient.getService(MsgService::class.java)
                    .pullMessageHistory(anchor, count.coerceAtMost(100), persist, clear)
                    .setCallback(object : RequestCallback<List<IMMessage>> {
                        override fun onSuccess(result: List<IMMessage>?) {
                            log("loadRawRemoteMessageSync, onSuccess, ${result?.size}")
                            continuation.resume(result?.asReversed() ?: emptyList())
                        }

                        override fun onException(throwable: Throwable?) {
                            log("loadRawRemoteMessageSync, onException, $throwable")
                            continuation.resume(emptyList())
                        }

                        override fun onFailed(code: Int) {
                            log("loadRawRemoteMessageSync, onFailed, $code")
                            continuation.resume(emptyList())
                        }
                    })
            }
        }
    }

    // 仅从本地加载
    private fun queryLocalMessages(anchor: IMMessage, count: Int): MutableList<IMMessage> {
        // Blocking query for up to count messages older than the anchor; a null result becomes an
        // empty list.
        val result = NIMClient.getService(MsgService::class.java)
            .queryMessageListExBlock(anchor, QueryDirectionEnum.QUERY_OLD, count, true) ?: emptyList()
        log("loadLocalMessage, anchor=${anchor.time}, result=${result.size}")
        return result.toMutableList()
    }

    // 仅从本地加载
    private fun queryLocalByUuids(uuidList: List<String>): MutableList<IMMessage> {
        // Blocking lookup by uuid; a null result becomes an empty list.
        val result = NIMClient.getService(MsgService::class.java)
            .queryMessageListByUuidBlock(uuidList) ?: emptyList()
        log("loadLocalUUidMessageOnly, uuidList=${uuidList.size}, result=${result.size}")
        return result.toMutableList()
    }

    // 加载历史消息
    private suspend fun loadLocalMessages(anchor: IMMessage, count: Int): MutableList<IMMessage> {
        // 仅从远端拉取消息（拉取到一定程度后，就不拉本地了）
        if (remoteOnly) {
            // Once remoteOnly is set, the local database is no longer read for this kind of load.
            return loadRemoteMessages(anchor, count).toMutableList()
        }

        var list = NIMClient.getService(MsgService::class.java)
            .queryMessageListExBlock(anchor, QueryDirectionEnum.QUERY_OLD, count, true) ?: emptyList()

        // 本地加载的消息少于count时，超出的部分，从云端拉取，并设置 remoteOnly = true，标记为只从远端拉取消息
        if (list.size >= count) {
            log("loadLocalMessage, anchor=${anchor.time}, result=${list.size}")
            return list.toMutableList()
        }

        // Example: count 21 with 15 local messages pulls 6 more from the server, anchored at the
        // first local message. With no local messages, 30 are pulled from the original anchor
        // whatever count is.
        val localCount = if (list.isEmpty()) {
            30
        } else {
            count - list.size
        }

        val remoteMessageList = loadRemoteMessages(list.firstOrNull() ?: anchor, localCount)
        // Remote results are placed ahead of the local ones.
        val result = mutableListOf<IMMessage>().apply {
            addAll(remoteMessageList)
            addAll(list)
        }

        // Set after any short local result, so every later plain load goes remote until a
        // ReloadCommand clears it.
        remoteOnly = true
        return result
    }

    // 加载远端消息
    private suspend fun loadRemoteMessages(anchor: IMMessage, count: Int): List<IMMessage> {
        val remoteMessages = pullRemoteHistory(anchor, count, true, false)
        log("loadRemoteMessage, anchor=${anchor.time}, result=${remoteMessages.size}")
        return remoteMessages
    }

    /**
     * Returns a mutable copy of messages with messageList appended; messageList holds at most the
     * newest item of otherMessages and of audioMessages, ordered newest first.
     */
    private fun sortAndTrimMessages(messages: List<IMMessage>): MutableList<IMMessage> {
        val otherMessages = mutableListOf<IMMessage>()
        val audioMessages = mutableListOf<IMMessage>()
        val messageList = mutableListOf<IMMessage>()
        val result = messages.toMutableList()

        if (otherMessages.size > 1) {
            otherMessages.sortWith { o1, o2 -> o2.time.compareTo(o1.time) }
        }

        if (audioMessages.size > 1) {
            audioMessages.sortWith { o1, o2 -> o2.time.compareTo(o1.time) }
        }

        otherMessages.firstOrNull()?.let { messageList.add(it) }
        audioMessages.firstOrNull()?.let { messageList.add(it) }

        if (messageList.size > 1) {
            messageList.sortWith { o1, o2 -> o2.time.compareTo(o1.time) }
        }

        result.addAll(messageList)

        if (otherMessages.isNotEmpty()) {
            otherMessages.removeAt(0)
        }

        if (audioMessages.isNotEmpty()) {
            audioMessages.removeAt(0)
        }

        // Whatever is left in the two lists, after each has lost its newest item, is deleted from
        // local chat history.
        deleteChatHistory(otherMessages)
        deleteChatHistory(audioMessages)

        return result
    }

    private suspend fun loadMessage(command: LoadCommand) {
        log("loadMessage, command=$command")
        val anchor = findAnchor(command)
        // Resets paging state; findAnchor has already skipped the stored anchor for a reload.
        if (command is ReloadCommand) {
            loadedCount = 0
            remoteOnly = false
        }
        var isLoadedEnd = true
        // 已拉取的消息总数超出上限且仅从远端拉取时，不再加载
        val messages: List<IMMessage> = if (loadedCount > maxPullCount && remoteOnly) {
            emptyList()
        } else {
            val result: MutableList<IMMessage> = when {
                command is LoadMoreUntilTimeStampCommand -> {
                    val searchLimit: Long = MessageConfig.getCustomConfig(2500L, "global#atMsgFindLimit")
                    searchUntilTimestamp(anchor, command.count + 1, command.timeStamp, searchLimit)
                }

                command is LoadMoreUntilUuidCommand -> {
                    // The command's count goes in as searchLimit, the page size used by
                    // searchUntilUuid; the count argument is fixed at 100.
                    searchUntilUuid(
                        anchor = anchor,
                        count = 100,
                        uuid = command.uuid,
                        searchLimit = command.count,
                        command = command
                    )
                }

                else -> loadLocalMessages(anchor, command.count + 1)
            }

            loadedCount += result.size
            // 如果拉取到的数据小于预期条数，就标记为没有更多数据
            isLoadedEnd = command.count >= result.size
            if (!isLoadedEnd && result.size > 1) {
                // 如果不是最后一页，需要移除第一条数据
                result.removeAt(0).apply {
                    log("loadMessage, command=$command, remove range test item，${this.time}")
                }
            }

            if (result.isNotEmpty()) {
                val firstMsg = result.first()
                // When the page's first message falls at or before the P2P cutoff, every message
                // at or before it is removed and no further pages are offered.
                if (firstMsg.time <= (p2pLimitTime ?: 0L)) {
                    isLoadedEnd = true
                    result.removeAll { it.time <= p2pLimitTime!! }
                }
            }

            // The first message of the trimmed page becomes the stored anchor for the next
            // non-reload load; an empty page sets it to null, so the next load falls back to the
            // time-0 empty message.
            sortAndTrimMessages(result).also { this.anchor = it.firstOrNull() }
        }

        val messageCount = messages.size
        log("loadMessage, command=$command, result=$messageCount, this.anchor=${this.anchor}")
        // isLoadedEnd is still true when the pull cap skipped loading, so the consumer also sees
        // an end in that case.
        dispatch(MessagePack(command, messages.nimToUuidMap(), isLoadedEnd))
    }

    /**
     * 从锚点向前搜索历史消息，直到指定时间
     */
    private suspend fun searchUntilTimestamp(
        anchor: IMMessage,
        count: Int,
        timeStamp: Long,
        searchLimit: Long,
    ): MutableList<IMMessage> {
        // Pages backward from the anchor, each page asking for count + 1, and inserts each page at
        // the front of the result. It stops when a page's first message is at or before timeStamp,
        // when a page comes back empty, or when the total reaches searchLimit. Example: count 21
        // with the default limit of 2500 gives pages of 22, so it stops after 114 pages, at 2508
        // messages.
        var anchorTemp: IMMessage = anchor
        val result = mutableListOf<IMMessage>()
        var findNext = true
        while (findNext) {
            val messages = queryLocalMessages(anchorTemp, count + 1)
            if (messages.isEmpty()) {
                log("load end, not found msg timeStamp === $timeStamp")
                break
            }
            if (messages.first().time <= timeStamp) {
                findNext = false
            }
            // The next page is queried from the first message of the page just read.
            anchorTemp = messages.first()
            result.addAll(0, messages)
            if (result.size >= searchLimit) {
                break
            }
        }

        return result
    }

    /**
     * 从锚点向前搜索，直到指定条数指定uuid
     */
    private suspend fun searchUntilUuid(
        anchor: IMMessage,
        count: Int,
        uuid: String,
        searchLimit: Int,
        command: LoadUntilCommand,
    ): MutableList<IMMessage> {
        // If the target uuid is not found locally, an empty list is returned and command.found is
        // left unchanged.
        val result = mutableListOf<IMMessage>()
        // 目标消息
        val target = queryLocalByUuids(mutableListOf(uuid))
        if (target.isEmpty()) {
            log("load end, not found msg uuid === $uuid")
            return result
        }

        val targetTime = target[0].time

        // Reads only one page of searchLimit messages; found is true when that page's first
        // message is at or before the target's time, and false when the page is empty.
        val messages = queryLocalMessages(anchor, searchLimit)
        command.found = messages.firstOrNull()?.let { it.time <= targetTime } ?: false
        result.addAll(messages)
        return result
    }

    private suspend fun receiveMessage(command: ReceiveCommand) {
        log("receiveMessage, command=$command")
        // A null list, or one holding only nulls, dispatches nothing.
        val messages = command.messageList.toUuidMap()
        if (messages.isEmpty()) {
            return
        }
        dispatch(MessagePack(command, messages))
    }

    private suspend fun sendMessage(command: SendCommand) {
        log("sendMessage, command=$command")
        // Same handling as receiveMessage: an empty keyed map means nothing is dispatched.
        val messages = command.messageList.toUuidMap()
        if (messages.isEmpty()) {
            return
        }
        dispatch(MessagePack(command, messages))
    }

    private fun updateP2pLimit() {
        // Only a P2P session with a positive lastMemeTime gets a cutoff; any other case leaves
        // p2pLimitTime null.
        if (sessionType == SessionTypeEnum.P2P && ((lastMemeTime ?: -1) > 0)) {
            p2pLimitTime = lastMemeTime!!
        }
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        // The base router handles the pack first, before any command-specific work here.
        super.onReceive(messagePack)

        // Tried on every pack while the cutoff is still null, so a session that never qualifies
        // checks each time.
        if (p2pLimitTime == null) {
            updateP2pLimit()
        }

        when (val command = messagePack.command) {
            is LoadCommand -> loadMessage(command)
            is ReceiveCommand -> receiveMessage(command)
            is SendCommand -> sendMessage(command)
        }
    }
}
