package webresource

import net.rentarex.HttpRequest

/**
 * The method is fixed at construction, so callers only supply the URL.
 */
class GetRequest(url: String) : HttpRequest<GetRequest>(url) {
    init {
        method = "GET"
    }
}
