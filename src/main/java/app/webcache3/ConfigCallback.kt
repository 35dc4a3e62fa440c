/*
 * Single-method callback interface receiving a web app config result, so it can be written as a
 * lambda.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppConfigResult

fun interface ConfigCallback {
    fun onConfigResult(config: WebAppConfigResult)
}
