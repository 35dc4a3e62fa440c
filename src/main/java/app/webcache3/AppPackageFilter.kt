/*
 * Keeps a package when it belongs to the given app or its common flag is true; a null flag rejects
 * it.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class AppPackageFilter(private val app: WebApp) : (WebAppPackage) -> Boolean {
    override fun invoke(wap: WebAppPackage): Boolean = wap.webAppId == app.id || wap.isCommon == true
}
