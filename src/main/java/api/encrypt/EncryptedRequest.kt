/*
 * Request tag for CDN or trusted-host calls; its isEncrypted override reports false.
 */
package api.encrypt

import net.rentarex.CDNRequest

class EncryptedRequest(url: String?) : CDNRequest<EncryptedRequest>(url) {

    private val params: MutableMap<String, Any> by lazy {
        mutableMapOf()
    }

    override fun isEncrypted(): Boolean {
        return false
    }
}
