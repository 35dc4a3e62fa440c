package com.netease.appcommon

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * Banner协议
 */
data class BannerData(
    val bannerAfterRows: Int = 3,
    // Banner列表
    val bannerList: List<BannerItem>
) : AbsModel()
