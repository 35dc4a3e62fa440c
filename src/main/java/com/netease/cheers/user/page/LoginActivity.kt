/*
 * Runs the login screen: onCreate injects router fields, inflates the data-bound layout and shows
 * the other-device notice when the intent asks for it. It then builds the buttons and agreement
 * text, and finally requests notification permission. Each login button passes a view-model call
 * through runAction. Outcomes come back through viewModel.result, observed by a LoginRequestTask
 * whose callbacks update the loading flag and toast errors. Activity results are passed on to a
 * BundleChain through dispatchActivityResult.
 */
package com.netease.cheers.user.page

import app.account.OnlineLoginCallback
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.link.LinkRouter
import com.netease.appcommon.permission.CheersPermission
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.meta.isOverseas
import com.sankuai.waimai.router.core.UriRequest
import app.databinding.ActivityLoginBinding
import app.ext.orFalse
import kotlin.jvm.JvmField
import app.login.phone2.LoginRequestTask
import app.login.phone2.finishWhenLoginSuccess
import res.ColorRes2
import res.LayoutIds
import res.StringRes2
import result.BundleChain
import app.dimen.CornerRadii
import app.dimen.SolidColor
import span.DebounceClickSpan
import app.statistic.StatisticHelper
import app.stats.BiEvent
import ui.toolbar.ToolbarStyle
import app.util4.AppUtils
import app.util4.ToastUtils
import app.util4.setDebounceClick
import app.viewmodel2.LoginViewModel

class LoginActivity : BaseActivity() {

    /**
     * Written only through setLoading: true when the request task reports loading, false on
     * success or error.
     */
    private var loading = false

    private val resultDispatcher = BundleChain()

    /**
     * Lazy, so the view model is first fetched inside setupLoginBinding when the result observer
     * is attached; being scoped to this activity, it outlives configuration changes.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    /**
     * Picks the id suffix by the start flag and appends it to a fixed prefix, e.g. start = true
     * gives "35.P2.S000.M000.K0000.29546".
     */
    override fun getId(start: Boolean): String {
        val id = if (start) "29546" else "29556"
        return "35.P2.S000.M000.K0000.$id"
    }

    /**
     * Turns off the toolbar and the status-bar placeholder, and asks for a transparent status bar
     * in light mode.
     */
    override fun createImmersiveConfig(): ToolbarStyle = super.createImmersiveConfig().apply {
        isToolbarEnabled = false
        isStatusBarHolderEnabled = false
        isStatusBarTransparent = true
        isLightStatusBar = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before anything else reads the activity's fields, so values it sets are
        // in place for the setup below.
        KRouter.inject(this)

        val loginBinding = DataBindingUtil.setContentView<ActivityLoginBinding>(
            this,
            LayoutIds.activity_login
        )

        // orFalse maps a null from a missing intent to false, so no notice is shown; a missing
        // timestamp is passed on as an empty string.
        val showSingleLoginTip = intent?.getBooleanExtra(
            "single_login_tip", false
        ).orFalse()
        val ts = intent?.getStringExtra(
            "single_login_tip_ts"
        )
        if (showSingleLoginTip) {
            KRouter.getService(
                OnlineLoginCallback::class.java
            ).showLoginOnOtherDevices(
                this, tsStr = ts ?: ""
            )
        }

        setupLoginBinding(loginBinding)
        StatisticHelper.forceUpload()
        finishWhenLoginSuccess()
        requestNotificationPermission()

    }

    /**
     * Acts only on API 33 and above, where posting notifications is a runtime permission, and only
     * while it is not granted. The request is skipped whenever the system says a rationale should
     * be shown, as after an earlier denial; on a first launch that check returns false and the
     * request is made.
     */
    private fun requestNotificationPermission(){
        if (Build.VERSION.SDK_INT >= 33){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                //判断是否应该显示权限请求说明
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
                    //请求通知权限
                    CheersPermission.launch(this, Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    private fun setupLoginBinding(loginBinding: ActivityLoginBinding) {
        loginBinding.loginWithFB.background = SolidColor.of(resources.getColor(ColorRes2.login_facebook_bg))
            .withCorner(CornerRadii.only(68f))
            .build()

        loginBinding.loginWithGoogle.background = SolidColor.of(resources.getColor(ColorRes2.login_google_bg))
            .withCorner(CornerRadii.only(68f))
            .build()


        val part1 = resources.getString(StringRes2.login_protocol_part_1)
        val part2 = resources.getString(StringRes2.login_protocol_part_2)
        val part3 = resources.getString(StringRes2.login_protocol_part_3)
        val part4 = resources.getString(StringRes2.login_protocol_part_4)

        // The agreement line is four strings joined: part1 and part3 get the plain text colour,
        // and part2 and part4 become clickable links. Span ranges come from indexOf on the joined
        // text, which returns the first match, so a part's text must not also occur earlier in it.
        // Example: a part1 of length 10 and a part2 of length 5 give the user-agreement span 10 to
        // 15.
        val fullText = part1 + part2 + part3 + part4

        loginBinding.statusText.text = SpannableStringBuilder(fullText).apply {
            setSpan(
                ForegroundColorSpan(resources.getColor(ColorRes2.login_protocol_text)),
                0, part1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val userAgreementStart = fullText.indexOf(part2)
            val userAgreementEnd = userAgreementStart + part2.length
            // A debounced tap routes to the URL LinkRouter builds for the user-agreement key; the
            // span below does the same for the privacy-policy key.
            val userAgreementSpan = object : DebounceClickSpan() {
                override fun onDebounceClick(widget: View) {
                    val url = LinkRouter.Routes.routeUrl("h5_userAgreement")
                    KRouter.routeInternal(this@LoginActivity, url)
                }
            }
            userAgreementSpan.setTextColor(resources.getColor(ColorRes2.login_protocol_link))
            setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val part3Start = fullText.indexOf(part3)
            val part3End = part3Start + part3.length
            setSpan(
                ForegroundColorSpan(resources.getColor(ColorRes2.login_protocol_text)),
                part3Start, part3End,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            val privacyPolicyStart = fullText.indexOf(part4)
            val privacyPolicyEnd = privacyPolicyStart + part4.length
            val privacyPolicySpan = object : DebounceClickSpan() {
                override fun onDebounceClick(widget: View) {
                    val url = LinkRouter.Routes.routeUrl("h5_privacyPolicy")
                    KRouter.routeInternal(this@LoginActivity, url)
                }
            }
            privacyPolicySpan.setTextColor(resources.getColor(ColorRes2.login_protocol_link))
            setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // A transparent highlight hides the tap highlight, and LinkMovementMethod is what passes
        // taps in the text to its clickable spans.
        loginBinding.statusText.highlightColor = Color.TRANSPARENT
        loginBinding.statusText.movementMethod = LinkMovementMethod.getInstance()


        // The impression event is sent once, at setup; the click event is sent on each debounced
        // tap, before the login call.
        BiEvent.impressBI().sendWithMspm(
            loginBinding.loginWithGoogle,
            "35.P2.S000.M000.K2.29559"
        )
        loginBinding.loginWithGoogle.setDebounceClick {
            BiEvent.clickBI().sendWithMspm(
                loginBinding.loginWithGoogle,
                "35.P2.S000.M000.K2.29567"
            )
            // Each login button passes runAction its own code (Google 12, Facebook 11, WeChat 13)
            // with its login call as the block.
            viewModel.runAction(this, 12) {
                viewModel.loginWithGoogle(this)
            }
        }

        loginBinding.loginWithFB.setDebounceClick {
            viewModel.runAction(this, 11) {
                viewModel.loginWithFacebook(this)
            }
        }



        loginBinding.loginWithWeChat.setDebounceClick {
            viewModel.runAction(this, 13) {
                viewModel.loginWithWechat(this)
            }
        }

        // The task observes result for this activity's lifecycle. Loading sets the flag, and
        // success or error clears it. An error toasts its message, or the generic login-failed
        // string when the message is null. checkIpAbroad reads ipRegion.isOverseas each time it is
        // invoked, not once here.
        viewModel.result.observe(this, LoginRequestTask(
            context = this,
            uiLoading = { setLoading(true) },
            uiSuccess = { setLoading(false) },
            uiError = { code, msg ->
                setLoading(false)
                ToastUtils.show(msg ?: getString(StringRes2.login_loginFailed))
            },
            checkIpAbroad = { viewModel.ipRegion.isOverseas }
        ))

        //debug版本开发调试
        if (AppUtils.isDebuggable()) {
            // Only in debuggable builds does the back icon open the local/dev route.
            loginBinding.backIcon.setOnClickListener {
                KRouter.route(UriRequest(this, RouterLinks.getUri(listOf("local/dev"))))
            }
        }

    }

    fun setLoading(value: Boolean) {
        loading = value
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultDispatcher.dispatch(requestCode, resultCode, data)
    }

    /**
     * Calls super first, then forwards the same request code, result code and data to the
     * dispatcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchActivityResult(requestCode, resultCode, data)
    }

    /**
     * A public JVM field, so the autowired injector can assign it directly; it keeps -1 when the
     * intent has no loginBindType extra.
     */
    @JvmField
    var loginBindType: Int = -1
}
