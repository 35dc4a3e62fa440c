/*
 * Checks, inside a task submitted to ThreadUtils, whether the app's assets hold a fallback bundle
 * for one module, and reports the result through the shared status. Observers are notified from
 * within that task. The other report methods can be called from outside to record a hit, a forced
 * update or an error code.
 */
package app.update2

import android.content.res.AssetManager
import app.AppContext
import app.ThreadUtils
import java.io.IOException
import rn.bundle.untar.BundlePaths

/**
 * Verify the fallback bundle
 */
class FallbackBundleChecker(moduleName: String) : BaseStatusProvider() {
    private val mModule = moduleName

    fun startCheck() {
        ThreadUtils.submitCallable {
            try {
                val assets = AppContext.getApplication().assets
                if (assets == null) {
                    reportError(1)
                }
                if (!hasBundleInAssets(assets, mModule)) {
                    reportNoFallback()
                } else {
                    reportConfigured()
                }
            } catch (e: Exception) {
                // Any exception in the task, including one from the asset lookup, becomes error
                // code 4. errorMessageFor maps that code to its unknown-error text, and the
                // exception message is appended when present.
                reportError(4, e.message)
            }
        }
    }

    private fun hasBundleInAssets(assets: AssetManager, module: String): Boolean {
        try {
            // A non-empty listing of the module's asset bundle directory counts as a configured
            // fallback; a null or empty listing means there is none.
            val list = assets.list(BundlePaths.getAssetBundlePath(module))
            if (list != null && list.isNotEmpty()) {
                return true
            }
        } catch (e: IOException) {
            // an unreadable assets directory counts as no bundle
        }
        return false
    }

    fun reportError(errorCode: Int, errorMessage: String? = null) {
        val msg = errorMessageFor(errorCode)
        val realMsg = if (errorMessage != null) "$msg\n$errorMessage" else msg
        report(MessageLevel.ERROR, realMsg)
    }

    fun reportConfigured() {
        report(MessageLevel.SUCCESS, "配置了兜底包")
    }

    fun reportConfiguredHit() {
        report(MessageLevel.SUCCESS, "配置并且命中兜底包")
    }

    fun reportForceUpdate() {
        report(MessageLevel.INFO, "配置了兜底包，但是发生了强制更新")
    }

    fun reportNoFallback() {
        report(MessageLevel.INFO, "没有配置兜底包")
    }

    private fun errorMessageFor(errorCode: Int): String = when (errorCode) {
        1 -> "打开文件失败"
        2 -> "拷贝失败"
        3 -> "解压失败"
        else -> "未知错误"
    }

    companion object {

    }
}
