/*
 * Message of type 145 carrying an emoji payload, which stays null until assigned.
 */
package com.netease.cheers.message

class EmojiMessage(): MiddleMessage(EMOJI_TYPE) {
    companion object {
        const val EMOJI_TYPE = 145
        const val MIDDLE_MSG_TYPE = 1
    }

    var content: EmojiContent? = null
}
