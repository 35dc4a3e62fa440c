/*
 * Turns a WeChat response code and message into user text: code -2 always gets the cancel text,
 * and a null or empty message gets the generic failure text.
 */
package app.login.thirdparty2

fun getWechatErrorMessage(code: Int, message: String?) : String? {
    var errorMsg: String? = message
    if (code == -2) {
        errorMsg = "取消授权"
    } else {
        if (errorMsg.isNullOrEmpty()) {
            errorMsg = "授权失败"
        }
    }
    return errorMsg
}
