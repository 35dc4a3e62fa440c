/*
 * Functional interface, so a lambda can receive a WebAppConfigResult.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppConfigResult

fun interface ConfigListener {
    fun onConfigLoaded(configResult: WebAppConfigResult)
}
