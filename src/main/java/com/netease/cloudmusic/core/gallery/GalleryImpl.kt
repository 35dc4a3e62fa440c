package com.netease.cloudmusic.core.gallery

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.ServiceLocator
import com.netease.appcommon.picker.ImageLauncher

/**
 * The gallery over the app's own image picker (ImageLauncher): the options become the picker's
 * parameters and the tag its request seq, which the picker returns as "rpc_seq" with the picked
 * paths under its own request code.
 */
class GalleryImpl : IGallery {

    var config: GalleryConfig? = null
        private set

    fun init(config: GalleryConfig) {
        this.config = config
    }

    override fun launch(activity: Activity?, options: ChooserOptions, requestCode: Int) {
        // The picker is started from a FragmentActivity; any other host gets no picker.
        val host = activity as? FragmentActivity ?: return
        ServiceLocator.getService(ImageLauncher::class.java).launch(host, options.toBrowserParams(), options.tag)
    }
}
