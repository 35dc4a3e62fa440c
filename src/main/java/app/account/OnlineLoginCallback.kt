/*
 * Contract for starting login, watching online status, and showing logins on other devices.
 */
package app.account

import android.content.Context

interface OnlineLoginCallback {
    fun login()

    fun observeOnlineStatus()

    fun showLoginOnOtherDevices(context: Context, tsStr: String)
}
