/*
 * Hands out one NimImpl per cache key from ChatTypes.getCacheType, creating it on first request,
 * so types sharing a key (e.g. 14 and 99, both LOOK) share the instance built for whichever came
 * first.
 */
package com.netease.cloudmusic.nim

import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService
import java.util.concurrent.ConcurrentHashMap

class NimFactoryImpl(val auto: Boolean = false) : INimFactory {
    private val cache = ConcurrentHashMap<Int, NimImpl>()

    override operator fun get(type: Int): INimService {
        val boxed = ChatTypes.getCacheType(type)
        var impl = cache[boxed]
        if (impl == null) {
            impl = synchronized(cache) { cache.getOrPut(boxed) { NimImpl(type, auto) } }
        }
        return impl
    }
}
