package com.netease.live.login.meta

/**
 * How an account logged in, as reported to the login monitor and kept on a login result.
 * Phone, Google and Facebook share their codes with [AuthChannel]; No is a result that came from
 * no third party, UNKNOWN a type that could not be told.
 */
enum class MiddleLoginType(val type: Int) {
    UNKNOWN(-1),
    No(0),
    Phone(1),
    Google(2),
    Facebook(3),
    // 运营商一键登录
    Quick(7);
}
