/*
 * Starts third-party login setup: each call runs the init task with a doInit request whose
 * callback ignores the outcome.
 */
package loginconfig

import com.netease.live.login.meta.AbsLoginConfig
import com.netease.live.login.own.core.meta.LoginType
import com.netease.live.login.own.core.meta.OwnLoginConfigParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import login.core.ThirdPartyLoginRequest
import app.login.thirdparty.OwnThirdInitTask

object LoginInitializer {

    /**
     * A supervisor job on the default dispatcher, so a failing child coroutine does not cancel its
     * siblings in this scope.
     */
    private var scope= CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun init(config: AbsLoginConfig) {
        val params = OwnLoginConfigParams(config)
        OwnThirdInitTask(scope).execute(
            params,
            ThirdPartyLoginRequest(
                type = LoginType.doInit.name,
                callback = {}
            )
        )
    }
}
