/*
 * Opens the shared image browser and customizes it for this app. The launch overloads store the
 * ImageBrowserParams under extra_show_image. They use the config's isForResult flag to choose
 * between a for-result start and a plain start, then fade the browser in when an Activity is
 * available. The subclass holds work back until storage permission is granted on Android versions
 * before 13, paints the status bar black, and names the saved and cached files.
 */
package com.netease.appcommon.picker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.fragment.app.Fragment
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import browserres.R
import com.netease.appcommon.permission.CheersPermission
import imagebrowser.ImageBrowserActivity
import imagebrowser.ImageBrowserImmersiveConfig
import java.io.File
import java.util.ArrayList
import listener.PermissionCallback
import app.storage.CacheManager

class BaeImageBrowserActivity: ImageBrowserActivity() {

    companion object {

        @JvmStatic
        fun launch(context: Context, url: ArrayList<String>) {
            // Wraps a URL list with ImageBrowserParams.open and takes the Context path below.
            launch(context, ImageBrowserParams.open(url))
        }

        @JvmStatic
        fun launch(context: Context, showImage: ImageBrowserParams) {
            val intent = Intent(context, BaeImageBrowserActivity::class.java)
            intent.putExtra("extra_show_image", showImage)
            // A result is requested only when the context is an Activity. Otherwise the browser is
            // started plainly (in a new task for a non-Activity context) and no result comes back.
            if (showImage.config.isForResult && context is Activity) {
                context.startActivityForResult(intent, 10013)
            } else {
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            if (context is Activity) {
                // Fades the browser in; passing 0 as the exit animation leaves the current screen
                // without one.
                context.overridePendingTransition(R.anim.biz_common_image_browser_alpha_in, 0)
            }
        }


        @JvmStatic
        fun launch(fragment: Fragment, showImage: ImageBrowserParams) {
            // Returns without launching when the fragment has no context, that is, when it is not
            // attached.
            val activity = fragment.context ?: return
            val intent = Intent(activity, BaeImageBrowserActivity::class.java)
            intent.putExtra("extra_show_image", showImage)
            if (showImage.config.isForResult) {
                // Starting through the fragment delivers the result to the fragment's own
                // onActivityResult.
                fragment.startActivityForResult(intent, 10013)
            } else {
                // Unlike the Context overload, no NEW_TASK flag is added here.
                activity.startActivity(intent)
            }
            if (activity is Activity) {
                activity.overridePendingTransition(R.anim.biz_common_image_browser_alpha_in, 0)
            }
        }
    }

    override fun runAfterPermission(runnable: Runnable) {
        // Android 13 and later need no storage permission here
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            runnable.run()
        }else{
            // Below Android 13 the runnable waits for WRITE_EXTERNAL_STORAGE; if the permission is
            // not granted, it does not run.
            CheersPermission.launch(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                RunOnGrantedCallback(runnable)
            )
        }
    }

    /**
     * Overrides only onSuccess, so the wrapped runnable runs once the permission is granted and no
     * other outcome triggers it.
     */
    class RunOnGrantedCallback(private val runnable: Runnable): PermissionCallback {
        override fun onSuccess() {
            runnable.run()
        }
    }

    override fun createImmersiveConfig(): ImageBrowserImmersiveConfig {
        return super.createImmersiveConfig().apply {
            // Keeps the parent's immersive settings and replaces only the status bar color.
            setStatusBarColor(Color.BLACK)
        }
    }

    override fun getDownloadPath(): String {
        return "Laike"
    }

    override fun getFilePath(info: ImageBrowserItem): String {
        // The file name depends only on the URL's hashCode, so the same URL always maps to the
        // same path; a hash of -42, for example, gives the cache directory plus /-42.jpg, sign
        // included.
        return CacheManager.getDirPath("Laike") + File.separator + info.url.hashCode() + ".jpg"
    }
}
