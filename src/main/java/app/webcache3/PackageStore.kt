/*
 * Keeps downloaded web-app packages in a ConcurrentHashMap, loaded lazily from WebAppCacheStore on
 * first access. Every put or remove writes the whole map back under storeKey. The find methods
 * filter the in-memory values by fullName, and the latest-finders pick the highest version.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import java.util.concurrent.ConcurrentHashMap

/**
 * 简单的包存储封装。
 */
class PackageStore(private val appKey: String, private val mainApp: Boolean) {

    /**
     * Every store with mainApp true uses the same storeKey whatever its appKey, so those stores
     * read and write one persisted map.
     */
    private val storeKey: String = if (mainApp) "" else appKey

    /**
     * Loading waits until first use, and the result is copied into a ConcurrentHashMap so that
     * later edits go to this copy.
     */
    private val packageMapLazy = lazy {
        ConcurrentHashMap(
            WebAppCacheStore.getDownloadPackages(storeKey)
        )
    }

    private fun packageMap(): ConcurrentHashMap<String, WebAppPackage> = packageMapLazy.value

    fun removePackage(webAppPackage: WebAppPackage) {
        packageMap().remove(webAppPackage.id)
        WebAppCacheStore.saveDownloadPackages(storeKey, packageMap())
    }

    /**
     * Batch removal saves once after all removals, not once per package.
     */
    fun removePackages(webAppPackages: List<WebAppPackage>) {
        webAppPackages.forEach { webAppPackage ->
            packageMap().remove(webAppPackage.id)
        }
        WebAppCacheStore.saveDownloadPackages(storeKey, packageMap())
    }

    /**
     * Returns a snapshot list, which later store changes do not alter.
     */
    fun allPackages(): List<WebAppPackage> = packageMap().values.toMutableList()

    fun findByFullName(fullName: String): List<WebAppPackage> {
        return packageMap().values.filter { it.fullName == fullName }
    }

    /**
     * A candidate must share fullName and have a version equal, as text, to latestKeyVersion's
     * version or to a keyVersionDiffs key. With latest 7 and diff keys 5 and 6, stored versions 4,
     * 6 and 7 give 7. With neither set, nothing matches and the result is null.
     */
    fun findLatestMatch(webAppPackage: WebAppPackage): WebAppPackage? {
        val matchVersion = mutableListOf<String>()
        webAppPackage.latestKeyVersion?.let {
            matchVersion.add(it.version.toString())
        }
        webAppPackage.keyVersionDiffs?.entries?.forEach {
            matchVersion.add(it.key)
        }
        return packageMap().values
            .filter { it.fullName == webAppPackage.fullName && matchVersion.contains(it.version.toString()) }
            .maxByOrNull { it.version }
    }

    fun findLatestByFullName(fullName: String): WebAppPackage? {
        return packageMap().values
            .filter { it.fullName == fullName }
            .maxByOrNull { it.version }
    }

    fun putPackage(webAppPackage: WebAppPackage) {
        packageMap()[webAppPackage.id] = webAppPackage
        WebAppCacheStore.saveDownloadPackages(storeKey, packageMap())
    }

    fun putPackages(webAppPackages: List<WebAppPackage>) {
        webAppPackages.forEach { webAppPackage ->
            packageMap()[webAppPackage.id] = webAppPackage
        }
        WebAppCacheStore.saveDownloadPackages(storeKey, packageMap())
    }
    /**
     * The package is stored under a caller-chosen key rather than its id, so putPackage and
     * removePackage reach this entry only when the key equals the id.
     */
    fun putPackageByKey(key: String, webAppPackage: WebAppPackage) {
        packageMap()[key] = webAppPackage
        WebAppCacheStore.saveDownloadPackages(storeKey, packageMap())
    }
}
