/*
 * Selectable report option with id, display name and a flag, defaulting to unselected.
 */
package com.netease.appcommon

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ReportDisplayItem(
    var isSelected: Boolean = false,
    var id: Int = -1,
    var name: String = ""
) :
    INoProguard, Serializable
