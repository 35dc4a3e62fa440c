/*
 * Declares a remote service that reports liveness and takes Truck payloads, with a provider
 * factory.
 */
package interprocess

import com.netease.cloudmusic.core.interprocess.bean.Truck

interface RemoteService {

    fun isAlive(): Boolean

    fun <T> invoke(truck: Truck<T>)

    interface ProviderFactory<C> {

        fun create(clazz: Class<C>, authority: String, key: Int): C
    }
}
