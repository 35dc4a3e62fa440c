/*
 * A Command2 wrapping a CpTopMessage for dispatch; toString logs its user id and cpType.
 */
package app.im.command

import com.netease.cheers.message.impl.session.cp.CpTopMessage
import com.netease.live.im.contact.v2.actor.Command2

class ModifyCpTopCommand(
    val message: CpTopMessage
) : Command2 {

    /**
     * The appended hashCode lets log lines tell apart two commands built from equal message
     * values.
     */
    override fun toString(): String {
        return "ModifyIntimacyCommand(uid=${message.userId}, status=${message.cpType})[${hashCode()}]"
    }
}
