/*
 * Builds the account layer at startup: it registers login, balance, user-profile and live-login
 * services with ServiceFacade and fills the live-login setup object. initMain hands
 * LiveLoginWrapper a lambda that runs initConfig on a UrsInitConfig, so keys and timeouts come
 * from AppConfig and ConfigStore. init registers the remaining services, then starts loading the
 * profile in the background.
 */
package account.init

import android.app.Application
import app.login4.LoginManager
import com.netease.appservice.rpc.ILoginService
import com.netease.cheers.user.BalanceServiceImpl
import com.netease.cheers.user.LoginServiceImpl
import com.netease.cheers.user.UserBizServiceImpl
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.cheers.user.profilecommon.UserOperator
import com.netease.live.login.impl.LiveLoginWrapper
import com.netease.live.login.interfaces.ILiveLogin
import com.netease.live.login.meta.UrsInitConfig
import com.netease.live.login.meta.UrsTokenCacheConfiguration
import config.ConfigStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ServiceFacade
import support.ContactRemovedEvent

class AccountInitializer {

    companion object {

        /**
         * The lambda is a receiver lambda, so initConfig runs on whatever UrsInitConfig the
         * wrapper creates. The ContactRemovedEvent passed here is an empty anonymous object.
         */
        fun initMain(application: Application) {
            ServiceFacade.registerInstance(ILiveLogin::class.java, LiveLoginWrapper(application, { initConfig() }, object : ContactRemovedEvent {}))
        }

        fun init() {
            ServiceFacade.registerInstance(IBalanceService::class.java, BalanceServiceImpl())
            ServiceFacade.registerInstance(UserBizApi::class.java, UserOperator())
            ServiceFacade.registerInstance(IUserBizService::class.java, UserBizServiceImpl())
            ServiceFacade.registerInstance(ILoginService::class.java, LoginServiceImpl())

            // The returned id is discarded; the call is made only for its effect inside
            // LoginManager.
            LoginManager.getUserId()
            // GlobalScope ties this fetch to no lifecycle, so it keeps running after the caller
            // returns and its result is not awaited here.
            GlobalScope.launch(Dispatchers.IO) { LoginManager.getProfile() }
        }

        fun UrsInitConfig.initConfig() {
            ursHost = AppConfig.host()
            ursHostDomain = AppConfig.hostDomain()
            ursPublicKey = AppConfig.ursPublicKey()
            productPrivateKey = AppConfig.productPrivateKey()
            productName = AppConfig.productName()
            sampleRate = 1.0
            googleClientId = AppConfig.googleClientId()
            // The default is used when the key is absent. A stored value of another type makes the
            // cast throw ClassCastException.
            ursHttpReadTimeOut = ConfigStore["global#ursHttpReadTimeOut", 10] as Int
            ursHttpConnectionTimeOut = ConfigStore["global#ursHttpConnectionTimeOut", 10] as Int
            // Both cache flags default to true unless ConfigStore holds a different Boolean.
            ursTokenConfiguration =
                UrsTokenCacheConfiguration(
                    ConfigStore["global#enableSMSLoginCache", true] as Boolean,
                    ConfigStore["global#enableBindPhoneCache", true] as Boolean
                )
        }

    }
}
