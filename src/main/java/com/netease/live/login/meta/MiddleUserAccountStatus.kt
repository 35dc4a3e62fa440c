package com.netease.live.login.meta

/**
 * Account status carried by a login result ([MiddleLoginUser.status], [LoginResult.status]).
 * WaitInit and Normal share their codes with Profile.status (STATUS_INIT, STATUS_NORMAL).
 */
enum class MiddleUserAccountStatus(val status: Int) {
    // 已注册，资料待初始化
    WaitInit(0),
    Normal(1),
    // 匿名登录
    Anonymous(3);
}
