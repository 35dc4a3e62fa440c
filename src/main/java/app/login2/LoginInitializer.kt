/*
 * Starts third-party login initialization by wrapping the config in OwnLoginConfigParams and
 * running OwnThirdInitTask with a doInit request whose callback is empty.
 */
package app.login2

import app.login.thirdparty.OwnThirdInitTask
import com.netease.live.login.meta.AbsLoginConfig
import com.netease.live.login.own.core.meta.LoginType
import com.netease.live.login.own.core.meta.OwnLoginConfigParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import login.core.ThirdPartyLoginRequest

object LoginInitializer {
    /**
     * Because of SupervisorJob, a failing child does not cancel this Main-thread scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    fun init(config: AbsLoginConfig) {
        val params = OwnLoginConfigParams(config)
        val task = OwnThirdInitTask(scope)
        task.execute(params, ThirdPartyLoginRequest(LoginType.doInit.name) {
            
        })
    }
}
