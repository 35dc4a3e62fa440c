/*
 * Holds a list of sessions and a required boolean more flag, serialized through Moshi.
 */
package com.netease.appcommon.rn.handler

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Result(
        val list: List<Session>,
        val more: Boolean
) : KAbsModel()
