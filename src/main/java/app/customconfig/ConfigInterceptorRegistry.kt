/*
 * Holds URL filters whose matching responses skip the bucket-change handling in
 * CustomConfigInterceptor. The copy-on-write list lets filters change while matches iterates.
 */
package app.customconfig

import urlfilter.UrlFilter
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

object ConfigInterceptorRegistry {
    private val interceptors = CopyOnWriteArrayList<UrlFilter>()

    fun addInterceptor(interceptor: UrlFilter) {
        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: UrlFilter) {
        interceptors.remove(interceptor)
    }

    fun matches(url: URL): Boolean {
        interceptors.forEach {
            if (it.accepts(url)) {
                return true
            }
        }
        return false
    }
}
