/*
 * Handles each config result by starting the matching load on the loader and then restarting the
 * loader's polling coroutine. The polling job lives in the loader's job field, which is shared
 * with the loader's scope.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppConfigResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ConfigSourceListener(
    private val loader: WebAppLoader
) : ConfigCallback {
    override fun onConfigResult(config: WebAppConfigResult) {
        config ?: return

        // Config and language changes both call configLoad and differ only in the label passed. A
        // start change calls initLoad. Any other source starts no load but still restarts polling
        // below.
        when (config.source) {
            "source_config_change", "source_language_change" -> {
                loader.configLoad(
                    if (config.source == "source_config_change")
                        "config"
                    else
                        "language"
                )
            }
            "source_start_change" -> {
                loader.initLoad("init")
            }
        }

        // The previous polling loop is cancelled before the new one is stored, so repeated config
        // results do not leave several loops running.
        loader.job?.cancel()
        loader.job = loader.scope.launch {
            // Poll for updates every updateInterval seconds while the scope stays active
            val updateInterval = config.config.settings?.updateInterval
            // If settings or updateInterval is null, or the interval is zero or less, the
            // coroutine ends at once. For example, 30 waits 30000 ms before each polling initLoad
            // until the job is cancelled.
            if (updateInterval != null) {
                while (isActive && updateInterval > 0) {
                    delay(updateInterval * 1000)
                    loader.initLoad("polling")
                }
            }
        }
    }
}
