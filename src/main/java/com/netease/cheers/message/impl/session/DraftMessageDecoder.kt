/*
 * A chain step for drafts: DraftPreviewFormatter builds the preview of a DraftMessage from the
 * context and message, and any other message is handed to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.external.DraftMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

/**
 * 草稿消息的解析器
 */
class DraftMessageDecoder : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message is DraftMessage) {
            return DraftPreviewFormatter.buildDraftPreview(context, message)
        }
        return chain.decodeNext()
    }
}
