/*
 * Token data from a social login; every field but openId is required, and openId alone may be
 * null.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class SnsToken(
    var uid: String,
    var accessToken: String,
    var ursToken: String,
    var ssn: String,
    var appId: String,
    var openId: String? = ""
) : AbsModel()
