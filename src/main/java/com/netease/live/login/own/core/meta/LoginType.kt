/*
 * A plain enum with no fields; the eight constant names are all it carries.
 */
package com.netease.live.login.own.core.meta

// 登录流程中的各个步骤
enum class LoginType {
    doInit,
    sendCode,
    getPhoneNum,
    phoneLogin,
    onePassLogin,
    thirdLogin,
    phoneBind,
    onePassBind
}
