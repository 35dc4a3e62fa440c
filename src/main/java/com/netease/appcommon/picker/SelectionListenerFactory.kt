/*
 * Builds the selection listener for a picker type, passing each presenter the same host, params
 * and adapter.
 */
package com.netease.appcommon.picker

import androidx.fragment.app.FragmentActivity
import imagebrowser.ImageBrowserParams
import app.picker.ImagePickerPresenter
import app.picker.VideoPickerPresenter

class SelectionListenerFactory(
    private val host: FragmentActivity,
    private val showImage: ImageBrowserParams?,
    private val adapter: ImagePickerAdapter?
) {

    fun createListener(type: Int): SelectionListener {
        // Type 1 gives the image presenter; every other value, including unknown ones, gives the
        // video presenter.
        return when(type) {
            1 -> {
                ImagePickerPresenter(showImage, host, adapter)
            }
            else -> VideoPickerPresenter(showImage, host, adapter)
        }
    }
}
