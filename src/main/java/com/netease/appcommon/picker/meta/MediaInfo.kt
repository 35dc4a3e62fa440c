/*
 * Holds one media item's observable selection, numbering, disabled and crop flags plus video
 * metadata. Equality and hashing use only path.
 */
package com.netease.appcommon.picker.meta

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class MediaInfo(val path: String) {

  companion object {
    @JvmField
    val MAX_VIDEO_SIZE_DEFAULT = 50 * 1024 * 1024
    @JvmField
    val MAX_VIDEO_DURATION_DEFAULT = 30
  }

  var type = 1001

  val selected = ObservableBoolean(false)

  /**
   * syncSelectionState copies this from the matching entry in the selected list.
   */
  val selectedNum = ObservableInt(0)

  val disable = ObservableBoolean(false)

  val forCrop = ObservableBoolean(false)

  var videoThumbnail: String = ""

  var videoDuration: Long = 0

  var videoSize: Long = 0


  /**
   * Two instances with the same path are equal even when their state differs.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MediaInfo) return false
    if (path != other.path) return false
    return true
  }

  override fun hashCode(): Int {
    return path.hashCode()
  }

  override fun toString(): String {
    return "MediaInfo(path=$path)"
  }


}
