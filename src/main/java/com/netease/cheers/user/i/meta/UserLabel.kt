/*
 * Serializable holder for a user's mutable LabelMeta list, empty by default.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class UserLabel(
    val labelList: MutableList<LabelMeta> = mutableListOf()
):Serializable, INoProguard
