/*
 * Stands in for a WebView PermissionRequest: it collects grants and forwards them to the wrapped
 * request only when applyGrants is called.
 */
package app.webview

import android.net.Uri
import android.webkit.PermissionRequest

class PermissionRequestWrapper(private val request: PermissionRequest) : PermissionRequest() {
    private var grantedResources = HashSet<String>()

    override fun getOrigin(): Uri {
        return request.origin
    }

    override fun getResources(): Array<String> {
        return request.resources
    }

    override fun grant(resources: Array<String>?) {
        if (resources != null) {
            grantedResources.addAll(resources)
        }
    }

    override fun deny() {
        // do nothing here
    }

    /**
     * With no grant calls, or only null ones, the wrapped request is denied. The deny method here
     * never reaches it.
     */
    fun applyGrants() {
        if (grantedResources.isEmpty()) {
            request.deny()
        } else {
            request.grant(grantedResources.toTypedArray())
        }
    }
}
