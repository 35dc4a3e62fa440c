/*
 * Wraps a bundle fetch with an optional validator and keeps the fetched bundle only when the
 * validator accepts it.
 */
package com.netease.cloudmusic.reactnative

import app.reactnative.update.BundleCacheManager
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 *
 * 验签处理器
 */
class BundleValidatorProcessor(
    private val fetchProcessor: ObtainBundleTask,
    private val validator: ((BundleMetaInfo) -> Boolean)?
) : BundleProcessor<BundleMetaInfo>() {
    override fun execute(): BundleMetaInfo? {
        val obtainBundle = fetchProcessor.process()
        return if (obtainBundle != null) {
            // A null validator accepts every bundle. A false result deletes the cached bundle with
            // reason "validator" and returns null, so process() moves on to the next processor.
            if (validator?.invoke(obtainBundle) != false) {
                obtainBundle
            } else {
                BundleCacheManager.deleteBundle(
                    obtainBundle.id,
                    obtainBundle.moduleName,
                    "validator"
                )
                null
            }
        } else {
            obtainBundle
        }
    }

    override fun shouldSkipMonitor(): Boolean = true

    override fun getName(): String = "BundleValidator"
}
