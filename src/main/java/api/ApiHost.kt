/*
 * Builds a BaseRequest host whose ApiMarker service is created from the current session context on
 * first access.
 */
package api

import app.datasource.BaseRequest
import app.session4.SessionContextProvider
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ApiHost(scope: CoroutineScope) : BaseRequest<Any, JSONObject>(scope) {
    private val apiLazy by lazy {
        SessionContextProvider.getSessionContext().serviceCreate(ApiMarker::class.java)
    }

}
