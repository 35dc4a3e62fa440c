/*
 * Reads a NimTransObj: a named extra cast unchecked to the caller's type, or the default when
 * absent, and the first message or null.
 */
package app.nim.ext

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj

fun <T> NimTransObj.getExtra(name: String, defaultValue: T): T {
    val value = (extras?.get(name) ?: defaultValue)
    return value as T
}

fun NimTransObj.getFirstMessage(): IMMessage? {
    return messages?.firstOrNull()
}
