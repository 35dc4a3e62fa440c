/*
 * Contract for an anti-cheat backend that is set up with config and a callback, supplies tokens
 * and builds OkHttp interceptors.
 */
package anticheat

import android.content.Context
import okhttp3.Interceptor

interface AntiCheatService2 {
    fun createInterceptor(
            type: Int, matchMode: Int, keyName: String
    ): Interceptor

    fun init(context: Context, config: Map<String, Any>, antiCheatCallback: AntiCheatCallback)
    fun updateConfig()
    fun getAvailableToken(): String
}
