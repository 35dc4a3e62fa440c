/*
 * Startup task that prepares image loading. It installs a provider of image host names for URL
 * handling, then initialises the image loader with the application and the cache and image
 * directories. In debuggable builds it also raises FLog to verbose logging.
 */
package com.netease.cheers.app.init.all

import app.imageloader.ImageLoader
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.storage.CacheManager
import app.util4.AppUtils
import app.util4.ImageUrlUtils
import com.facebook.common.logging.FLog

class NovaImageLoaderInit : BaseTask() {
    override fun getName(): String {
        return "NovaImageLoaderInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // The lambda builds a new mutable list on each call, so a caller that changes a returned
        // list does not affect later calls.
        ImageUrlUtils.setHostProvider {
            mutableListOf(
                "imgcdn.example",
                "photocdn.example",
                "media.example",
                "p31app.media.example",
                "p32app.media.example",
                "p31.imgcdn.example",
                "p32.imgcdn.example",
                "p2.imgcdn.example",
                "p1.imgcdn.example",
                "p2.appcdn.example"
            )
        }
        val context = StartupManager.getApplication()
        ImageLoader.init(
            context, CacheManager.getDirPath("Cache"),
            CacheManager.getDirPath("Image")
        )
        // Release builds leave FLog at its existing level.
        if (AppUtils.isDebuggable()) {
            FLog.setMinimumLoggingLevel(FLog.VERBOSE)
        }
    }

    override fun isAsync(): Boolean {

        return true

    }
}
