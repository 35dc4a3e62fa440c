/*
 * Holds an audio intro's key, URL and duration, each with defaults.
 */
package com.netease.cheers.profile.meta

data class AudioIntro(
    val audioIntroKey: String = "",
    val audioIntroUrl: String = "",
    val audioIntroDuration: Long = 0
)
