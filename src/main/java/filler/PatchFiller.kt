package filler

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.ContactCache
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Moves session data between a session and the extension map of its SDK recent contact, so a
 * session can be rebuilt before the server answers. The write methods return whether the
 * extension changed and needs saving.
 */
interface PatchFiller<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>> {

    /**
     * Rebuilds a session from the list cache on disk.
     */
    fun createSession(cache: ContactCache): C

    /**
     * Rebuilds the extra info stored on a recent contact, or null when none is stored.
     */
    fun createExtend(input: RecentContact?): E?

    fun fillLastMsg(contactInfo: C)

    fun fillTop(contactInfo: C)

    fun writeMessage(contactInfo: C): Boolean

    fun writeTop(contactInfo: C): Boolean

    fun writeExtend(raw: RecentContact?, extendInfo: E?): Boolean

    /**
     * Called after the session's messages changed: writes them to the recent contact and tells
     * whether it has to be saved.
     */
    fun needFill(contactInfo: C): Boolean = writeMessage(contactInfo)
}
