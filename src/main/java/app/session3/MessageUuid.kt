/*
 * Dashless uuid keys for events. A null uuid becomes empty, and "a-b" gives "ab".
 */
package app.session3

import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage

fun AttachmentProgress.uuidWithoutDashes(): String {
    return uuid.orEmpty().replace("-", "")
}

fun IMMessage.uuidWithoutDashes(): String {
    return uuid.orEmpty().replace("-", "")
}
