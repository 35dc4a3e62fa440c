/*
 * Extension helpers over WebApp metadata: finding apps and packages by name, deciding whether a
 * new config should show a forced-update prompt, matching a URL's host or leading path segments
 * against an app's domain patterns, checking version and user enable conditions, and picking
 * packages by load strategy. The load-strategy selectors first swap the receiver for the copy
 * cached by the app's manager when one exists, so they read the managed state rather than the
 * caller's instance. A successful path match in matchesDomain overwrites the app's domain field,
 * which splitDomainSegments reads.
 */
package app.filter

import app.util4.VersionInfo
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import app.webcache3.PackageStore
import java.net.URI
import app.AppContext
import app.ServiceFacade

fun WebApp.findPackageByName(packageName: String): WebAppPackage? {
    return this.packages?.find { it.name == packageName }
}

/**
 * A null isCommon counts as non-common; a null list gives null.
 */
fun List<WebApp>?.findFirstNonCommon(): WebApp? {
    return this?.find { it.isCommon != true }
}

fun Collection<WebApp>.findAppByDevName(appName: String): WebApp? {
    return this.find { it.devName == appName }
}

/**
 * Built once, on the first read of cacheManager.
 */
private val cacheManagerLazy = lazy {
    app.config3.AppCacheManager()
}

val cacheManager: app.config3.AppCacheManager
    get() = cacheManagerLazy.value

/**
 * Pairs this app with the new entry that has the same devName; no match or a null list passes null
 * on.
 */
fun WebApp.checkForceUpdate(newWebapps: List<WebApp>?): Boolean {
    return checkForceUpdate(newWebapps?.findAppByDevName(devName))
}

fun WebApp.checkForceUpdate(newWebApp: WebApp?): Boolean {
    return if (isNetworkOnly()) {
        WebAppLogger.info("WebApp", "showForceUpdateUI") {
            put("showForceUpdateUI", false)
            put("reason", "isNetWorkOnlyStrategy")
            put("newWebApp", newWebApp?.packages?.joinToString { it.id } ?: "")
            put("oldWebApp", this@checkForceUpdate.packages?.joinToString { it.id } ?: "")
        }
        false
    } else {
        // Each old package is paired by name with the new app's package, or with null when the new
        // app or that package is absent. An app with no packages yields false.
        val canClearH5Storage = this.packages.orEmpty().any { oldPackage ->
            val newPackage = newWebApp?.findPackageByName(oldPackage.name)
            WebAppPackageUtils.isForceUpdateNeeded(oldPackage, newPackage)
        }
        WebAppLogger.info("WebApp", "showForceUpdateUI") {
            put("showForceUpdateUI", canClearH5Storage)
            put("newWebApp", newWebApp?.packages?.joinToString { it.id } ?: "")
            put("oldWebApp", this@checkForceUpdate.packages?.joinToString { it.id } ?: "")
        }
        canClearH5Storage
    }
}

fun WebApp.matchesDomains(urlDomain: String): Boolean {
    return domains.any { urlDomain.containsRegex(it) }
}

fun WebApp.matchesDomain(uri: URI, host: String, urlDomain: String): Boolean {
    // Third-party apps are matched on the host alone, ignoring any path in the pattern.
    if (matchMode == "third-party") {
        return domains.any { host.containsRegex(it) }
    }

    return domains.any { domainPattern ->
        val patternSegments = domainPattern.split("/").filter { it.isNotEmpty() }
        // For example, a pattern with two non-empty segments and a URI path "/x/y/z" gives "x/y/",
        // which is then regex-searched with the pattern.
        if (patternSegments.size > 1) {
            // Patterns with a path part are matched against the same number of leading URI path segments
            val uriPathSegments = uri.path.split("/").filter { it.isNotEmpty() }
            val extractedPath = uriPathSegments.take(patternSegments.size)
                .joinToString(separator = "/") + "/"

            val isMatch = extractedPath.containsRegex(domainPattern)
            if (isMatch) {
                // any stops at the first match, so domain keeps the first matching path. A failed
                // match leaves domain unchanged.
                domain = extractedPath
            }
            isMatch
        } else {
            urlDomain.containsRegex(domainPattern)
        }
    }
}

val WebApp.splitDomainSegments: List<String>
    get() = domain.split("/").filter { it.isNotEmpty() }

/**
 * Three checks are combined with AND. Each one passes when its requirement is missing or empty.
 * The version checks pass when compareVersions returns zero or more. Details are logged only when
 * the result is false.
 */
fun WebApp.checkEnableConditions(user: String): Boolean {
    val currentAppVersion = VersionInfo.getVersionName(AppContext.getApplication())
    val requiredAppVersion = conditionControl?.androidMinVersion.takeIf { !it.isNullOrEmpty() }
    val appVersionOk = requiredAppVersion?.let { compareVersions(currentAppVersion, it) >= 0 } ?: true

    // The global minimum version is the custom config value stored under this app's appKey.
    val globalMinAppVersion = ServiceFacade.getService(ICustomConfig::class.java)
        ?.getAppCustomConfig(appKey, "", "")
        .takeIf { !it.isNullOrEmpty() }
    val globalMinVersionOk = globalMinAppVersion?.let { compareVersions(currentAppVersion, it) >= 0 } ?: true

    val requiredUser = conditionControl?.users
    // The users value is treated as a regex for the current user.
    val userOk = requiredUser.isNullOrEmpty() || user.matchesRegex(requiredUser)

    val isEnable = appVersionOk && userOk && globalMinVersionOk
    if (!isEnable) {
        WebAppLogger.info("important", "WebAppEnableFail") {
            put("appVersionMatch", appVersionOk)
            put("userMatch", userOk)
            put("globalMinVersionMatch", globalMinVersionOk)
            put("webAppId", id)
            put("requireAppVersion", requiredAppVersion ?: "")
            put("globalMinAppVersion", globalMinAppVersion ?: "")
            put("requireUser", requiredUser ?: "")
            put("currentAppVersion", currentAppVersion ?: "")
            put("currentUser", user)
        }
    }
    return isEnable
}

/**
 * Apps with null packages add nothing to the list.
 */
fun Collection<WebApp>.collectPackages(): List<WebAppPackage> {
    return flatMap { it.packages.orEmpty() }
}

// Prefers the web app known to its manager, falling back to this instance
private fun WebApp.resolveManagedWebApp(): WebApp {
    return ServiceFacade.getService(IWebAppService::class.java).getWebAppManager(appKey).getCachedWebApp(this)
        ?: this
}

/**
 * A null strategy excludes a package from this selector and from every selector below it.
 */
fun WebApp.getBlockLoadPackages(): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter { it.strategy?.blockload == true }
}

fun WebApp.getConfigLoadPackages(): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter {
        // Besides the configload flag, the package's own shouldConfigLoad check can also select
        // it.
        it.strategy?.configload == true || it.shouldConfigLoad()
    }
}

fun WebApp.getIdleLoadPackages(): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter { it.strategy?.idleload == true }
}

fun WebApp.getInitLoadPackages(cache: PackageStore): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter {
        // A package is selected by the initload flag or by shouldInitLoad checked against the
        // given store.
        it.strategy?.initload == true || it.shouldInitLoad(cache)
    }
}

fun WebApp.getLazyLoadPackages(): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter { it.strategy?.lazyload == true }
}

fun WebApp.getSmartLoadPackages(cache: PackageStore): List<WebAppPackage> {
    return resolveManagedWebApp().packages.orEmpty().filter {
        // Packages that are also marked initload are left out, so the init and smart sets never
        // overlap.
        it.strategy?.smartload == true && it.strategy?.initload != true
    }
}

fun WebApp.getSceneLoadPackages(path: String): List<WebAppPackage> {
    // A package is chosen when any of its sceneload patterns is found in the path; a null
    // sceneload list excludes it.
    return resolveManagedWebApp().packages.orEmpty().filter { pkg ->
        pkg.strategy?.sceneload?.any { path.containsRegex(it) } == true
    }
}

fun WebApp.hasLoadingInfo(): Boolean {
    return loadingInfo != null
}

fun WebApp.isCacheOnly(): Boolean {
    return cacheStrategy == "CacheOnly"
}

fun WebApp.isNetworkFirst(): Boolean {
    return cacheStrategy == "NetworkFirst"
}

fun WebApp.isNetworkOnly(): Boolean {
    return cacheStrategy == "NetworkOnly"
}

/**
 * Matches both CacheOnly and CacheFirst, unlike isCacheOnly, which matches CacheOnly alone.
 */
fun WebApp.isCacheOnlyOrFirst(): Boolean {
    return cacheStrategy == "CacheOnly" || cacheStrategy == "CacheFirst"
}

private val serviceLazy = lazy {
    app.config3.LazyConfigHolder()
}

fun WebApp.isThirdParty(): Boolean {
    return matchMode == "third-party"
}
