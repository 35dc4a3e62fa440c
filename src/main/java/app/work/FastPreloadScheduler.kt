package app.work

import android.content.Context
import app.ThreadUtils
import web.cache.WebResCache

class FastPreloadScheduler(
    private val context3: Context,
    private val platform2: String,
    private val cache2: WebResCache,
    isMainProcess: Boolean
) : WebResLoader(context3, platform2, cache2, isMainProcess) {

    /**
     * Each call starts a new FastPreloadTask through ThreadUtils.execute instead of running it on
     * the caller's thread.
     */
    override fun startPreload() = ThreadUtils.execute(
        FastPreloadTask(
            context3,
            platform2,
            cache2
        )
    )
}
