/*
 * Keeps a process-wide, insertion-ordered set of bundle metadata, filled only in debuggable builds
 * and holding at most one bundle per module name.
 */
package app.update2

import app.util4.AppUtils
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

object PendingBundleRegistry {
    private val bundles = linkedSetOf<BundleMetaInfo>()

    fun addBundle(bundle: BundleMetaInfo) {
        if (!AppUtils.isDebuggable()) {
            return
        }
        // Duplicates are judged by module name alone, so the first bundle added for a module is
        // kept.
        if (bundles.none { it.moduleName == bundle.moduleName }) {
            bundles.add(bundle)
        }
    }
}
