/*
 * Holds the id and session type that concrete message creators build with.
 */
package chat.message

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

abstract class BaseMessageCreator(
    protected val id: String,
    type: SessionTypeEnum
) : MessageCreator {
    protected val sessionType: SessionTypeEnum = type
}
