/*
 * Base for handlers that each react to one named query parameter. handle calls handleParam only
 * when the parameter is present and non-empty, and otherwise returns true.
 */
package app.uri.handler

import android.net.Uri
import android.text.TextUtils
import app.systembar.ActivityToolbarDelegate

/**
 * query param 处理
 */
abstract class QueryParamHandler(
        protected val immersive: ActivityToolbarDelegate<*, *>,
        private val paramName: String
) : UriHandler {
    override fun handle(uri: Uri): Boolean {
        val param: String? = uri.getQueryParameter(paramName)
        return if (!TextUtils.isEmpty(param)) {
            handleParam(uri, param!!)
        } else true
    }

    abstract fun handleParam(uri: Uri, queryParam: String): Boolean
}
