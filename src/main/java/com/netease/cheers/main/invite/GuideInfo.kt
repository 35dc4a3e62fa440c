/*
 * Mutable guide model; its strings default to empty and gender to 0.
 */
package com.netease.cheers.main.invite

import com.netease.cloudmusic.common.framework.AbsModel

class GuideInfo : AbsModel() {
    var type = ""
    var gender = 0
    var amount = ""
    var pCount = ""
}
