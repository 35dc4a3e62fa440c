/*
 * Data model for one bound social account; id and type default to -1 when unset.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class SnsBindInfo(
    var id: Long = -1,
    var accountName: String = "",
    var type: Int = -1,
    var createTime: Long = 0L,
    var showName: String = "",
) : AbsModel()
