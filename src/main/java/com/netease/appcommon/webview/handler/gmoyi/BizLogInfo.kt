/*
 * Model pairing a nullable pointCode, empty by default, with optional PointInfo.
 */
package com.netease.appcommon.webview.handler.gmoyi

import com.netease.cloudmusic.common.framework.AbsModel

data class BizLogInfo(
    val pointCode: String? = "",
    val gmiddlePointInfoDTO: PointInfo? = null
) : AbsModel()
