/*
 * Wraps the login endpoints in request-scoped calls that report back through callbacks. Each
 * public method follows one pattern: build a resource with liveResource keyed by the request
 * params, run the API call through execute inside it, then pass each value that observeOnce
 * delivers to the caller's observer. The Retrofit service is created lazily on first use and then
 * shared by all four methods.
 */
package login.api

import app.ServiceFacade
import app.listing.ScopedRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.meta.SendCodeRequestParams
import coroutines.RequestScope
import live.lifecycle.observeOnce

class LoginRepository(scope: RequestScope): ScopedRequester(scope) {

    /**
     * Resolved from the service facade only on first access, so constructing the repository does
     * not touch the network service.
     */
    private val retrofit by lazy {
        ServiceFacade.getService(INetworkService::class.java).apiRetrofit
    }

    private val api by lazy {
        retrofit.create(LoginApi::class.java)
    }

    fun bindPhone(
        params: PhoneRequestParams,
        resultObserver: (PageResult2<PhoneRequestParams, LoginResult>) -> Unit
    ) {
        val stateData = liveResource(params) {
            execute(params) {
                api.bindPhone(params.toMap())
            }
        }
        stateData.observeOnce {
            resultObserver(it)
        }

    }

    fun loginByPhone(
        params: PhoneRequestParams,
        resultObserver: (PageResult2<PhoneRequestParams, LoginResult>) -> Unit
    ) {
        val stateData = liveResource(params) {
            execute(params) {
                api.phoneLogin(params.toMap())
            }
        }
        stateData.observeOnce {
            resultObserver(it)
        }
    }

    fun sendCode(
        params: SendCodeRequestParams,
        resultObserver: (PageResult2<SendCodeRequestParams, Any>) -> Unit
    ) {
        val stateData = liveResource(params) {
            execute(params) {
                api.sendCode(params.toMap())
            }
        }
        stateData.observeOnce {
            resultObserver(it)
        }
    }

    fun loginByThirdParty(
        params: ThirdPartyLoginParam,
        resultObserver: (PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit
    ) {
        // Third-party login reuses the same map-based flow; only the param type and the sns
        // endpoint differ.
        val stateData = liveResource(params) {
            execute(params) {
                api.snsLogin(params.toMap())
            }
        }
        stateData.observeOnce {
            resultObserver(it)
        }
    }
}
