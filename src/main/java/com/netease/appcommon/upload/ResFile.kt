/*
 * Serializable description of one resource file: its path, its resource type and whether it is
 * temporary, each with a default.
 */
package com.netease.appcommon.upload

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import java.io.Serializable

/**
 * @property isTemp 是否是临时文件
 */
data class ResFile constructor(
        val path: String = "",
        val type: PublishResourceType = PublishResourceType.TYPE_IMAGE,
        val isTemp: Boolean = false,
) : Serializable, INoProguard {
    companion object {
        /**
         * Java serialization checks this id when reading stored objects back.
         */
        private const val serialVersionUID = -90000059L
    }
}
