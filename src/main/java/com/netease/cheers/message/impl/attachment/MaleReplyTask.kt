/*
 * Immutable task fields; only taskType has a default, so the other three must be passed.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.cloudmusic.common.framework.AbsModel

data class MaleReplyTask(
        val endTime: Long,
        val seconds: Int,
        val maxCredit: String?,
        val taskType: String? = "") : AbsModel()
