/*
 * Declares how callers open an image browser from an activity, given its parameters and an
 * optional sequence string.
 */
package com.netease.appcommon.picker

import androidx.fragment.app.FragmentActivity
import imagebrowser.ImageBrowserParams

interface ImageLauncher {

    fun launch(
        activity: FragmentActivity,
        showImage: ImageBrowserParams,
        seq: String? = ""
    )
}
