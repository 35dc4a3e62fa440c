/*
 * Label with display text, optional code, colors, stroke settings and an action.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class LabelMeta(
    val content: String = "",
    val labelCode: String? = null,
    val backgroundColor: String? = null,
    val fontColor: String? = null,
    val strokeColor: String? = null,
    val strokeWidth: Float? = null,
    var action: String? = null
) : Serializable, INoProguard {
    /**
     * Equality and the matching hash use content only, so labels with the same text but different
     * colors or codes count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LabelMeta) {
            return content == other.content
        }
        return false
    }

    override fun hashCode(): Int = content.hashCode() + 17
}
