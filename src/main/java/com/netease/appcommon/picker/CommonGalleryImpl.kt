/*
 * Implements ImageLauncher by handing the activity, browser params and optional seq unchanged to
 * ImagePickerActivity.Launcher.launch.
 */
package com.netease.appcommon.picker

import androidx.fragment.app.FragmentActivity
import imagebrowser.ImageBrowserParams
import com.netease.cloudmusic.INoProguard

class CommonGalleryImpl: ImageLauncher, INoProguard {

    override fun launch(activity: FragmentActivity, showImage: ImageBrowserParams, seq: String?) {
        ImagePickerActivity.Launcher.launch(activity, showImage, seq)
    }
}
