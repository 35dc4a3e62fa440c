/*
 * Refresh event, code 3, holding the message, a status-update flag and an optional callback error.
 */
package app.session3

import com.netease.live.im.meta.CallbackResult
import com.netease.nimlib.sdk.msg.model.IMMessage

class RefreshEvent(
    val message: IMMessage,
    private val updateStatus: Boolean,
    private val callbackError: CallbackResult?
) : MessageEvent(3, message.uuidWithoutDashes())
