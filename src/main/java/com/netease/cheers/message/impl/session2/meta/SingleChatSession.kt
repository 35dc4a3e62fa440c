/*
 * Extends ContactInfo for one-to-one chats, adding intimacy and couple state, and defines the list
 * order. Values set through the setters or copied in mergeFrom take precedence, and unset values
 * fall back to bizExtInfo. compareTo puts pinned and couple sessions first, then sessions with
 * drafts, then the rest by newest display time.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class SingleChatSession(
    sessionId: String,
    type: SessionTypeEnum,
    basic: BasicInfo,
    extend: ContactExtend? = null
) :
    ContactInfo<SingleMessage, ContactExtend>(sessionId, type, basic, extend) {

    private var isCouple: Boolean? = null
    /**
     * -1 marks intimacy as unset, so getIntimacy falls back to the extension, or to 0 if that is
     * missing too.
     */
    private var intimacy = -1L

    private fun isCoupleTrue(): Boolean {
        return getIsCouple() == true
    }

    override fun mergeFrom(other: ContactInfo<SingleMessage, ContactExtend>) {
        super.mergeFrom(other)
        // Copies the other session's resolved values, so a value it read from its extension
        // becomes this session's explicit one.
        if (other is SingleChatSession) {
            intimacy = other.getIntimacy()
            isCouple = other.getIsCouple()
        }
    }

    fun getIntimacy(): Long {
        if (intimacy >= 0) {
            return intimacy
        } else {
            return extend?.bizExtInfo?.intimacyNum ?: 0L
        }
    }

    fun getOnlineLiveRoomNo(): Long {
        return extend?.bizExtInfo?.onlineLiveRoomNo ?: 0L
    }

    fun getUserId(): String {
        return extend?.userInfo?.userId ?: ""
    }

    /**
     * Never yields null: an unset flag falls back to isCp, then to false.
     */
    fun getIsCouple(): Boolean? = isCouple ?: (extend?.bizExtInfo?.isCp ?: false)

    fun setIsCouple(isCouple: Boolean?) {
        this.isCouple = isCouple
    }
    fun setIntimacy(intimacy: Long) {
        this.intimacy = intimacy
    }

    override fun compareTo(other: ContactInfo<SingleMessage, ContactExtend>): Int {

        val draftMsg = this.draftMsg
        val odraftMsg = other.draftMsg
        val oCouple = (other as? SingleChatSession)?.isCoupleTrue() == true

        // Pinned and couple sessions form one top group ordered by larger topTime first. For
        // example, topTimes 5 and 3 give -5 versus -3, so 5 sorts first. Couple sessions compare
        // by topTime even when unpinned.
        return if (basic.top && other.basic.top || isCoupleTrue() && other.basic.top || isCoupleTrue() && oCouple || basic.top && oCouple) {
            (-basic.topTime).compareTo(-other.basic.topTime)
        } else if (isCoupleTrue() && !other.basic.top) {
            -1
        } else if (!basic.top && oCouple) {
            1
        } else if (basic.top && !other.basic.top) {
            -1
        } else if (!basic.top && other.basic.top) {
            1
        } else if (draftMsg != null && odraftMsg == null) {
            -1
        } else if (draftMsg == null && odraftMsg != null) {
            1
        } else if (draftMsg != null && odraftMsg != null) {
            (-draftMsg.time).compareTo(-odraftMsg.time)
        } else {
            (-displayTime).compareTo(-other.displayTime)
        }
    }

    override fun getContentText(): CharSequence {
        return when {
            // Returns the first non-empty entry of contents under keys 2, 1, 0 and -1, in that
            // order, or an empty string if none has text.
            !contents[2].isNullOrEmpty() -> (contents[2] as CharSequence)
            !contents[1].isNullOrEmpty() -> (contents[1] as CharSequence)
            !contents[0].isNullOrEmpty() -> (contents[0] as CharSequence)
            !contents[-1].isNullOrEmpty() -> contents[-1] as CharSequence
            else -> ""
        }
    }
}
