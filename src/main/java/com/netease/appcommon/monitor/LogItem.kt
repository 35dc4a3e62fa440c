/*
 * Holds one monitoring log entry as plain string and time fields around a nested LogContent, whose
 * Moshi JSON adapter the annotation requests.
 */
package com.netease.appcommon.monitor

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogItem(
    val pointCode: String,
    val pointTime: Long,
    val os: String,
    val pointOsType: String,
    val countryCode: String,
    val lang: String,
    val appSource: String,
    val appChannel: String,
    val version: String,
    val userId: String,
    val gmiddlePointInfoDTO: LogContent,
) : INoProguard
