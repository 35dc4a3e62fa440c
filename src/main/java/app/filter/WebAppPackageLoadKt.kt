package app.filter

import app.webcache3.PackageStore
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

/**
 * Besides the configload flag, a package loads with the config when it must be force-downloaded:
 * forceDownloadVersion is set and the local copy is missing or older.
 */
fun WebAppPackage.shouldConfigLoad(): Boolean {
    return WebAppPackageUtils.canForceUpdate(this)
}

/**
 * Besides the initload flag, a package loads at start-up when an older version of it is already
 * cached, so a package the user has keeps up to date.
 */
fun WebAppPackage.shouldInitLoad(cache: PackageStore): Boolean {
    val cached = cache.findLatestByFullName(fullName) ?: return false
    return cached.version < version
}
