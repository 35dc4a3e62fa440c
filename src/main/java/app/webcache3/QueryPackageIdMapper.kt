/*
 * Maps a package to its id, for joining ids in query result logs.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal object QueryPackageIdMapper : (WebAppPackage) -> CharSequence {
    override fun invoke(it: WebAppPackage): CharSequence = it.id
}
