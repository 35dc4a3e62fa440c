package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

/**
 * Maps a package to its id for joinToString when building log lists.
 */
internal object PackageIdSelector : Function1<WebAppPackage, CharSequence> {
    override fun invoke(p1: WebAppPackage): CharSequence = p1.id
}
