package com.netease.cloudmusic.core.publish.base

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 图片上传配置：[needGetThemeColor] 为 true 时上传前提取图片主题色
 */
data class ImgConfigInfo(
    var needGetThemeColor: Boolean = false
) : Serializable, INoProguard
