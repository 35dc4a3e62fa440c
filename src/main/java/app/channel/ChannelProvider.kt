/*
 * Resolves the distribution channel once per process: it reads the channel from the APK, uses
 * Config2.channel when that is empty, and keeps the result in memory for later calls.
 */
package app.channel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.Config2
import app.util4.ChannelUtils

object ChannelProvider {

    private var cachedChannel: String? = null

    fun getChannel(context: Context): String {
        // An empty cached value counts as not cached, so an empty result is looked up again on
        // every call.
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel!!
        }

        Log.d("PartyChannel", "startLoad")
        val channelFromApk = ChannelUtils.getChannel(context)

        Log.d("PartyChannel", "channel from apk = $channelFromApk")
        // falls back to the default channel when the APK carries none
        val finalChannel = if (!TextUtils.isEmpty(channelFromApk)) {
            channelFromApk
        } else {
            Config2.channel
        }
        cachedChannel = finalChannel

        Log.d("PartyChannel", "final channel = $finalChannel")
        return cachedChannel!!
    }

}
