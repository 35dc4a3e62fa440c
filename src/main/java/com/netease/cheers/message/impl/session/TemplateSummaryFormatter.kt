/*
 * Summarises a TemplateMessage by its templateSpan and a TemplateUnionMessage by its template.
 * Anything else, or either type with null or empty text, falls through to chain.decodeNext().
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TemplateMessage
import com.netease.cheers.message.impl.message.TemplateUnionMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class TemplateSummaryFormatter : ChainDecoder<SingleMessage> {

    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val singleMessage = chain.message
        if (singleMessage is TemplateMessage) {
            if (!singleMessage.templateSpan.isNullOrEmpty()) {
                return singleMessage.templateSpan.toString()
            }
        }
        // This check runs second, so a message matching both types with a non-empty templateSpan
        // returns that span instead of its template.
        if (singleMessage is TemplateUnionMessage) {
            if (!singleMessage.template.isNullOrEmpty()) {
                return singleMessage.template.toString()
            }
        }
        return chain.decodeNext()
    }
}
