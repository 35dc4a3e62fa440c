/*
 * Login and share calls for QQ, WeChat and Google, numbered 1 to 6 in declaration order.
 */
package com.netease.live.login.own.core.meta

enum class OwnApi(code: Int) {

    API_QQ_LOGIN(1),
    API_QQ_SHARE(2),
    API_WECHAT_LOGIN(3),
    API_WECHAT_SHARE(4),
    API_GOOGLE_LOGIN(5),
    API_GOOGLE_SHARE(6)


}
