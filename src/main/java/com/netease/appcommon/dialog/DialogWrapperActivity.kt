/*
 * Hosts a routed page inside a transparent, toolbar-less activity so that it looks like a dialog.
 * launch sends a router request to the local dialog path and carries the target url and a
 * cancelable flag as extras. When the caller does not pass cancelable, the flag comes from the
 * url's canClose query parameter. In onCreate, the router injects those extras into the fields and
 * then routes to the url, or finishes when the url is empty.
 */
package com.netease.appcommon.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import com.netease.appcommon.R
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.sankuai.waimai.router.core.UriRequest
import ui.toolbar.ToolbarStyle

class DialogWrapperActivity : BaseActivity() {

    companion object {
        fun launch(context: Context, url: String, cancelable: Boolean = false) {
            val req = UriRequest(context, RouterLinks.getUri(arrayListOf("local/dialog")))
            var actualCancelable = cancelable
            // Example: a url ending in ?canClose=1 yields true, while a url without that parameter
            // yields false.
            if(!cancelable) {
                // an unparsable url keeps the dialog cancelable
                actualCancelable = runCatching {
                    Uri.parse(url).getQueryParameter("canClose") == "1"
                }.getOrNull() ?: true
            }
            req.putExtra("PARAM_REDIRECT", url)
            req.putExtra("PARAM_CANCELABLE", actualCancelable)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                req.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            req.overridePendingTransition(R.anim.dialog_wrapper_enter, 0)
            KRouter.route(req)
        }
    }

    /**
     * Filled from the PARAM_REDIRECT extra by KRouter.inject in onCreate.
     */
    @JvmField
    var redirectUrl: String? = null

    @JvmField
    var cancelable: Boolean? = false

    override fun createImmersiveConfig(): ToolbarStyle {
        val cfg = super.createImmersiveConfig()
        cfg.setImmersive(true)
        cfg.setShowToolbar(false)
        cfg.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return cfg
    }

    /**
     * The exit animation is applied on every finish, including the finish on an empty url in
     * onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_wrapper_exit)
    }

    override fun onBackPressed() {
        // Back presses are swallowed unless the flag is exactly true, so a null flag also blocks
        // them.
        if (cancelable == true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_wrapper)
        // Injection must run before redirectUrl is read on the next line; otherwise the field
        // would still be null and the activity would finish.
        KRouter.inject(this)
        val target = redirectUrl
        if(target.isNullOrEmpty()) {
            finish()
        } else {
            KRouter.routeInternal(this, target)
        }
    }
}
