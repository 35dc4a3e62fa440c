/*
 * Hosts a WebViewFragment that onCreate builds from the intent: the intent action is the URL, and
 * extras are copied into the fragment arguments. Buttons requested by the page become text views
 * on the toolbar. Their clicks are sent back through the fragment's JS bridge as onButtonClick
 * events. Activity results are forwarded to the fragment. openUrl goes through a UrlRouter made in
 * onCreate, so it does nothing before onCreate has run.
 */
package com.netease.appcommon.webview

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.netease.appcommon.base.BaseActivity
import com.netease.cloudmusic.live.hybrid.webview.jsb.WebviewButton
import com.netease.cloudmusic.ui.NeteaseMusicToolbar
import ui.toolbar.ToolbarStyle
import app.util4.AppUtils
import app.util4.DisplayUtils
import app.list.WebviewButtonHost
import ww.LayoutIds
import ww.ViewIds
import app.uri.handler.UrlRouter
import app.flags.AppFlags
import app.systembar.ActivityToolbarBuilder
import app.systembar.ActivityToolbarDelegate

class WebViewActivity : BaseActivity(), WebviewButtonHost {
    private var webViewFragment: WebViewFragment? = null
    private var url: String = ""
    private val TAG = "WebViewActivity"
    /**
     * Null until onCreate runs.
     */
    private var immersiveDelegate: UrlRouter<BaseActivity>? = null

    override fun getExtraArgs(): Array<Any?>? {
        // A key followed by its value; the URL stays empty until onCreate sets it.
        return arrayOf("url", url)
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        // The same enabled-toolbar config is also passed to the UrlRouter in onCreate.
        return super.createImmersiveConfig().apply { isToolbarEnabled = true }
    }

    /**
     * Ids already placed on the toolbar; because it persists across calls, a repeated id adds no
     * second view.
     */
    private val addedButtonIds = arrayListOf<String>()

    override fun setButtons(buttons: List<WebviewButton>) {
        // 目前只支持一个按钮
        val toolbar = immersiveHelper.toolbar as? NeteaseMusicToolbar ?: return
        if (buttons.isEmpty()) return

        val item = buttons[0]

        val id = item.id
        if (addedButtonIds.contains(id)) return
        addedButtonIds.add(id)

        TextView(this).apply {
            text = item.title
            textSize = 14f
            val color = item.color
            // A null or empty color falls back to the title's current text color. Anything else
            // goes to Color.parseColor, which throws on a string it cannot parse.
            if (TextUtils.isEmpty(color)) {
                setTextColor(toolbar.getTitleTextView()!!.currentTextColor)
            } else {
                setTextColor(Color.parseColor(color))
            }
            gravity = Gravity.CENTER
            // The trailing arguments pass 0 and 30dp converted to pixels. The click handler
            // captures this button's id.
            toolbar.addCustomView(this, Gravity.END or Gravity.CENTER_VERTICAL, 0, DisplayUtils.dpToPx(30f)) {
                onRightButtonClick(this@WebViewActivity, id, it)
            }
        }
    }

    private fun onRightButtonClick(activity: WebViewActivity, rightBtnId: String, view: View) {
        // For id "share" the payload is {"buttonId":"share"}. Nothing is sent if the fragment or
        // its bridge is null.
        activity.webViewFragment?.getJsBridge()?.dispatchEvent("onButtonClick", """{"buttonId":"$rightBtnId"}""")
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 25 and lower, super is skipped, so the override configuration is not applied.
        if (Build.VERSION.SDK_INT <= 25) return
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun finishFromIcon() {
        onBackPressed()
    }

    override fun finish() {
        super.finish()
        // Hides the soft keyboard using the decor view's window token after finishing.
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        im?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun openUrl(url: String) {
        immersiveDelegate?.handleUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_web_view)
        val fragment = WebViewFragment()
        // A null or empty action gives an empty URL.
        url = if (intent.action.isNullOrEmpty()) {
            ""
        } else {
            intent.action!!
        }
        Log.d(TAG, "url:" + url)
        val set = Bundle()
        // Argument keys the fragment reads; boolean extras default to false when absent.
        set.putString("initial_url", url)
        set.putBoolean("show_load_view", intent.getBooleanExtra("show_load_view", false))
        set.putString("title", intent.getStringExtra("title"))
        set.putBoolean("BUNDLE_SHENGBO_UA", intent.getBooleanExtra("BUNDLE_SHENGBO_UA", false))
        set.putBoolean("BUNDLE_FROM_EXTERNAL", intent.getBooleanExtra("BUNDLE_FROM_EXTERNAL", false))
        fragment.arguments = set
        // commitAllowingStateLoss lets the replace go through even after state is saved. The field
        // is set right after, before the transaction has run.
        supportFragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment).commitAllowingStateLoss()
        this.webViewFragment = fragment
        // The cast throws if immersiveHelper is not this delegate type.
        immersiveDelegate = UrlRouter(immersiveHelper as ActivityToolbarDelegate<BaseActivity, ActivityToolbarBuilder<BaseActivity>>, createImmersiveConfig())
        // With AppFlags.enabledFlag set on a debuggable build, the activity closes right after
        // setup.
        if (AppFlags.enabledFlag && AppUtils.isDebuggable()) {
            finish()
        }
    }

    companion object
}
