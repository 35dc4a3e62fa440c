package anticheat

import com.netease.cloudmusic.INoProguard
import okhttp3.Interceptor

/**
 * Here, token lookup is keyed by a supplier number rather than a business id.
 */
interface TokenService : INoProguard {
    fun init()
    fun updateConfig()
    fun getAvailableToken(supplier: Int): String
    fun getInterceptor(): List<Interceptor>
}
