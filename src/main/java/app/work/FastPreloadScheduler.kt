/*
 * Starts preloading by handing a FastPreloadTask, built from this scheduler's context, platform
 * and cache, to ThreadUtils.execute.
 */
package app.work

import android.content.Context
import app.ThreadUtils
import web.cache.WebResCache

class FastPreloadScheduler(
    private val context: Context,
    private val platform: String,
    private val cache: WebResCache,
    isMainProcess: Boolean
) : WebResLoader(context, platform, cache, isMainProcess) {

    override fun startPreload() = ThreadUtils.execute(
        FastPreloadTask(
            context,
            platform,
            cache
        )
    )
}
