package com.netease.appcommon.ui.popup

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * PopupListWindow item
 */
class PopupWindowListItem(
    var title: String,
    var code: Int,
    var drawableId: Int = 0
) : INoProguard, Serializable
