/*
 * One settings row, with a title and a fixed row kind, plus video, certificate and jump key fields
 * that stay mutable.
 */
package com.netease.cheers.profile.profileindex.meta

import com.netease.cheers.profile.profileindex.vm.CertificateResult
import com.netease.cloudmusic.common.framework.AbsModel
import com.netease.cloudmusic.video.meta.VideoInfo

data class AppSettingUiMeta(
    val title: String,
    val type: AppSettingType,
    var video: VideoInfo? = null,
    var certificate: CertificateResult? = null,
    var jumpKey: String = ""
) : AbsModel() {
    /**
     * Kinds of rows the settings list can show.
     */
    enum class AppSettingType {
        Black_List,
        Account_Security,
        Debug,
        Identity,
        Line,
        Language,
        Report,
        About
    }
}
