/*
 * Decides whether a text message may be sent, and reports the answer once through the callback.
 * Content that is not a String is refused silently. A text shorter than 15 characters is refused
 * with a toast, and so is a text with one character repeated 10 or more times. Otherwise a
 * coroutine on the main dispatcher checks the one-to-one session's recent history for a sent copy
 * of the same text, so in this case the answer may arrive after doCheck returns.
 */
package chat.input

import app.ServiceLocator
import app.res.StringRes2
import app.util4.ToastUtils
import com.netease.cheers.message.impl.SingleSession
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DuplicateTextGuard : SendGuard() {
    override fun doCheck(sessionId: String?, content: Any?, callback: (canSend: Boolean) -> Unit) {
        val text = content as? String ?: return callback(false)

        when {
            // Length counts UTF-16 chars, so a 14-character text is refused even when every
            // character is distinct.
            text.length < 15 -> {
                ToastUtils.showToast(StringRes2.messageTooShort)
                callback(false)
            }

            hasRepeatedChar(text) -> {
                ToastUtils.showToast(StringRes2.messageRepeatedChars)
                callback(false)
            }

            else -> GlobalScope.launch(Dispatchers.Main) {
                // Stops the duplicate branch from also reporting true, so the callback fires only
                // once.
                var canSendInner = true
                // With a null sessionId the history check is skipped and the text is allowed.
                sessionId?.let {
                    val single = ServiceLocator.getService(ISessionService::class.java)
                        .get(SessionTypeEnum.P2P, sessionId) as? SingleSession
                    // Refuse the text if one of the last 30 shown, sent text messages is the same
                    (single?.get(30, null)?.data ?: emptyList())
                        .filter { it.isShow() && it is TextMessage && !it.isReceivedMsg() }
                        .find { text == (it as? TextMessage)?.content }?.let {
                            ToastUtils.showToast(StringRes2.messageDuplicated)
                            callback(false)
                            canSendInner = false
                        }

                    if (canSendInner) {
                        callback(true)
                    }
                } ?: callback(true)
            }
        }
    }

    // Whether any character occurs 10 or more times
    private fun hasRepeatedChar(str: String): Boolean {
        val map = mutableMapOf<Char, Int>()
        for (i in str.indices) {
            val c = str[i]
            // Counts every occurrence, so for a 20-character text holding 'a' ten times the map
            // has 'a' mapped to 10 and the text is refused.
            map[c] = (map[c] ?: 0) + 1
        }

        for (count in map.values) {
            if (count >= 10) {
                return true
            }
        }

        return false
    }
}
