/*
 * Server reply model carrying an optional error message.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class ProfileInitResponse(val pullNewCodeErrorMsg: String?) : AbsModel()
