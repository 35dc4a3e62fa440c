/*
 * Summarises a SysImageMessage by its templateSpan and a TemplateUnionMessage by its template. Any
 * other message, or either type whose text is null or empty, yields whatever chain.decodeNext()
 * returns.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.SysImageMessage
import com.netease.cheers.message.impl.message.TemplateUnionMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class SysImageSummaryFormatter : ChainDecoder<SingleMessage> {

    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val singleMessage = chain.message
        if (singleMessage is SysImageMessage) {
            if (!singleMessage.templateSpan.isNullOrEmpty()) {
                return singleMessage.templateSpan.toString()
            }
        }
        // This check comes second, so a message passing both type checks with a non-empty
        // templateSpan returns that span rather than its template.
        if (singleMessage is TemplateUnionMessage) {
            if (!singleMessage.template.isNullOrEmpty()) {
                return singleMessage.template.toString()
            }
        }
        return chain.decodeNext()
    }
}
