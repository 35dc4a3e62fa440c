package com.netease.cloudmusic.core.webcache.res.load

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

/**
 * url列表数据
 */
data class ResListData (
    val resInfos: List<WebResInfo>?,
    val platform: String?
) : INoProguard
