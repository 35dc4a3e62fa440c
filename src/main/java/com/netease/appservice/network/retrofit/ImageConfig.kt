package com.netease.appservice.network.retrofit

/**
 * 图片加载配置.
 */
data class ImageConfig(
    val size:Int,
    val quality: Int
)
