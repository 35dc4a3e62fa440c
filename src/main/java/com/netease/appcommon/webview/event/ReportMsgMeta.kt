/*
 * Serializable, mutable holder for one message's sender, type, text, url and id; every field has a
 * default, so it can be built with no arguments.
 */
package com.netease.appcommon.webview.event

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ReportMsgMeta(
    var senderId: String? = null,
    var type: Int = 0,
    var text: String? = null,
    var url: String? = null,
    var msgId: String? = null,
) : Serializable, INoProguard
