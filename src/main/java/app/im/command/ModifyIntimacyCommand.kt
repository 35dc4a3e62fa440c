/*
 * A Command2 wrapping an IntimacyMsg; toString logs the target user id, the current intimacy and
 * hashCode, so separate instances stay distinguishable.
 */
package app.im.command

import com.netease.cheers.message.impl.message.p2p.IntimacyMsg
import com.netease.live.im.contact.v2.actor.Command2

class ModifyIntimacyCommand(
    val message: IntimacyMsg
) : Command2 {

    override fun toString(): String {
        return "ModifyIntimacyCommand(uid=${message.targetUserId}, num=${this.message.currentIntimacy})[${hashCode()}]"
    }
}
