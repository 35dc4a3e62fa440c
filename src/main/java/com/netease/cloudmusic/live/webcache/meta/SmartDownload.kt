package com.netease.cloudmusic.live.webcache.meta

/**
 * A smartload package download waiting for the host's go-ahead: name is the web app's devName,
 * packageName the package name; downloadSize is what this download fetches (a diff may be smaller
 * than fullSize, the whole package).
 */
data class SmartDownload(
    val name: String,
    val packageName: String,
    val version: Long,
    val downloadSize: Long,
    val fullSize: Long
)
