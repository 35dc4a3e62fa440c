/*
 * Holds an optional list of reply strings in a data model.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel

data class MotionContent(
    val replyList: List<String>? = null,
) : KAbsModel()
