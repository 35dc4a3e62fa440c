/*
 * Registers a MultiAntiCheatServiceImpl set up with the given models as the TokenService, and init
 * starts that registered service, so config must be called before init.
 */
package anticheat

import com.netease.core.anticheat.MultiAntiCheatServiceImpl
import app.ServiceFacade

class AntiCheatService {

    companion object {

        fun config(vararg config: CheatModel) {
            ServiceFacade.registerInstance(
                    TokenService::class.java,
                    MultiAntiCheatServiceImpl().apply {
                        config(*config)
                    }
            )
        }

        fun init() {
            ServiceFacade.getService(TokenService::class.java).init()
        }
    }
}
