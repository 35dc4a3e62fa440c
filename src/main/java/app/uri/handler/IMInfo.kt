/*
 * One IM message subscription: MessageDispatcher routes it by code, or by the type string when
 * type is non-empty.
 */
package app.uri.handler

/**
 * IM callback metadata
 */
class IMInfo(val code: Int, val seq: String) {
    /**
     * 自定义透传消息的type
     */
    var type: String = ""
    var jsbEnabled: Boolean = true
    override fun toString(): String {
        return "IMInfo(code=$code, seq='$seq', type='$type', jsb=$jsbEnabled)"
    }
}
