/*
 * Launch screen that shows a full-screen layout, hosts a launcher fragment and then moves the user
 * on to login or home. onCreate injects router fields first, so externalUri is filled before
 * anything reads it. It quietly finishes if Android started it again into an existing task, and
 * otherwise places CommonLauncherDelegator, built with this activity, in the container. As a
 * PermissionHost it supplies the READ_PHONE_STATE permission list, a PermissionRationale prompt
 * and show(). show() routes a logged-out user to "login/main" and a logged-in one to "local/home",
 * then finishes. The "firstOpenApp" preference reads true until either route has been taken once.
 */
package com.netease.cheers.app

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.monitor.StartupMonitor
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.common.framework2.loading.CommonLauncherDelegator
import com.netease.laike.R
import com.netease.live.im.manager.ISessionService
import com.sankuai.waimai.router.core.UriRequest
import app.login4.LoginManager
import permission.DeferredLoader
import app.permission2.PermissionHost
import app.permission2.PermissionPrompt
import app.prefs3.LaikePrefs
import app.runtime.PermissionRationale
import app.ServiceLocator
import ui.toolbar.ToolbarStyle

class LoadingActivity : BaseActivity(), PermissionHost {

    /**
     * isLanguageEnabled reports this flag, so it returns false until something sets the flag to
     * true.
     */
    private var hasLaunched = false

    /**
     * Set by the router injector from the "EXTERNAL_URI_REQUEST" intent extra during
     * KRouter.inject, and passed on to home under the same key.
     */
    @JvmField
    var externalUri: Uri? = null

    private var handler: Handler? = null

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            setShowToolbar(false)
            setFitsSystemWindows(false)
            setShowBack(false)
            setStatusBarColor(Color.TRANSPARENT)
            setFullScreen(true)
            setToolbarBackground(null)
        }
    }

    override fun isLanguageEnabled(): Boolean = hasLaunched

    override val guide: DeferredLoader
        get() = CheersApplication.instance

    /**
     * Defaults to true, so on a fresh install this reads true until show() or navigateToLogin
     * writes false.
     */
    override fun isShowing(): Boolean {
        return LaikePrefs.get("firstOpenApp", true)
    }

    override fun show() {
        // 未登录跳转到登录
        if (!LoginManager.isLoggedIn()) {
            navigateToLogin()
            return
        }

        LaikePrefs.put("firstOpenApp", false)
        // The session service is bound only on the logged-in path, before home is opened.
        ServiceLocator.getService(ISessionService::class.java).bindService(2)
        navigateToLocalHome()
    }

    override fun dismiss() {
    }

    private fun navigateToLogin() {
        StartupMonitor.setInvalid("unlogin")
        KRouter.route(
            UriRequest(
                this,
                RouterLinks.getUri(
                    listOf("login/main")
                )
            )
        )
        // The flag is cleared on the login path as well, so either route counts as the first open
        // being done.
        LaikePrefs.put("firstOpenApp", false)
        finish()
    }

    private fun navigateToLocalHome() {
        val request = UriRequest(
            this,
            RouterLinks.getUri(
                listOf("local/home")
            )
        )

        // When a URI was injected, home receives it under the same extra name the injector reads.
        externalUri?.let {
            request.putExtra("EXTERNAL_URI_REQUEST", it)
        }
        // A push notification opens this launcher with the message data (payload) as extras; home
        // reads them (routePush).
        request.putExtras(intent?.extras)

        KRouter.route(request)
        finish()
    }

    override fun requestAgain() {
        super<PermissionHost>.requestAgain()
    }

    override fun restore() {
    }

    override val permissions: List<String>
        get() = arrayListOf(Manifest.permission.READ_PHONE_STATE)

    override val prompt: PermissionPrompt
        get() = PermissionRationale(this)

    /**
     * The startup monitor module is opened before super.onCreate and closed at the end, so it
     * times the whole method; the early finish() return skips endModule.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val monitor = StartupMonitor
        monitor.addModule("LoadingActivity_onCreate")
        super.onCreate(savedInstanceState)
        // Must run before externalUri is used, because the injector fills that field from the
        // intent.
        KRouter.inject(this)

        setContentView(R.layout.activity_loading)

        // 检查是否非主入口,则finish
        if (null != intent && !isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task, // so just quietly finish and go away, dropping the user back into the activity // that caused the root to be launched.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == intent.action
            ) {
                finish()
                return
            }
        }

        // commitAllowingStateLoss lets the commit go through even when the activity state has
        // already been saved, where a plain commit would throw.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CommonLauncherDelegator(this))
            .commitAllowingStateLoss()

        monitor.endModule("LoadingActivity_onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }
}
