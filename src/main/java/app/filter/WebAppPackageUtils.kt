/*
 * Classifies web app packages and decides how an update should be applied. A force update compares
 * the locally installed package's version with the new package's forceDownloadVersion.
 * canForceUpdate gets the local package from the web app manager for the app key and logs what it
 * compared. A diff update needs the ResponseInterceptor switch, a cached package with the same
 * fullName, and a diff in the new package keyed by that cached version.
 */
package app.filter

import app.ServiceFacade
import app.webcache3.PackageStore
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import com.netease.cloudmusic.live.download.factory.ResponseInterceptor

object WebAppPackageUtils {

    fun isWebAppType(webAppPackage: WebAppPackage): Boolean {
        // Only an exact, case-sensitive "webApp" resType matches.
        return webAppPackage.resType == "webApp"
    }

    fun getReadableName(webAppPackage: WebAppPackage): String {
        return cacheManager.getReadableName(webAppPackage)
    }

    fun isForceUpdateNeeded(pkg: WebAppPackage?,
                            newPkg: WebAppPackage?, existSrc: Boolean = true): Boolean {
        var needForceUpdate = false
        // 配置了强制更新才需要判断版本号，否则没有参数
        val fd = newPkg?.forceDownloadVersion
        // With no local package, a forceDownloadVersion on its own forces the update, and a null
        // newPkg never does.
        if (pkg == null) {
            // 没有旧包, 使用强制下载资源
            if (newPkg?.forceDownloadVersion != null) {
                needForceUpdate = true
            }
        } else {
            needForceUpdate = when (fd == null) {
                true -> {
                    false
                }
                else -> {
                    // A local package at or above forceDownloadVersion counts as current, so
                    // version 3 against 5 forces an update and 5 against 5 does not.
                    when (pkg.version >= fd) {
                        true -> {
                            false
                        }

                        else -> {
                            true
                        }
                    }
                }
            }
        }
        return needForceUpdate
    }

    fun isBigPackage(webAppPackage: WebAppPackage): Boolean {
        // A missing size counts as 0, so such a package is never big; the threshold is 8388608 (8
        // × 1024 × 1024).
        return (webAppPackage.size ?: 0L) > 8388608L
    }

    fun canForceUpdate(newPkg: WebAppPackage): Boolean {
        val manager =
            ServiceFacade.getService(IWebAppService::class.java).getWebAppManager(newPkg.appKey)
        val pkg = manager.getLocalPackage(newPkg.fullName)
        val needUpdate = isForceUpdateNeeded(pkg, newPkg)
        WebAppLogger.e("debug", "canForceUpdate") {
            put("needForceUpdate", needUpdate)
            put("newPackageId", newPkg.id)
            put("newForceUpdate", newPkg.forceUpdateVersion.toString())
            put("newForceDownload", newPkg.forceDownloadVersion.toString())
            // When there is no old package, the id falls back to empty text, but the other old
            // fields log the text "null" because toString on a null value gives that.
            put("oldPackageId", pkg?.id ?: "")
            put("oldForceUpdate", pkg?.forceUpdateVersion.toString())
            put("olfForceDownload", pkg?.forceDownloadVersion.toString())
        }
        return needUpdate
    }

    fun canUseDiffUpdate(webAppPackage: WebAppPackage, cache: PackageStore): Boolean {
        val useNewDiff = ResponseInterceptor.enable
        if (useNewDiff) {
            // Only the latest cached package with the same fullName is used as the diff base.
            val existed = cache.findLatestByFullName(webAppPackage.fullName)
            if (existed != null) {
                return hasDiffFor(existed, webAppPackage)
            }
        }
        return false
    }

    fun findAppOf(webAppPackage: WebAppPackage): WebApp? {
        val manager = ServiceFacade.getService(IWebAppService::class.java).getWebAppManager(webAppPackage.appKey)
        val config = manager.config ?: return null
        return WebAppUtils.findAppById(config, webAppPackage.webAppId)
    }

    fun distinctApps(packages: List<WebAppPackage>): List<WebApp> {
        // Packages whose app cannot be found are dropped, and for duplicate ids the first app is
        // kept.
        return packages.mapNotNull { findAppOf(it) }.distinctBy { it.id }
    }

    fun hasDiffFor(pkg: WebAppPackage, newPkg: WebAppPackage): Boolean {
        // Diffs are keyed by version as text, so cached version 12 needs the key "12" in the new
        // package's diffs.
        return newPkg.diffs?.containsKey(pkg.version.toString()) ?: false
    }

}
