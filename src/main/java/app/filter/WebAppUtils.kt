/*
 * Looks up and filters apps in a WebAppConfig. Apps are found in the config's apps map by id,
 * devName or URL match, and a missing map gives null. The URL match and both filters first keep
 * only the apps the WebAppAccessChecker allows. Two checks gate the use of a config: whether its
 * version is no newer than the supported version 1, and whether the current hour is one of its
 * download idle hours.
 */
package app.filter

import app.webcache3.WebAppAccessChecker
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

object WebAppUtils {

    fun isInDownloadIdleTime(config: WebAppConfig?): Boolean {
        val hourOfDay = System.currentTimeMillis().getHourOfDay()
        // A missing config, settings or idle-time list gives false.
        return config?.settings?.downloadIdleTime?.contains(hourOfDay) ?: false
    }

    fun isConfigVersionSupported(config: WebAppConfig): Boolean {
        // Configs newer than SDK version 1 are not supported
        val enable = config.version?.let { 1 >= it } ?: true
        // A null version counts as supported, so only versions above 1 fail; for example, version
        // 2 is rejected and logged.
        if (!enable) {
            WebAppLogger.e("debug", "ConfigEnableFail") {
                put("version", config.version.toString())
                put("SDK_VERSION", "1")
                put("downloadUrl", config.downloadUrl ?: "")
            }
        }
        return enable
    }

    fun findAppsByUrl(
        config: WebAppConfig,
        url: String,
        controller: WebAppAccessChecker
    ): List<WebApp>? {
        val (uri, scheme, path) = url.parseUriHostPath()

        // Returns null rather than an empty list when the URL yields no uri or an empty path, so
        // callers can tell this apart from finding no matching app.
        if (uri == null || path.isEmpty()) return null

        return filterApps(config, controller)?.filter { app ->
            app.matchesDomain(uri, scheme, path)
        }
    }

    fun findAppById(config: WebAppConfig, id: String): WebApp? {
        val apps = config.apps?.values ?: return null
        return apps.firstOrNull { it.id == id }
    }

    fun findAppByDevName(config: WebAppConfig?, appName: String): WebApp? {
        val apps = config?.apps?.values ?: return null
        return apps.firstOrNull { app -> app.devName == appName }
    }

    fun findPackage(config: WebAppConfig?, appName: String, packageName: String): WebAppPackage? {
        val apps = config?.apps?.values ?: return null
        // Picks the first app with the given devName and then its first package with the given
        // name; it gives null if either is missing.
        return apps.firstOrNull { app -> app.devName == appName }?.packages?.firstOrNull { pkg ->
            pkg.name == packageName
        }
    }

    fun filterCommonApps(config: WebAppConfig, controller: WebAppAccessChecker): List<WebApp>? {
        return config.apps?.values?.filter {
            // A null isCommon counts as not common.
            controller.canAccess(it) && it.isCommon == true
        }
    }

    fun filterApps(config: WebAppConfig, controller: WebAppAccessChecker): List<WebApp>? {
        return config.apps?.values?.filter { controller.canAccess(it) }
    }
}
