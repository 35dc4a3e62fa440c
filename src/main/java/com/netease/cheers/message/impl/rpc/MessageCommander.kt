/*
 * Turns message events from the messaging SDK and callers' requests into commands sent through the
 * router, then dispatches incoming command packs to actors looked up on the session by key. Public
 * methods filter their input, return early when nothing remains, and launch sendCommand on the
 * router's scope. They drop nulls, and for received or updated messages they also drop messages
 * from other sessions. onReceive then routes load, receive and send commands to the raw loader,
 * and insert, update and remove commands to the merger. If the needed actor is absent, the pack is
 * dropped.
 */
package com.netease.cheers.message.impl.rpc

import androidx.lifecycle.MutableLiveData
import app.message.chain.BaseMessageSession
import app.message.chain.MergerAbility
import app.message.chain.MessageListController
import app.message.chain.MessageRouter
import app.message.chain.RawMessageLoader
import com.netease.cheers.message.MessageFlowManager
import com.netease.cheers.message.generic.InsertCommand
import com.netease.cheers.message.generic.LoadCommand
import com.netease.cheers.message.generic.LoadMoreCommand
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.generic.ReceiveCommand
import com.netease.cheers.message.generic.ReloadCommand
import com.netease.cheers.message.generic.RemoveCommand
import com.netease.cheers.message.generic.SendCommand
import com.netease.cheers.message.generic.UpdateCommand
import com.netease.cheers.message.generic.toMessageVO
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import im.mapping.toMessageStub

class MessageCommander(
    private val loader: BaseMessageSession,
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageRouter(id, prev, next, scope) {

    /**
     * Forwards each batch from the message flow to receiveMessages after converting every message
     * to a MessageVO. Null entries stay null and are dropped later by the session filter.
     */
    inner class MessageSyncListener : MessageFlowManager.EventObserver {
        override fun onMessagesReceived(nimMessageList: List<IMMessage>?) {
            super.onMessagesReceived(nimMessageList)
            receiveMessages(nimMessageList?.map { it?.toMessageVO() })
        }
    }

    private val progressLiveData = MutableLiveData<AttachmentProgress>()

    private val listener = MessageSyncListener()

    /**
     * Null progress is ignored, and postValue lets the update come from any thread.
     */
    private val progressObserver = Observer<AttachmentProgress> { progress ->
        progress ?: return@Observer
        progressLiveData.postValue(progress)
    }

    /**
     * A null notification yields a null id, which removeMessages filters out, so nothing is sent.
     */
    private val revokeObserver = Observer<RevokeMsgNotification> { message ->
        removeMessages(listOf(message?.message?.uuid))
    }

    private val deleteObserver = Observer<IMMessage> { message ->
        removeMessages(listOf(message?.uuid))
    }

    /**
     * Only messages already in this session's list are updated. The copy, not the listed instance,
     * gets the new raw message and stub before it is sent as an update.
     */
    private val updateObserver = Observer<IMMessage> { message ->
        message ?: return@Observer
        val nimMessage = message
        if (!isMatchingSession(nimMessage)) {
            return@Observer
        }
        val vo = findMessage(nimMessage.uuid)?.copy()
        vo ?: return@Observer
        vo.raw = nimMessage
        vo.stub = nimMessage.toMessageStub()
        updateMessages(listOf(vo))
    }

    init {
        logTag = "commander"
        log("init, nimSessionId=${nimSessionId}, nimSessionType=${nimSessionType}, $this")
    }

    /**
     * Both overloads treat null as not matching, so the session filters also drop nulls.
     */
    private fun isMatchingSession(message: MessageVO?): Boolean {
        message ?: return false
        return message.sessionId == nimSessionId && message.sessionType == nimSessionType
    }

    private fun isMatchingSession(message: IMMessage?): Boolean {
        message ?: return false
        return message.sessionId == nimSessionId && message.sessionType == nimSessionType
    }

    /**
     * Actors are looked up by key on every access and may be null, so registration can happen
     * after construction.
     */
    private val builder
        get() = loader.getActor("BUILDER") as MessageListController?

    private val merger
        get() = loader.getActor("MERGER") as MergerAbility?

    private val nimSessionId
        get() = loader.nimSessionId

    private val nimSessionType
        get() = loader.nimSessionType

    private val rawLoader
        get() = loader.getActor("RAW_LOADER") as RawMessageLoader?

    fun findMessage(uuid: String?): MessageVO? {
        return builder?.findMessage(uuid)
    }

    /**
     * A null command falls back to a default LoadMoreCommand, and the send is asynchronous.
     */
    fun loadMore(command: LoadMoreCommand?) {
        log("loadMoreMessageList, $command")
        scope.launch {
            sendCommand(command ?: LoadMoreCommand())
        }
    }

    // Loading commands go to the raw loader; list changes go to the merger as a patch or an updated pack.
    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        val pack = messagePack
        val command = pack.command
        if (command is LoadCommand || command is ReceiveCommand || command is SendCommand) {
            // The pack is forwarded unchanged to the raw loader.
            val c = rawLoader ?: return
            c.send(pack)
        } else if (command is InsertCommand) {
            val c = merger ?: return
            val patch = pack.asPatch()
            // Messages are keyed by uuid, and every null uuid shares the empty key, so the last
            // wins. For example, uuids [a, null, b, null] keep three entries, with the fourth
            // message under the empty key.
            patch.insert.putAll(
                command.messageList
                    .associateBy { it.uuid ?: "" }
            )
            c.send(patch)
        } else if (command is UpdateCommand) {
            // Instead of building a patch, the update sends the pack with its source replaced by
            // the uuid map.
            val updated = command.messageList.associateBy { it.uuid ?: "" }
            val axie = merger ?: return
            axie.send(pack.copy(source = updated))
        } else if (command is RemoveCommand) {
            val axie = merger ?: return
            val patch = pack.asPatch()
            // Ids are added as given, duplicates included.
            patch.remove.addAll(command.messageIdList)
            axie.send(patch)
        }
    }

    /**
     * For example, three messages with one null and one from another session produce a
     * ReceiveCommand holding one message. An empty result launches nothing.
     */
    fun receiveMessages(messageList: List<MessageVO?>?) {
        log("receiveMessage, messageList=${messageList?.size}")
        val added = messageList
            ?.asSequence()
            ?.filter { isMatchingSession(it) }
            ?.filterNotNull()
            ?.toList()
        if (added.isNullOrEmpty()) {
            return
        }
        scope.launch {
            sendCommand(ReceiveCommand(added))
        }
    }

    fun reload(command: ReloadCommand?) {
        log("reloadMessageList, $command")
        scope.launch {
            sendCommand(command ?: ReloadCommand())
        }
    }

    /**
     * Only null ids are dropped, and no session check is made, because only ids are known.
     */
    fun removeMessages(messageIdList: List<String?>?) {
        log("insertMessage, messageIdList=${messageIdList?.size}")
        val removed = messageIdList
            ?.asSequence()
            ?.filterNotNull()
            ?.toList()
        if (removed.isNullOrEmpty()) {
            return
        }
        scope.launch {
            val command = RemoveCommand(removed)
            sendCommand(command)
        }
    }

    /**
     * Filters like receiveMessages, but the result travels as an UpdateCommand.
     */
    fun updateMessages(messageList: List<MessageVO?>?) {
        log("insertMessage, messageList=${messageList?.size}")
        val updated = messageList
            ?.asSequence()
            ?.filter { isMatchingSession(it) }
            ?.filterNotNull()
            ?.toList()
        if (updated.isNullOrEmpty()) {
            return
        }
        scope.launch {
            sendCommand(UpdateCommand(updated))
        }
    }
}
