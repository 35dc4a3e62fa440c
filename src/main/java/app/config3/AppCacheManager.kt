package app.config3

import app.filter.WebAppPackageUtils
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

/**
 * Names the offline packages for people: the name of the web app a package belongs to, as its
 * manager's current config gives it.
 */
class AppCacheManager {

    /**
     * The owning app's name; the package's fullName when no loaded config holds the app or the
     * app has no name.
     */
    fun getReadableName(webAppPackage: WebAppPackage): String {
        val appName = WebAppPackageUtils.findAppOf(webAppPackage)?.name
        return if (appName.isNullOrEmpty()) webAppPackage.fullName else appName
    }
}
