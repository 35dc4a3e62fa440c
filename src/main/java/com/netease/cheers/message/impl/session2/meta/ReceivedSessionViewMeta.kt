/*
 * Holds a read-only snapshot of a session for a received-message view. Equality covers all five
 * fields, so two snapshots of the same state compare equal and hash alike.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.user.i.meta.Profile
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class ReceivedSessionViewMeta(
    private val sessionId: String,
    private val type: SessionTypeEnum,
    private val online: Boolean,
    private val userBase: Profile?,
    private val receiveMsg: SingleMessage?
) {
    fun getUserBase() = userBase

    /**
     * When the session has no extension, online defaults to false and the profile to null;
     * otherwise the profile is taken through its copy().
     */
    constructor(session: SingleChatSession, msg: SingleMessage?) : this(
        session.id, session.type, session.extend?.online ?: false,
        session.extend?.userInfo?.copy(), msg
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReceivedSessionViewMeta) return false

        if (sessionId != other.sessionId) return false
        if (type != other.type) return false
        if (online != other.online) return false
        if (userBase != other.userBase) return false
        if (receiveMsg != other.receiveMsg) return false

        return true
    }

    /**
     * Each field folds in as 31 * result plus its hash, with online adding 1 or 0 and nulls adding
     * 0, the same fields that equals checks.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (if (online) 1 else 0)
        result = 31 * result + (userBase?.hashCode() ?: 0)
        result = 31 * result + (receiveMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReceivedSessionViewMeta(sessionId=$sessionId, type=$type, online=$online, userBase=$userBase, receiveMsg=$receiveMsg)"
    }
}
