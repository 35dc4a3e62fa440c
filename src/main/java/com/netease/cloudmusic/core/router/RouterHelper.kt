/*
 * Checks, without routing, whether a uri has a handler in the root handler's annotation tables,
 * looked up first by scheme and host, then by path.
 */
package com.netease.cloudmusic.core.router

import android.net.Uri
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler

object RouterHelper {

    /**
     * Whether a route table registered the uri's scheme, host and path.
     */
    @JvmStatic
    fun isRoutable(uri: String): Boolean {
        val parsed = Uri.parse(uri)
        val annotationHandler = (Router.getRootHandler() as? DefaultRootUriHandler)?.uriAnnotationHandler ?: return false
        // Loads the route tables first, so a check made before any routing still finds them.
        annotationHandler.lazyInit()
        val pathHandler = annotationHandler.getPathHandler(parsed.scheme, parsed.host) ?: return false
        return pathHandler.getHandler(parsed.path ?: "") != null
    }
}
