/*
 * Immutable message record with a type, content, md5 string and audio duration, each defaulting to
 * zero or empty.
 */
package com.netease.cheers.message.impl.pgc.meta

import com.netease.cloudmusic.INoProguard

data class PgcMessage(
    val msgType: Int = 0,
    val content: String = "",
    val md5: String = "",
    val audioDuration: Long = 0
) : INoProguard
