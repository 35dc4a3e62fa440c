/*
 * Maps an integer custom-message type code to a new, empty message instance of the matching class,
 * and returns null for unknown codes so the caller can fall back. Each call returns a fresh
 * object, and no state is shared between calls.
 */
package app.session.message

import app.im.ui.TypedMessageFactory
import com.netease.cheers.message.impl.detail.pendant.message.PendantChangeMessage
import com.netease.cheers.message.impl.message.p2p.FaceVerifyMsg
import com.netease.cheers.message.impl.message.p2p.IntimacyMsg
import com.netease.cheers.message.impl.message.p2p.InviteCodeTipMessage
import com.netease.cheers.message.impl.message.p2p.LuxuryChangeMessage
import com.netease.cheers.message.impl.message.p2p.UserLevelUpMsg
import com.netease.cheers.message.impl.session.cp.CpTopMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper

/**
 * Factory for creating typed (custom) message instances.
 */
class MessageTypeFactory : TypedMessageFactory {
    override fun create(type: Int, wrapper: MessageWrapper): AbsMessage? {
        // The wrapper argument is not read: the type code alone picks the class, and filling the
        // message is left to the caller.
        return when (type) {
            4310 -> LuxuryChangeMessage()
            4303 -> IntimacyMsg()
            3014 -> UserLevelUpMsg()
            10001 -> InviteCodeTipMessage()
            5015 -> FaceVerifyMsg()
            4312 -> CpTopMessage()
            3800 -> PendantChangeMessage()
            else -> null
        }
    }
}
