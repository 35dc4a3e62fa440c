/*
 * Predicate that keeps only packages whose fullName, not id, is a key in the given cached-package
 * map.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class CachedPackageFilter(
    private val cachedPackages: Map<String, WebAppPackage>
) : Function1<WebAppPackage, Boolean> {
    override fun invoke(webAppPackage: WebAppPackage): Boolean = cachedPackages.containsKey(webAppPackage.fullName)
}
