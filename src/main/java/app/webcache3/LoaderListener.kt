/*
 * Functional interface letting a lambda receive a BackGroundLoaderResult via onLoaded.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.BackGroundLoaderResult

fun interface LoaderListener {
    fun onLoaded(loaderResult: BackGroundLoaderResult)
}
