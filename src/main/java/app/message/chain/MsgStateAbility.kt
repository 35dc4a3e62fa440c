/*
 * Watches load packs and marks any message with an emoji attachment as read. The new status is
 * written to the message object and persisted through the NIM MsgService.
 */
package app.message.chain

import com.netease.cheers.message.EmojiMessage
import com.netease.cheers.message.generic.LoadCommand
import com.netease.cheers.message.impl.rpc.MessagePack
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import kotlinx.coroutines.CoroutineScope

class MsgStateAbility(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageRouter(
    id,
    prev,
    next,
    scope
) {

    init {
        logTag = "msgSate"
        log("init, $this")
    }

    /**
     * Only EmojiMessage attachments are touched. The raw message's status is changed in place
     * before the update call, so other holders of the same object also see it as read.
     */
    private fun msgRead(messagePack: MessagePack) {
        messagePack.source.values.forEach {
            val attachMsg = it.attachment
            if (attachMsg is EmojiMessage) {
                it.raw?.status = MsgStatusEnum.read
                NIMClient.getService(MsgService::class.java).updateIMMessageStatus(it.raw)
            }
        }
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        // Only LoadCommand triggers this. Received or other packs leave message status untouched.
        when (messagePack.command) {
            is LoadCommand -> {
                msgRead(messagePack)
            }
        }
    }
}
