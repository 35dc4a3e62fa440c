/*
 * Maps a package to its id and serves as the joinToString transform in FallbackResultLogBlock.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal object FallbackPackageIdSelector : Function1<WebAppPackage, CharSequence> {
    override fun invoke(webAppPackage: WebAppPackage): CharSequence {
        return webAppPackage.id
    }
}
