/*
 * With weights 1, 4, 1 and 2, a video counts four times an image and twice a zip.
 */
package com.netease.cloudmusic.core.publish.base.data

import com.netease.cloudmusic.INoProguard

/**
 * 发布资源类型。[proportion] 是该类型资源在整体上传进度中的权重：
 * 视频最大、压缩包次之，图片与音频各占一份。
 */
enum class PublishResourceType(val proportion: Float) : INoProguard {
    TYPE_IMAGE(1f),
    TYPE_VIDEO(4f),
    TYPE_VOICE(1f),
    TYPE_ZIP(2f),
}
