package com.netease.cloudmusic.core.gallery

import android.app.Activity
import com.netease.cloudmusic.INoProguard

/**
 * Opens the image gallery for a result. The picked images come back to the activity's
 * onActivityResult with the options' tag.
 */
interface IGallery : INoProguard {
    fun launch(activity: Activity?, options: ChooserOptions, requestCode: Int)
}
