/*
 * Carries the FragmentActivity that a third-party logout needs.
 */
package com.netease.live.login.meta

import androidx.fragment.app.FragmentActivity

import com.netease.cloudmusic.common.framework.KAbsModel

data class ThirdPartyLogoutParam(
    val activity: FragmentActivity
) : KAbsModel()
