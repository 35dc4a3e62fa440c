/*
 * Bridge that lazily wraps itself in an AbroadUploadBridge; every double config lookup returns
 * 1.0.
 */
package upload2

import android.content.Context

abstract class DefaultUploadBridge(applicationContext: Context, bizType: String) : AbstractUploadBridge(applicationContext, bizType) {
    private val exportDelegator by lazy { AbroadUploadBridge(this) }

    override fun getConfigDouble(configName: String, key: String): Double {
        return 1.0
    }
}
