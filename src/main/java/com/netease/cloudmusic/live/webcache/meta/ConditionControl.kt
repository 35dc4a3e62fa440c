package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 条件控制
 * @property androidMinVersion String? 客户端最小版本号
 * @property users String? 用户列表
 */
@JsonClass(generateAdapter = true)
data class ConditionControl(
    val androidMinVersion: String?,
    val users: String?
) : Serializable , INoProguard
