package com.netease.cloudmusic.core.webcache.vo

import java.io.Serializable

/**
 * 差分包信息
 */
data class DiffBean(
    val diffUrl: String?,
    val diffMd5: String?
) :
    Serializable
