/*
 * Turns each incoming message pack into a list state and publishes it as LiveData for the message
 * screen. onReceive builds a ListState, which may fold runs of prioritized tip messages, drops
 * filtered messages and orders by time, then stores it as the pending state and sends it through a
 * channel. The channel consumer applies whatever state is pending, so the latest built state wins.
 * currentState holds the last published state and is what findMessage searches. The RN path skips
 * tip simplification and filters.
 */
package app.message.chain

import androidx.lifecycle.MutableLiveData
import app.util4.AppUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cheers.message.ChannelConsumer
import com.netease.cheers.message.LaikeMessage
import com.netease.cheers.message.MessageConfig
import com.netease.cheers.message.ReplyRelatedItem
import com.netease.cheers.message.generic.MessageListVO
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class MessageListController(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope,
    private var isFromRN: Boolean,
) : MessageRouter(id, prev, next, scope) {

    companion object

    /**
     * Receives the list of every applied state through postValue, so observers get it on the main
     * thread and rapid posts may merge into one.
     */
    val stateListData = MutableLiveData<MessageListVO>()
    private val inputListData = MutableLiveData<MessageListVO>()
    private val replyRelatedData = MutableLiveData<ReplyRelatedItem>()
    /**
     * currentState is the last published state and nextState the most recently built one; both are
     * touched from onReceive and from the channel consumer.
     */
    private val currentState = AtomicReference<ListState>()
    private val nextState = AtomicReference<ListState>()

    private val stateChannel = StateChannel()

    /**
     * The received value is not used directly: applyNextState reads nextState, which may already
     * hold a newer state than the one sent, and later redundant receives return early because
     * nextState then equals currentState.
     */
    inner class StateChannel : ChannelConsumer<ListState>(scope, 0) {

        override suspend fun onReceive(data: ListState) {
            super.onReceive(data)
            applyNextState()
        }
    }

    init {
        logTag = "builder"
        log("init, $this")
    }

    private suspend fun buildMessageList(messagePack: MessagePack): ListState {
        if (isFromRN) return buildMessageListForRN(messagePack)
        if (AppUtils.isDebuggable()) {
            log("buildMessageList, messagePack=$messagePack")
        }
        // Simplification runs on the unsorted source values and may add tips cached by earlier
        // builds.
        val tempFullList = simplifyMessages(messagePack.source.values.toMutableList())
        // Each non-null filter is a predicate; a message is dropped when any of them returns true.
        val filters = listOfNotNull(
            motionRobotSelectionFilter(),
            GiftMessageCache.messageFilter
        )
        val fullList = tempFullList.sortedWith(TimeDescComparator())
            .toMutableList().also { list ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val message = iterator.next()
                    if (filters.any { it.invoke(message) }) {
                        iterator.remove()
                    }
                }
            }

        // fullList is a reversed view of the newest-first list, so it reads oldest first.
        // inputList holds the source messages named by the command's inputs, in that order,
        // skipping inputs missing from source.
        val messageList = MessageListVO().also { list ->
            list.fullList = fullList.asReversed()
            list.noMore = messagePack.noMore
            val msgs = mutableListOf<MessageVO>()
            messagePack.command.inputs().forEach {
                messagePack.source[it]?.apply(msgs::add)
            }
            list.inputList = msgs.toList()
            list.command = messagePack.command
        }
        val state = ListState(messagePack, messageList)
        if (AppUtils.isDebuggable()) {
            log("buildMessageList, state=$state")
            log("buildMessageList, done =========================")
        }
        return state
    }

    private fun buildMessageListForRN(messagePack: MessagePack): ListState {
        if (AppUtils.isDebuggable()) {
            log("buildMessageListForRN, messagePack=$messagePack")
        }
        // Same list shape as buildMessageList, but without tip simplification or filters.
        val messageList = MessageListVO().also { list ->
            list.fullList = messagePack.source.values.toMutableList()
                .sortedWith(TimeDescComparatorRN())
                .asReversed()
            list.noMore = messagePack.noMore
            val msgs = mutableListOf<MessageVO>()
            messagePack.command.inputs().forEach {
                messagePack.source[it]?.apply(msgs::add)
            }
            list.inputList = msgs.toList()
            list.command = messagePack.command
        }
        val state = ListState(messagePack, messageList)
        if (AppUtils.isDebuggable()) {
            log("buildMessageList, state=$state")
            log("buildMessageList, done =========================")
        }
        return state
    }

    /**
     * Defaults for the tip caps; the init block below overwrites them, and these initializers run
     * first because they come before it.
     */
    private var bMaxCount: Int = 2
    private var cMaxCount: Int = 1
    private var dMaxCount: Int = 1
    private var simplifyEnabled: Boolean = false

    init {
        // Missing config keys fall back to the defaults, and simplification stays off unless
        // enable is true.
        val config = MessageConfig.getCustomConfig(JSONObject(), "global#p2pTipMessageSimplifyConfig")
        simplifyEnabled = config.getBoolean("enable") ?: false
        bMaxCount = config.getInteger("BMaxCount") ?: 2
        cMaxCount = config.getInteger("CMaxCount") ?: 1
        dMaxCount = config.getInteger("DMaxCount") ?: 1
    }

    // Keeps all "A" tips and caps "B", "C" and "D" tips; lower priorities only show when no higher one does.
    private fun selectByPriority(input: List<MessageVO>): List<MessageVO> {
        val list = mutableListOf<MessageVO>()
        var tempA = 0
        var tempB = 0
        var tempC = 0
        var tempD = 0
        // Sorting puts A before B before C before D, so higher-priority counts are final when a
        // lower tip is checked. A tips count toward the B cap: with bMaxCount 2, one A and three B
        // keep the A and one B, and any C or D is dropped because an A was kept.
        input.sortedWith(PriorityComparator()).forEach {
            val priority = (it.attachment as? LaikeMessage)?.content?.noticeShowPriority
            when {
                priority == "A" -> {
                    tempA++
                    list.add(it)
                }

                priority == "B" && tempA + tempB < bMaxCount -> {
                    tempB++
                    list.add(it)
                }

                priority == "C" && tempA == 0 && tempB == 0 && tempC < cMaxCount -> {
                    tempC++
                    list.add(it)
                }

                priority == "D" && tempA == 0 && tempB == 0 && tempC + tempD < cMaxCount && tempD < dMaxCount -> {
                    tempD++
                    list.add(it)
                }
            }
        }

        // Newly selected tips are remembered by uuid, so later builds keep showing them.
        val uuids = cachedMessages.map { it.uuid }
        list.filter { !uuids.contains(it.uuid) }
            .apply(cachedMessages::addAll)
        return list
    }

    /**
     * Grows across builds; nothing in this class clears it.
     */
    private val cachedMessages = mutableListOf<MessageVO>()

    // Groups consecutive tip messages and replaces each group with its selection by priority.
    private fun simplifyMessages(input: List<MessageVO>): List<MessageVO> {
        if (!simplifyEnabled) return input
        val partitions = mutableListOf<List<MessageVO>>()
        // Sorting by ascending time makes each partition a run of tips with no other message
        // between them in time.
        val temp = input.sortedWith(TimeAscComparator()).toMutableList()
        val iterator = temp.iterator()
        var partition: MutableList<MessageVO>? = null
        while (iterator.hasNext()) {
            val message = iterator.next()
            when {
                // Tips are removed from temp as they are grouped; a non-tip message closes the
                // open group.
                message.hasNoticePriority() -> {
                    if (partition == null) {
                        partition = mutableListOf()
                    }
                    partition.add(message)
                    iterator.remove()
                }

                partition != null -> {
                    partitions.add(partition)
                    partition = null
                }
            }
        }
        // A run still open at the end of the list is kept too.
        partition?.apply(partitions::add)
        val uuids = mutableListOf<String?>()
        // Each run gets its own selection with fresh counters. Example: in time order A-tip,
        // B-tip, plain message, C-tip give runs [A, B] and [C]; the first keeps both (one A, then
        // B with 1 < 2), and the C survives alone because its run has no A or B.
        partitions.forEach { partition ->
            val messages = selectByPriority(partition)
            uuids.addAll(messages.map { it.uuid ?: "" })
            temp.addAll(messages)
        }
        // Tips chosen in earlier builds are added back unless this build already selected them,
        // even when they are absent from the current source. The order of temp is not final, since
        // the caller sorts it.
        temp.addAll(cachedMessages.filter { !uuids.contains(it.uuid) })
        return temp
    }

    private fun applyNextState() {
        val currentState = currentState.get()
        val nextState = nextState.get()
        // Redundant consumer calls end here; equality compares messagePack and messageList.
        if (nextState == null || nextState == currentState) {
            return
        }
        log("refreshMessageList, nextState=$nextState")
        this.currentState.set(nextState)
        stateListData.postValue(nextState.messageList)
        // The input list is posted only while it is empty or when the new state carries the very
        // same command object, compared by reference.
        if (inputListData.value?.fullList.isNullOrEmpty()
            || inputListData.value?.command === nextState.messageList.command) {
            inputListData.postValue(nextState.messageList)
        }
        log("refreshMessageList, done >>>>>>>>>>>>>>>>>>>>>>>")
    }

    private suspend fun dispatchState(state: ListState) {
        // nextState is set before sending, so the consumer applies the latest state even while
        // older sends are still queued.
        nextState.set(state)
        stateChannel.send(state)
    }

    private fun MessageVO.hasNoticePriority(): Boolean {
        return (this.attachment as? LaikeMessage)?.content?.noticeShowPriority != null
    }

    fun findMessage(uuid: String?): MessageVO? {
        // Searches only the published state: a state that is built but not yet applied is not
        // seen, and the result is null before the first apply.
        val message = currentState.get()?.messageList?.fullList?.find { it.uuid == uuid }
        log("findMessage, uuid=$uuid, message=$message")
        return message
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        val state = buildMessageList(messagePack)
        dispatchState(state)
    }

    /**
     * Equality drives the early return in applyNextState and relies on the equals of MessagePack
     * and MessageListVO.
     */
    class ListState(private val messagePack: MessagePack, val messageList: MessageListVO) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ListState) return false

            if (messagePack != other.messagePack) return false
            if (messageList != other.messageList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = messagePack.hashCode()
            result = 31 * result + messageList.hashCode()
            return result
        }

        override fun toString(): String {
            return "State(messagePack=$messagePack, messageList=$messageList)"
        }
    }
}
