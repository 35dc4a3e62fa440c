/*
 * Serves the web bridge's app name and loading-indicator requests. The overloads that take a
 * context check its type. A FragmentActivity gets the shared DialogManager dialog. Any other
 * context, null included, is handed to JSBridgeToast along with this instance, which then decides
 * the result.
 */
package com.netease.appcommon.webview

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.core.jsbridge.IJSBridgeService
import com.netease.cloudmusic.core.jsbridge.JSBridgeToast
import dialog.DialogManager
import app.AppContext
import ww.EventName

class JsBridgeImpl: IJSBridgeService {
    override fun getAppName(): String {
        return AppContext.getInstance().getString(EventName.app_name)
    }

    /**
     * The fragment-only overloads show and hide nothing and always report false.
     */
    override fun toastShowLoading(fragment: Fragment): Boolean {
        return false
    }

    override fun toastHideLoading(fragment: Fragment): Boolean {
        return false
    }

    override fun toastHideLoading(fragment: Fragment, ctx: Context?): Boolean {
        // The dismissal here pairs with the showDialog call in toastShowLoading for the same
        // activity.
        return if (ctx is FragmentActivity) {
            DialogManager.dismissDialog(ctx)
            true
        } else {
            JSBridgeToast.hideLoading(this, fragment, ctx)
        }
    }

    override fun toastShowLoading(fragment: Fragment, ctx: Context?, msg: String?): Boolean {
        return JSBridgeToast.showLoadingWithContext(this, fragment, ctx, msg)
    }

    override fun toastShowLoading(fragment: Fragment, ctx: Context?): Boolean {
        // The dialog is shown with an empty message.
        return if (ctx is FragmentActivity) {
            DialogManager.showDialog(ctx, "")
            return true
        } else {
            JSBridgeToast.showLoading(this, fragment, ctx)
        }
    }
}
