package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * Answer of binding a phone to an account that is already initialized: the account and whether
 * it now has a phone.
 */
data class InitBindPhoneMeta(
    val userId: String? = null,
    val hasMobile: Boolean? = null
) : AbsModel()
