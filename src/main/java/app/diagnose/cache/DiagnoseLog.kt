/*
 * Stores diagnosis results by id in one process-wide LRU cache of bounded size, ignoring calls
 * whose id or result is null or empty.
 */
package app.diagnose.cache

import app.diagnose3.NetworkDiagnoseConfig
import kotlin.jvm.JvmStatic

object DiagnoseLog {

    private val cache = LruCache2<String, String>(NetworkDiagnoseConfig.diagnoseResultCacheMaxCount)

    @JvmStatic
    fun cacheResult(diagnoseId: String?, diagnoseResult: String?) {
        if (diagnoseId.isNullOrEmpty()) {
            return
        }
        if (diagnoseResult.isNullOrEmpty()) {
            return
        }
        cache.put(diagnoseId, diagnoseResult)
    }

}
