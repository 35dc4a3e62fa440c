package com.netease.cloudmusic.core.webcache.vo

/**
 * 网络请求结果
 */
data class ApiResult (
    val status: Int,
    val body: String,
    val header: Map<String,String>,
    val url: String
)
