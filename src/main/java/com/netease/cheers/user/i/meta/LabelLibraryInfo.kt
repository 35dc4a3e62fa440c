/*
 * Holds one label entry with its id, icon and text, plus a locally set common-label flag, and
 * compares entries by id for identity and by all fields for content.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelLibraryInfo(
    /**
     * 标签ID
     */
    val labelSerialId: Long? = null,

    /**
     * icon
     */
    val icon: String? = null,

    /**
     * 内容
     */
    val content: String? = null,
) : KAbsModel() {
    /**
     * 是否是常见标签
     */
    var isCommonLabel = false

    /**
     * Includes isCommonLabel, which is declared outside the constructor and so is left out of the
     * data class equals.
     */
    override fun areContentsTheSame(compareTo: Any): Boolean =
        if (compareTo is LabelLibraryInfo) {
            labelSerialId == compareTo.labelSerialId
                    && icon == compareTo.icon
                    && content == compareTo.content
                    && isCommonLabel == compareTo.isCommonLabel
        } else { false }

    /**
     * Entries count as the same item when their labelSerialId values match, and two null ids also
     * match.
     */
    override fun areItemsTheSame(o: Any): Boolean =
        o is LabelLibraryInfo && labelSerialId == (o as LabelLibraryInfo).labelSerialId
}
