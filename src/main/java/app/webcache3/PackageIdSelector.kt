/*
 * Maps a package to its id; CleanListLogBlock uses it to join the ids of cleaned packages.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal object PackageIdSelector : Function1<WebAppPackage, CharSequence> {
    override fun invoke(webAppPackage: WebAppPackage): CharSequence = webAppPackage.id
}
