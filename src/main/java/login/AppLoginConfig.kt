package login

import com.netease.live.login.meta.AbsLoginConfig

/**
 * The app's login configuration. It keeps every AbsLoginConfig default; the Google server client
 * id is set by the caller that signs in with Google (UserFacadeThirdInit).
 */
class AppLoginConfig : AbsLoginConfig()
