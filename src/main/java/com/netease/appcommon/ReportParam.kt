/*
 * Serializable report payload of uid, eventId and type, where type defaults to -1.
 */
package com.netease.appcommon

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ReportParam (
    var uid: String = "",
    val eventId: String = "",
    var type: Int = -1,
): INoProguard, Serializable
