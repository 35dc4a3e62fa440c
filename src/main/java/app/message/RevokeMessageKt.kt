/*
 * Builds the localized notice for a revoked chat message: a self-revoke picks the outgoing or
 * incoming string by message direction, and any other revoker always gets the incoming string.
 */
package app.message

import app.AppContext
import res.StringRes2
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.robot.model.RobotAttachment

/**
 * 获取撤回消息的提示
 *   @param revokeAccount    消息撤回操作者account
 */
fun IMMessage.getRevokeText(revokeAccount: String): String {

    var fromAccount = fromAccount

    // Messages a robot sent are credited to the robot account before the comparison.
    if (msgType == MsgTypeEnum.robot) {
        val robotAttachment = attachment as RobotAttachment
        if (robotAttachment.isRobotSend) {
            fromAccount = robotAttachment.fromRobotAccount
        }
    }

    val tip: String

    // Example: an Out message revoked by its own sender yields message_revokeOut.
    if (fromAccount == revokeAccount) {
        tip = AppContext.getApplication().getString(
            if (direct == MsgDirectionEnum.Out) StringRes2.message_revokeOut else StringRes2.message_revokeIn
        )
    } else {
        tip = AppContext.getApplication().getString(StringRes2.message_revokeIn)
    }
    return tip
}
