/*
 * A language entry with four string fields, each defaulting to empty, read and written by a
 * generated Moshi adapter.
 */
package com.netease.cloudmusic.live.ilanguage

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LanguageItem(
    val android: String = "",
    val server: String = "",
    val front: String = "",
    val name: String = ""
) : INoProguard
