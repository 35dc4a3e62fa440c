/*
 * Matches a MediaInfo to a selected list by path, copying its selection number and optionally
 * disabling unmatched items.
 */
@file:JvmName("MediaInfoKt")

package com.netease.appcommon.picker.meta

/**
 * @param selectedImage 已选列表
 * @param full          是否读取后置失效逻辑
 */
fun MediaInfo.syncSelectionState(selectedImage: List<MediaInfo>, full: Boolean) {
  // The first entry with the same path wins. An empty list clears the selection.
  val found = selectedImage.firstOrNull { it.path == path }

  if (found != null) {
    selected.set(true)
    selectedNum.set(found.selectedNum.get())
  } else {
    selected.set(false)
    // This only ever sets disable to true, so a later match leaves an earlier disable in place.
    if (full) {
      disable.set(true)
    }
  }
}
