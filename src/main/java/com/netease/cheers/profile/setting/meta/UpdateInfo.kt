/*
 * Carries update data: an optional Android package, force-update and pop-up flags, and title and
 * content. needPopUp defaults to true.
 */
package com.netease.cheers.profile.setting.meta

import com.netease.cloudmusic.common.framework.AbsModel

class UpdateInfo : AbsModel() {
    var androidPackage: Package? = null
    var forceUpdate: Boolean = false
    var upgradeTitle: String = ""
    var upgradeContent: String = ""
    var needPopUp: Boolean = true
}
