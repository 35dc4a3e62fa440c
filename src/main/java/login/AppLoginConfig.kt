package login

import com.netease.live.login.meta.AbsLoginConfig

/**
 * The app's login configuration. It keeps the other AbsLoginConfig defaults; the Google server
 * client id is set by the caller that signs in with Google (UserFacadeThirdInit). The WeChat app id
 * is a placeholder, as the Google server client id is.
 */
class AppLoginConfig : AbsLoginConfig() {
    override val WEIXIN_APP_ID: String = "YOUR_WECHAT_APP_ID"
}
