/*
 * Carries the keys, pixel size and URL returned for one uploaded publish resource, with empty
 * strings and zeros as defaults.
 */
package com.netease.cloudmusic.core.publish.base.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PublishResUploadResult(
    var picKey: String = "",
    var nosKey: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var url: String = ""
) : Serializable, INoProguard {

    /**
     * Declared in the class body, so it is left out of the generated equals, hashCode, toString
     * and copy.
     */
    var extraMap: MutableMap<String, Any> = mutableMapOf()

    companion object {
        private const val serialVersionUID = -90023522L
        val TAG_SIZE = "size"
        val TAG_THEME_COLOR = "themeColor"
        val TAG_DURATION = "duration"
        val TAG_ORIENTATION = "orientation"
    }

}
