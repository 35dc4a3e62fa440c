/*
 * Declares the entry points for the gallery picker, the system camera and video compression for
 * messages, which callers obtain by service lookup. Each launch takes a request code, so its
 * result comes back through the host's activity-result path. The camera call also takes a callback
 * that receives the image path.
 */
package com.netease.appcommon.rn

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.netease.cheers.gallery.GalleryOptionsV2
import com.netease.cheers.gallery.MediaInfo
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.gallery.ChooserOptions

interface IGalleryLaunch : INoProguard {
    /**
     * fragmentOrActivity: Not null
     */
    fun launch(fragmentOrActivity: Any?, options: ChooserOptions, requestCode: Int)

    /**
     * fragmentOrActivity: Not null
     */
    fun launchV2(fragmentOrActivity: Any?, options: GalleryOptionsV2?, requestCode: Int)

    /**
     * 启动系统的相机
     * @param activity: 当前使用的Activity
     */
    fun launchSystemCamera(activity: FragmentActivity?, requestCode: Int, callback: (imagePath: String) -> Unit)

    /**
     * 启动视频压缩
     */
    fun launchVideoCompress4Msg(activity: Activity?, info: MediaInfo?, scene: Int, requestCode: Int, requestTag: String?);
}
