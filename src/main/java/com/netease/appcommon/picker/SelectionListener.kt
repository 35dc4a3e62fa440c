/*
 * Picking callbacks, implemented by the presenters SelectionListenerFactory returns: one item
 * picked, selection changed, done.
 */
package com.netease.appcommon.picker

import com.netease.appcommon.picker.meta.MediaInfo
import imagebrowser.ImageBrowserItem

interface SelectionListener {

    fun onMediaSelected(mediaInfo: MediaInfo)

    fun onSelectionChanged(selected: ArrayList<ImageBrowserItem>)

    fun onComplete()
}
