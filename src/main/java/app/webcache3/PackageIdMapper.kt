/*
 * Maps a package to its id, so LoadResultLogger can join the ids into log text.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal object PackageIdMapper : (WebAppPackage) -> CharSequence {
    override fun invoke(it: WebAppPackage): CharSequence = it.id
}
