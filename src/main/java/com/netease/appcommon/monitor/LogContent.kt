/*
 * Holds the fields of one monitoring log entry; Moshi generates its JSON adapter from the
 * JsonClass annotation.
 */
package com.netease.appcommon.monitor

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogContent(
    val pointActionCode: String,
    val pointEventType: String,
    val source: String,
    val bizNo: String,
    val bizChannel: String,

    val duration: Long,
    val responseInfo: String
) : INoProguard
