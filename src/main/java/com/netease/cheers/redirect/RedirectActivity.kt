/*
 * Receives an external launch and, when a user is logged in and the feature switch is enabled,
 * passes the intent's data URI to KRouter; otherwise it opens LoadingActivity instead. The
 * activity finishes itself at the end of onCreate on every path.
 */
package com.netease.cheers.redirect

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.app.LoadingActivity
import app.permission2.FeatureSwitch
import app.login4.LoginManager

/**
 * 外部通过 url 拉起的隐式跳转，交给路由处理；不满足条件时进入加载页。
 */
class RedirectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If either check fails, the loading page opens and nothing is routed.
        if (!LoginManager.isLoggedIn() || !FeatureSwitch.isEnabled()) {
            startActivity(
                Intent(this, LoadingActivity::class.java)
            )
        } else {
            intent?.let {
                Log.e("RedirectActivity", "data: ${intent.data}")
                if (intent.data != null) {
                    intent.data?.host
                    val data = intent.data ?: intent.data!!
                    KRouter.route(this, data, 1)
                }
            }
        }
        // This also runs when the intent or its data is null, in which case nothing is opened.
        finish()
    }
}
