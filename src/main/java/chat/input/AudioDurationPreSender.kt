/*
 * Blocks a voice message whose duration is under 5000 by showing a toast and reporting false; any
 * payload that is not AudioRecordData is also rejected.
 */
package chat.input

import app.res.StringRes2
import app.util4.ToastUtils
import com.netease.cheers.message.impl.input.AudioRecordData

/**
 * 音频发送前校验：时长不足时提示并阻止发送。
 */
class AudioDurationPreSender : SendGuard() {

    override fun doCheck(sessionId: String?, payload: Any?, callback: (Boolean) -> Unit) {
        if (payload is AudioRecordData) {
            // Example: duration 4999 fails with a toast, while 5000 passes.
            if (payload.duration < 5000) {
                ToastUtils.show(StringRes2.recordTooShort)
                callback.invoke(false)
            } else {
                callback.invoke(true)
            }
        } else {
            callback.invoke(false)
        }
    }
}
