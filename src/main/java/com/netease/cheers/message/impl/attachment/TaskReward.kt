/*
 * Model holding a task reward's client message id and credit string.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.cloudmusic.common.framework.AbsModel

data class TaskReward(
    val clientMsgId: String?,
    val credit: String?
) : AbsModel()
