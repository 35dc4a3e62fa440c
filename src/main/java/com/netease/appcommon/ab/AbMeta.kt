/*
 * Serializable pair of nullable abName and groupName, both null by default.
 */
package com.netease.appcommon.ab

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class AbMeta(
    var abName: String? = null,
    var groupName: String? = null,
): INoProguard, Serializable
