package api

import app.datasource.BaseRequest
import app.session4.SessionContextProvider
import coroutines.l0_2
import org.json.JSONObject

class ApiHost(scope: l0_2) : BaseRequest<Any, JSONObject>(scope) {
    /**
     * Resolved on first access rather than at construction.
     */
    private val apiLazy by lazy {
        SessionContextProvider.getSessionContext().serviceCreate(ApiMarker::class.java)
    }

}
