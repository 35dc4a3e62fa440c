/*
 * Request tag for all other hosts, exposing a name field and a lazily created, mutable parameter
 * map through getters.
 */
package api.encrypt

import net.rentarex.PostRequest

class PlainRequest(url: String?) : PostRequest<PlainRequest>(url) {
    private var name: String? = null

    private val paramsMap: MutableMap<String, Any> by lazy {
        mutableMapOf()
    }

    fun getName(): String? {
        return name
    }

    fun getParams3(): MutableMap<String, Any> {
        return paramsMap
    }
}
