/*
 * Immutable model of five non-null string fields about a point, each defaulting to an empty
 * string.
 */
package com.netease.appcommon.webview.handler.gmoyi

import com.netease.cloudmusic.common.framework.AbsModel

data class PointInfo(
    val pointActionCode: String = "",
    val pointEventType: String = "",
    val source: String = "",
    val bizChannel: String = "",
    val productId: String = ""
) : AbsModel()
