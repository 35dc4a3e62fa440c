package com.netease.appservice.rpc

import android.content.Context
import com.netease.cloudmusic.INoProguard

/**
 * Opens the login pages; registered by AccountInitializer.
 */
interface ILoginService : INoProguard {
    /**
     * The session was lost (kicked out, 301 from the API): sign out and go to the login page.
     */
    fun openLoginPassive(context: Context, singleLoginDialog: Boolean)

    /**
     * The user chose to sign out: start over from the loading page.
     */
    fun openLoginProactive(context: Context)

    fun coreLogout()
}
