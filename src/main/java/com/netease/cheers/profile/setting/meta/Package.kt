/*
 * Describes a downloadable package: code, version strings, md5, and download URL, all defaulting
 * to zero or empty.
 */
package com.netease.cheers.profile.setting.meta

import com.netease.cloudmusic.common.framework.AbsModel

class Package : AbsModel() {
    var code: Int = 0
    var appver: String = ""
    var buildver: String = ""
    var md5: String = ""
    var downloadUrl: String = ""
}
