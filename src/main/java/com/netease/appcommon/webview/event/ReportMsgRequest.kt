/*
 * Serializable, mutable pair of an imAccId and a uid, both nullable and null by default.
 */
package com.netease.appcommon.webview.event

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ReportMsgRequest(
    var imAccId: String? = null,
    var uid: String? = null,
) : Serializable, INoProguard
