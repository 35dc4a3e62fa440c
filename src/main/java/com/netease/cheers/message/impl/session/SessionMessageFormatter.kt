/*
 * Builds a text summary for a session's message by running it through a fixed, ordered list of
 * decoders. Each decoder either returns a summary or passes the message on through decodeNext.
 */
package com.netease.cheers.message.impl.session

import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChainImpl

interface SessionMessageFormatter {
    companion object {

        /**
         * The order decides the result, because a decoder that returns without calling decodeNext
         * ends the chain. That is why CoupleMessageDecoder and FemaleChatUpDecorator come before
         * MediaContentDecoder. lazyOf wraps an already built list, so one set of decoders is
         * shared by all calls.
         */
        private val decodeList = lazyOf(
            listOf(
                CoupleMessageDecoder(), // 情侣空间消息
                FemaleChatUpDecorator(), // 女性接收到的打招呼语
                MediaContentDecoder(), // 文本、图片、语音消息
                TipSummaryFormatter(),
                SysTipSummaryFormatter(),
                TemplateSummaryFormatter(),
                SecretarySummaryProvider(),
                SecretaryImageMessageDecoder(),
                SecretaryTextMessageDecoder(),
                SysImageSummaryFormatter(),
                DraftMessageDecoder(), // 草稿消息
                MaleRewardsMessageDecoder(), // 男性用户打赏的消息
                InviteCallMessageDecoder(), // 邀请通话的消息
                DefendMessageDecoder(),
                P2PSummaryFormatter(),
            )
        )

        private fun getDecodeList(): List<ChainDecoder<SingleMessage>> = decodeList.value

        fun decode(msg: SingleMessage?, read: Boolean = false): CharSequence {
            // Each call builds a new chain object over the shared list, carrying the read flag and
            // the message.
            return DecodeChainImpl(getDecodeList(), read, msg).decodeNext()
        }
    }
}
