/*
 * Replaces each request's untyped tag with an EncryptedRequest when the old tag is a CDNRequest or
 * the host passes HostUtils.isTrustedHost, and with a PlainRequest otherwise. It then adds the
 * common headers from the NetworkFacade config.
 */
package api.encrypt

import app2.NetworkFacade
import net.rentarex.CDNRequest
import network2.HostUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val isCDNRequest = request.tag() is CDNRequest<*> || HostUtils.isTrustedHost(request.url.host)

        val tag = if (isCDNRequest) EncryptedRequest(request.url.toString()) else PlainRequest(request.url.toString())
        val builder = request.newBuilder().tag(tag)
        // If the facade, its config or the header set is missing, the request goes on with only
        // the new tag.
        val headers = NetworkFacade.getInstance()?.config?.commonHeaders
        if (headers != null) {
            if (headers.headers.isNotEmpty()) {
                for (entry in headers.headers.entries) {
                    // addHeader keeps any existing header of the same name alongside the new one.
                    builder.addHeader(entry.key, entry.value)
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
