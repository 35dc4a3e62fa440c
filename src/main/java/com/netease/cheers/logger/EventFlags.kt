/*
 * Bit helpers for one-time events: each known event owns one bit, eventName turns a single bit
 * into its reported name, and the other two functions test and set bits in a stored mask.
 */
package com.netease.cheers.logger

fun combineFlags(content: Int, flag: Int): Int {
    return content or flag
}

/**
 * Maps a single event flag bit to its event name, or null for unknown flags.
 */
fun eventName(input: Int): String? {
    return when (input) {
        1 -> "Chat_up"
        2 -> "Initiate_audio"
        4 -> "Initiate_video"
        8 -> "Complete_audio"
        16 -> "Complete_video"
        32 -> "Follow"
        64 -> "af_send_message"
        128 -> "Post"
        256 -> "Present"
        512 -> "chatroom_present"
        1024 -> "chatroom"
        2048 -> "chatroom_mic"
        4096 -> "Send_message_female"
        8192 -> "Initiate_audio_female"
        16384 -> "Initiate_video_female"
        32768 -> "af_app_launch"
        65536 -> "af_regist"
        else -> null
    }
}

fun hasFlags(content: Int, flag: Int): Boolean {
    // True only if every bit of flag is set in content, so a flag of 0 always passes.
    return (content and flag) == flag
}
