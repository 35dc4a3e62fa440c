package app.im.contact

import com.netease.play.nim.aidl.NimTransObj

/**
 * extras 中的 "value" 是否为 true
 */
fun NimTransObj?.hasTrueValue(): Boolean {
    val value = this?.extras?.get("value") ?: return false
    // Only a real Boolean true counts. Any other type, such as the string "true", is false.
    return (value as? Boolean) == true
}
