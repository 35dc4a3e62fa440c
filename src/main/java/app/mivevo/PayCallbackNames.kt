/*
 * Maps a pay type to its callback name; any unrecognized type, not just "netease", gets
 * "onNeteasePay".
 */
package app.mivevo

fun callbackForType(type: String): String = when (type) {
    "wx" -> "onWxpay"
    "alipay" -> "onAlipay"
    else -> "onNeteasePay"
}
