/*
 * Decides whether an IM account id is official by matching one id chosen by debug mode, or by a
 * hit in the configured official list.
 */
package message2

import android.text.TextUtils
import app.domain.DomainConfig
import config.ConfigStore

/**
 * 检查是否为官方消息
 */
fun isOfficialAccount(accId: String): Boolean {
    val official = if (DomainConfig.getInstance().isDebugMode) {
        "651a276d1b169f2f18c2cc52bf77019c"
    } else {
        "92d06af81ff602735aa72f58436af19a"
    }
    return TextUtils.equals(official, accId) || ConfigStore.isInOfficialAccountList(accId)
}
