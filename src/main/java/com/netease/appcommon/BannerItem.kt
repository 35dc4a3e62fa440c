package com.netease.appcommon

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * Banner项
 */
data class BannerItem(
    //Banner的id
    val bannerId: Long = 0L,
    //banner权重
    val weight: Double = 0.0,
    //图片url
    val picture: String? = null,
    //描述
    val description: String? = null,
    //类型
    val type: Int = 0,
    val content: String? = null,
    val subContent: String? = null,
    //资源ID
    val resourceId: Long = 0L,
    //推荐开始时间
    val recomBegTime: Long = 0L,
    //推荐结束时间
    val recomEndTime: Long = 0L,
    //操作时间
    val operatorTime: Long = 0L,
    //操作者
    val updateOperator: String = "",
    // 位置
    val position: Int = 0,
) : AbsModel()
