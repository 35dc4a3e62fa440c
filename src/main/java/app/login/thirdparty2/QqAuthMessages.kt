/*
 * Turns a QQ return code and message into user text: code 3302 always gets the cancel text, and a
 * null or empty message gets the generic failure text.
 */
package app.login.thirdparty2

fun getQqErrorMessage(retCode: Int, message: String?) : String? {
    var errorMsg = message
    if (retCode == 3302) {
        errorMsg = "取消授权"
    } else {
        if (errorMsg.isNullOrEmpty()) {
            errorMsg = "授权失败"
        }
    }
    return errorMsg
}
