/*
 * Provides a check for motion-robot selection messages and a factory for a stateful predicate over
 * messages, where true means the message should be hidden.
 */
package app.message.chain

import com.netease.cheers.message.MotionRobotSelectionMessage
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.isValidMessage
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum

fun MessageVO.isMotionRobotSelection(): Boolean {
    return raw?.attachment is MotionRobotSelectionMessage
}

/**
 * Each call gets its own disable flag. Once a valid outgoing message has been seen, every later
 * selection message is filtered. For example, [selection, outgoing, selection] gives false, false,
 * true.
 */
fun motionRobotSelectionFilter(): (MessageVO) -> Boolean {
    var disable = false
    return filter@{
        if (it.isMotionRobotSelection() && disable) {
            return@filter true
        }
        if (it.isValidMessage() && it.direct === MsgDirectionEnum.Out) {
            disable = true
        }
        return@filter false
    }
}
