/*
 * Async startup task that builds a GalleryConfig and hands it to GalleryApi.init. buildOptions
 * sets the file provider authority from a string resource, then a crop directory and an album
 * directory derived from CacheManager paths.
 */
package com.netease.cheers.app.init.all

import android.app.Application
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.storage.CacheManager
import com.netease.cloudmusic.core.gallery.GalleryApi
import com.netease.cloudmusic.core.gallery.GalleryConfig
import com.netease.laike.R
import java.io.File

class GalleryFacadeInit : BaseTask() {
    override fun getName(): String {
        return "GalleryFacadeInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        GalleryApi.init(buildOptions(StartupManager.getApplication()))
    }

    /**
     * Example: if CacheManager returns "/x/Cache" and "/y/SdcardRoot" and the separator is "/",
     * crops go to "/x/Cache/crop" and the album to "/y/SdcardRoot/MemeAlbum".
     */
    private fun buildOptions(context: Application): GalleryConfig {
        val builder = GalleryConfig.Builder.builder()
            .withAuthority(context.getString(R.string.fileProviderAuthority))

        val cacheManager = CacheManager
        val root = cacheManager.getDirPath("Cache")
        val dir = cacheManager.getDirPath("SdcardRoot")

        // The crop directory sits under the "Cache" path, while the album directory sits under the
        // "SdcardRoot" path.
        return builder.withCropDir(root + File.separator + "crop")
            .withAlbumDir(dir + File.separator + "MemeAlbum")
            .build()
    }
}
