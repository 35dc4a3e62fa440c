/*
 * Pairs an IP with a status string that starts as forbidden, so isAuto and isForce both stay false
 * until setStatus is called.
 */
package app.diagnose3

import android.text.TextUtils

class IpStatus {
    var ip: String? = null
    private var status: String = "forbidden"

    val isAuto: Boolean
        get() = TextUtils.equals(status, "auto")

    val isForce: Boolean
        get() = TextUtils.equals(status, "force")

    fun setStatus(status: String) {
        this.status = status
    }
}
