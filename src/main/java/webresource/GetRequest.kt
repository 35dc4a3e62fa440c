/*
 * HTTP request type from the imported library with its method fixed to GET.
 */
package webresource

import net.rentarex.GetRequest as HttpRequest

class GetRequest(url: String) : HttpRequest<GetRequest>(url) {
    init {
        method = "GET"
    }
}
