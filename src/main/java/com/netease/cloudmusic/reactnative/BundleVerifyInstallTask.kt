/*
 * Verifies a downloaded bundle and, if it is valid, registers it as installed. The bundle's
 * checksum is compared with originMd5 first, and a mismatch or read error returns 1. Next the
 * version's info JSON is read; a bad info file is only reported to Monitor and does not stop the
 * install. A matching basic bundle version is resolved from ReactBasicBundlePool, and 13 is
 * returned if none exists. On success the config, the update cache and the DAO are written in that
 * order, and 0 is returned.
 */
package com.netease.cloudmusic.reactnative

import app.ServiceLocator
import checksum.Md5Calculator
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.Monitor
import java.io.File
import org.json.JSONObject
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import app.ixdara.IntelligentConfigStore
import app.rn.store.BundleMetaDao
import app.reactnative.update.BundleUpdateCache

class BundleVerifyInstallTask(type: Int = -1) : AbstractCacheLoader(type) {

    override fun verifyAndInstall(bundle: BundleMetaInfo): Int {
        val md5 = try {
            val path = BundlePaths.getBundlePath(bundle)
            // For lbf files, the value from readModuleName is what gets compared with originMd5;
            // other files use their computed MD5.
            if (BundleUntarHelper.isLbfFile(path)) BundleUntarHelper.readModuleName(path)
            else Md5Calculator.computeMd5(File(path), null)
        } catch (t: Throwable) {
            t.printStackTrace()
            // Any failure leaves md5 null, and the null check below turns it into return code 1.
            null
        }
        if (md5.isNullOrBlank() || md5 != bundle.originMd5) {
            // bundle file does not match the expected MD5
            return 1
        }
        // This runs before bundle.version is used to build the info file path.
        bundle.setRnVersionFromUrl()
        val moduleName = bundle.moduleName
        var json: JSONObject? = null
        val infoFilePath = BundlePaths.getInfoFilePath(moduleName, bundle.version)
        // A missing or malformed info file leaves json null, and that null is still passed to
        // getBasicVersion and saveIntelligentConfig.
        try {
            val fileText = File(infoFilePath).readText()
            json = JSONObject(fileText)
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceLocator.getService(Monitor::class.java)?.logActiveReport("RNAppJsonError",
                    1.0,
                    "error",
                    "message",
                    e.message,
                    "moduleName",
                    moduleName,
                    "version",
                    bundle.version,
                    "info",
                    bundle.toString())
        }
        // no matching basic bundle available
        val basicVersionExist = ReactBasicBundlePool.getBasicVersion(bundle, json)
                ?: return 13
        // The basic version is set before caching and saving, so the stored metadata includes it.
        bundle.basicVersion = basicVersionExist
        IntelligentConfigStore.saveIntelligentConfig(moduleName, json)
        BundleUpdateCache.addBundleMeta(bundle.moduleName, bundle)
        BundleMetaDao.saveBundle(bundle)
        return 0
    }
}
