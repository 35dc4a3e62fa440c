/*
 * Declares the contract for a contact/session list that keeps its sessions in a HashMap keyed by
 * id, reachable only through the modifySession and querySession block calls. It also exposes
 * unread and refresh state as LiveData, a per-session open/closed toggle and message-to-text
 * decoding. The extend-session methods and clearContactOn have empty defaults.
 */
package com.netease.live.im.contact.list

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import app.pipeline2.JobExecutor
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import messagedecode.MessageDecoder

interface IContactList<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>> : INoProguard {

    val sessionContext: ISessionContext
    val executor: JobExecutor

    /**
     * Resolved through sessionContext on every access rather than stored.
     */
    val sessionService: ISessionService
        get() = sessionContext.sessionService
    /**
     * 列表的未读数,并未实时刷新
     */
    val unreadCount: LiveData<Int>
    val unread: UnreadCounter

    val syncFinish: Boolean

    /**
     * 驱动列表版本,观察此属性决定是否更新
     */
    val refresh: LifeLiveData<RefreshRequest>

    val config: ContactListConfig<M, E, C>


    /**
     * 附加扩张信息，一般用于View层
     */
    fun getExtendSession(id: String): C? = null

    /**
     * The default ignores the input, so getExtendSession keeps returning null unless an
     * implementation overrides both.
     */
    fun putExtendSession(id: String, input: C?) {
    }

    /**
     * Deprecated: 使用 [modifySession] 代替
     */
    fun <INPUT, R> findSession(id: String, block: INPUT.() -> R): R

    /**
     * Runs block on the session under the list lock; null when the list has no such session.
     */
    fun <R> modifySession(id: String, block: C.() -> R): R?

    fun modifySession(block: (HashMap<String, C>) -> Unit)

    /**
     * Returns whatever block returns, so callers can pull any value out of the map.
     */
    fun <R> querySession(block: (HashMap<String, C>) -> R): R

    /**
     * 快速获取所有session扩张信息
     */
    fun getExtendSessions(): List<C>? = null

    fun clearContactOn() {
    }

    fun toggleSession(id: String, type: SessionTypeEnum, open: Boolean)

    /**
     * Without a type, open defaults to true.
     */
    @Deprecated("use type")
    fun toggleSession(id: String, open: Boolean = true)

    fun isOpen(id: String, type: SessionTypeEnum): Boolean

    /**
     * Deprecated: 使用 [isOpen] 代替
     */
    @Deprecated("use type")
    fun isOpen(id: String): Boolean

    /**
     * Turns a possibly null message into display text; decoders added through addDecoder are keyed
     * by class.
     */
    fun decode(msg: AbsMessage?, withTab: Boolean): CharSequence
    fun addDecoder(clazz: Class<*>, decoder: MessageDecoder<*>)

    /**
     * 更新草拎新信息
     */
    fun updateDraft(draft: Draft)
}
