/*
 * Serializable result holder that carries only a success flag.
 */
package com.netease.appcommon

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ReportResultBean(
    val success: Boolean,
): INoProguard, Serializable
