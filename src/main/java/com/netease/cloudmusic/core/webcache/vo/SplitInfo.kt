/*
 * Serializable, read-only holder that pairs an AppJson with a base package id and a base version.
 */
package com.netease.cloudmusic.core.webcache.vo

import java.io.Serializable

data class SplitInfo(
    val appJson: AppJson?,
    val basePkgId: String?,
    val baseversion: String?
) : Serializable
