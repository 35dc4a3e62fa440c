/*
 * Greeting payload whose msgType picks text, audio or image, using the constants below; content
 * and md5 default to empty and audioDuration to zero.
 */
package com.netease.cheers.message.impl.greet

import com.netease.cloudmusic.INoProguard

data class SayHiMessage(
    val msgType: Int = MSG_TEXT,
    val content: String? = "",
    val md5: String? = "",
    val audioDuration: Long = 0L,
) : INoProguard {
    companion object {
        const val MSG_TEXT = 0
        const val MSG_AUDIO = 1
        const val MSG_IMAGE = 2

    }
}
