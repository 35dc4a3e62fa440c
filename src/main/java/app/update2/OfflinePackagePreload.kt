/*
 * Records offline-package download progress per module name in a shared companion map, updated
 * only in debuggable builds. updateList marks modules PENDING, startDownload marks one START, and
 * downloadComplete marks SUCCESS or FAILED with its error code. Instances report whether their
 * module's offline package was hit. A hit also starts that module's FallbackBundleChecker. A miss
 * reports at info level when nothing was recorded, otherwise at error level with the stored status
 * and the error name BundleManager gives for the stored code.
 */
package app.update2

import app.util4.AppUtils
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.BundleManager

class OfflinePackagePreload(private val moduleName: String) : BaseStatusProvider() {
    companion object {
        /**
         * Shared by all instances; each public entry point and getUpdateInfo lock on this map, and
         * updatePreLoadInfo expects the caller to hold that lock.
         */
        private val offlineInfos = linkedMapOf<String, PreloadInfo>()

        private fun updatePreLoadInfo(moduleName: String, status: PreloadStatus, code: Int?) {
            // An existing entry is changed in place and keeps its position; apply returns the
            // entry, so run only executes when the module has no entry yet.
            offlineInfos[moduleName]?.apply {
                this.info = status
                this.code = code
            } ?: run {
                offlineInfos[moduleName] = PreloadInfo(status, code)
            }
        }

        fun downloadComplete(bundleMetaInfo: BundleMetaInfo, errorCode: Int) {
            if (!AppUtils.isDebuggable()) {
                return
            }
            synchronized(offlineInfos) {
                // Code 0 is taken as success and stored as 0; any other code is stored with
                // FAILED.
                if (errorCode == 0) {
                    updatePreLoadInfo(bundleMetaInfo.moduleName, PreloadStatus.SUCCESS, 0)
                } else {
                    updatePreLoadInfo(bundleMetaInfo.moduleName, PreloadStatus.FAILED, errorCode)
                }
            }
        }

        fun startDownload(bundleMetaInfo: BundleMetaInfo) {
            if (!AppUtils.isDebuggable()) {
                return
            }
            synchronized(offlineInfos) {
                updatePreLoadInfo(bundleMetaInfo.moduleName, PreloadStatus.START, null)
            }
        }

        fun updateList(bundleMetaInfoList: List<BundleMetaInfo>) {
            if (!AppUtils.isDebuggable()) {
                return
            }
            synchronized(offlineInfos) {
                bundleMetaInfoList.forEach {
                    // Already tracked modules are reset to PENDING and their code is cleared to
                    // null.
                    updatePreLoadInfo(it.moduleName, PreloadStatus.PENDING, null)
                }
            }
        }

        private fun getUpdateInfo(moduleName: String): PreloadInfo? {
            synchronized(offlineInfos) {
                return offlineInfos[moduleName]
            }
        }
    }

    fun onHit() {
        report(MessageLevel.SUCCESS, "配置了离线包并且命中")
        // Null in non-debuggable builds or when no set exists for this module, in which case no
        // check starts.
        val fallback = PreloadManager.getModuleOf(moduleName, FallbackBundleChecker::class.java)
        fallback?.startCheck()
    }

    fun onMiss() {
        val updateInfo = getUpdateInfo(moduleName)
        if (updateInfo == null) {
            report(MessageLevel.INFO, "未配置离线包")
        } else {
            // After PENDING or START the code is null, so the message ends in " : " with no error
            // name.
            val message = ("配置了离线包，但是没有命中，" + updateInfo.info.infoMessage + " : ") + (if (updateInfo.code != null) {
                BundleManager.getErrorName(updateInfo.code!!)
            } else {
                ""
            })
            report(MessageLevel.ERROR, message)
        }
    }
}
