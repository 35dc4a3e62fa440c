/*
 * Defines the session service. It parses raw messages and manages per-type message factories,
 * impression listeners keyed by session type and id, property listeners and global callbacks, each
 * with a matching remove. Sessions are fetched by type and id or by a single unique id, with typed
 * shortcuts for P2P, Team, ChatRoom and the notification session. setSessionFactory overrides how
 * one type's sessions are built. bindService attaches the service to a NIM backend chosen by an
 * integer type, and unbindService detaches it.
 */
package com.netease.live.im.manager

import app.im.ui.MessageFactory
import app.im.ui.TypedMessageFactory
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.GlobalCallback
import com.netease.live.im.message.ChatMessage
import com.netease.live.im.message.NtfMessage
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.ChatSession
import com.netease.live.im.session.NtfSession
import com.netease.live.im.session.P2PSession
import com.netease.live.im.session.Session
import com.netease.live.im.session.team.TeamSession
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.session2.SessionListener
import java.io.Serializable
import message.impression.ImpressionListener

interface ISessionService : INoProguard {

    fun parse(raw: Serializable): AbsMessage?

    fun addGlobalCallback(ob: GlobalCallback)

    fun removeGlobalCallback(ob: GlobalCallback)

    fun addFactory(type: SessionTypeEnum, input: MessageFactory)

    fun addFactory(type: SessionTypeEnum, input: TypedMessageFactory)

    fun removeFactory(type: SessionTypeEnum, input: MessageFactory)

    fun removeFactory(type: SessionTypeEnum, input: TypedMessageFactory)

    fun addImpressor(
        type: SessionTypeEnum,
        id: String,
        input: ImpressionListener,
    )

    fun removeImpressor(
        type: SessionTypeEnum,
        id: String,
        input: ImpressionListener,
    )

    fun addPropertyCallback(input: SessionListener)

    fun removePropertyCallback(input: SessionListener)

    fun get(type: SessionTypeEnum, id: String): Session<AbsMessage>

    /**
     * uniqueId packs both the id and the session type, and SessionSupervisor splits it with
     * splitUniqueId before the lookup.
     */
    operator fun get(uniqueId: String): Session<AbsMessage>

    fun getP2p(id: String): P2PSession<P2PMessage>

    fun getTeam(id: String): TeamSession<P2PMessage>

    fun getChat(id: String): ChatSession<ChatMessage>

    val ntf: NtfSession<NtfMessage>

    fun setSessionFactory(type: SessionTypeEnum, factory: SessionFactory<*, *>)

    val contactLoader: ContactLoader

    fun bindService(type: Int)

    fun unbindService()

    fun bindService(type: Int, autoLoginNim: Boolean)
}
