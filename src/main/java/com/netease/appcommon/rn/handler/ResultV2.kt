/*
 * Wraps a required map from string keys to sessions, serialized through Moshi.
 */
package com.netease.appcommon.rn.handler

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultV2(
        val result: Map<String, Session>
) : KAbsModel()
