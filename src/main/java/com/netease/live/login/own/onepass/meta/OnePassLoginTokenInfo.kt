/*
 * Immutable model pairing a YDToken string with an access code string.
 */
package com.netease.live.login.own.onepass.meta

import com.netease.cloudmusic.common.framework.KAbsModel

data class OnePassLoginTokenInfo(val YDToken: String, val accessCode: String) : KAbsModel()
