/*
 * Sends the user to the login or loading screens through KRouter. openLoginPassive moves onto the
 * main thread first. If a user is logged in, it logs them out and opens login/main in a cleared
 * task with the single-login extra; if no user is logged in, it only calls logout and stops.
 * openLoginProactive opens loading/main in a cleared task and finishes the caller if it is an
 * Activity.
 */
package com.netease.cheers.user

import android.app.Activity
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Handler
import android.os.Looper
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.appservice.rpc.ILoginService
import com.netease.cloudmusic.core.router.RouterRequest
import app.login4.LoginManager

class LoginServiceImpl : ILoginService {
    override fun openLoginPassive(context: Context, singleLoginDialog: Boolean) {
        // Compares thread identity: on the main thread the work runs at once, and from any other
        // thread it is posted to the main looper.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            innerOpenLoginPassive(context, singleLoginDialog)
        } else {
            Handler(Looper.getMainLooper()).post {
                innerOpenLoginPassive(context, singleLoginDialog)
            }
        }
    }

    private fun innerOpenLoginPassive(context: Context, singleLoginDialog: Boolean) {
        if (LoginManager.isLoggedIn()) {
            LoginManager.logout()
        } else {
            // Logout is still called when no user is logged in, but the early return means no
            // login screen opens.
            LoginManager.logout()
            return
        }
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so
        // both are set for an Activity as well.
        val flag =
            FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_CLEAR_TASK
        val builder = RouterRequest(context, RouterLinks.getUri(listOf("login/main")))
        builder.setFlags(flag)
        builder.putExtra("single_login_tip", singleLoginDialog)
        KRouter.route(builder)
    }

    override fun openLoginProactive(context: Context) {
        var flag =
            FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        val builder = RouterRequest(context, RouterLinks.getUri(listOf("loading/main")))
        builder.setFlags(flag)
        KRouter.route(builder)

        // Only an Activity context can be finished; other contexts just start the route.
        if (context is Activity) {
            context.finish()
        }
    }

    override fun coreLogout() {
    }
}
