/*
 * Turns a bundle's metadata into a single status report. reportBundleInfo caches the two version
 * strings, then picks one of four message builders by the bundle's RN version and Hermes flag.
 * Each builder calls report with a level and a multi-line text.
 */
package app.update2

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

class BundleStatusReporter : BaseStatusProvider() {
    /**
     * Set by reportBundleInfo. The report methods read these cached values rather than the bundle
     * passed to them, so calling one directly shows whatever was cached last, or empty strings
     * before the first call.
     */
    private var basicVersion: String = ""
    private var version: String = ""

    fun reportLegacyJsBundle(bundle: BundleMetaInfo) {
        report(
            MessageLevel.ERROR,
            "0.60版本JS文本bundle\n" +
                "bundleVersion:$version\n" +
                "basicVersion:$basicVersion\n" +
                "isGray: ${bundle.isGray}"
        )
    }

    fun reportHermesBundle(bundle: BundleMetaInfo) {
        report(
            MessageLevel.SUCCESS,
            "0.70版本Hermes字节码bundle\n" +
                "bundleVersion:$version\n" +
                "basicVersion:$basicVersion\n" +
                "isGray: ${bundle.isGray}"
        )
    }

    fun reportJsBundle(bundle: BundleMetaInfo) {
        report(
            MessageLevel.SUCCESS,
            "0.70版本JS文本bundle\n" +
                "bundleVersion:$version\n" +
                "basicVersion:$basicVersion\n" +
                "isGray: ${bundle.isGray}"
        )
    }

    fun reportMissingBundle(bundle: BundleMetaInfo) {
        report(
            MessageLevel.INFO,
            "未找到bundle文件，可能是调试应用\n" +
                "bundleVersion:$version\n" +
                "basicVersion:$basicVersion\n" +
                "isGray: ${bundle.isGray}"
        )
    }

    fun reportBundleInfo(bundle: BundleMetaInfo) {
        basicVersion = bundle.basicVersion
        version = bundle.version
        // Example: bundleRnVersion 2 with isHermes true reports SUCCESS, and 2 without Hermes also
        // reports SUCCESS. A value of 1 reports ERROR, and 0 or any unlisted value reports INFO.
        when (bundle.bundleRnVersion) {
            0 -> {
                reportMissingBundle(bundle)
            }

            1 -> {
                reportLegacyJsBundle(bundle)
            }

            2 -> {
                if (bundle.isHermes) {
                    reportHermesBundle(bundle)
                } else {
                    reportJsBundle(bundle)
                }
            }

            else -> {
                reportMissingBundle(bundle)
            }
        }
    }

    private companion object {
    }
}
