/*
 * Success-or-error callback; an error carries a numeric code, a message and an extra detail
 * string.
 */
package app.quicklogin

interface ResultCallback<T> {
    fun onSuccess(ret: T)
    fun onError(code: Int, msg: String, ext: String)
}
