package com.netease.live.login.meta

/**
 * Mail login and bind, the mail counterpart of [SMSLoginRequest]: the address, and the code sent
 * to it once one was requested.
 */
class MailLoginRequest(
    val mail: String = "",
    val mailCode: String = ""
) {
    override fun toString(): String {
        return "{ mail = $mail, mailCode = $mailCode }"
    }
}
