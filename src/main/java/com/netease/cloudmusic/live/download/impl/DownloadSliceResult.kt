/*
 * Result of one download slice: a success flag, an optional file and an optional exception, both
 * null by default.
 */
package com.netease.cloudmusic.live.download.impl

import com.netease.cloudmusic.INoProguard
import java.io.File
import java.io.Serializable

data class DownloadSliceResult(val success: Boolean, val file: File? = null, val exception: Throwable? = null) :
    Serializable, INoProguard
