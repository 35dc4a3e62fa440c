/*
 * Screen where the user types a code of at least five characters. Confirming sends the first five
 * characters to the view model's queryInviteCode. On success it either forwards a login flow to
 * profile init or shows a success toast, then closes. A separate checkInviteCode observation lets
 * an account already bound in the login flow skip input and go straight to profile init. Both
 * routing paths need source to equal "login" and loginParam and loginData to be non-null.
 */
package com.netease.cheers.user.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.activity.viewModels
import app.databinding.SmsLoginBinding
import app.livedata.observeResult
import app.login.phone.ButtonStyler
import app.res.StringRes2
import app.stats.LogEvent
import app.util4.ToastUtils
import app.viewmodel2.InviteCodeViewModel
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.meta.LoginParam
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.live.login.meta.MiddleLoginType
import com.netease.live.login.meta.MiddleLoginUser
import ui.toolbar.ToolbarStyle

class InviteCodeActivity : BaseActivity() {

    // Filled from the intent extras by the router's injector
    @JvmField
    var loginParam: LoginParam? = null

    /**
     * Login result whose userId, and for third-party logins its profile, are forwarded to profile
     * init.
     */
    @JvmField
    var loginData: MiddleLoginUser? = null

    /**
     * Compared with "login" to choose between routing and the toast. The injector may replace the
     * empty default with null, which counts as not login.
     */
    @JvmField
    var source: String? = ""

    private val binding by lazy { SmsLoginBinding.inflate(LayoutInflater.from(this)) }

    private val viewModel by viewModels<InviteCodeViewModel>()

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().also {
            it.isLightStatusBar = true
        }
    }

    /**
     * The third-party profile is sent only when threePartyLoginType isn't No, otherwise null.
     * userId comes from loginData, while method, phone and country come from loginParam.
     * extra_hide_invite_code is always true.
     */
    private fun routeToProfileInit(loginParam: LoginParam, loginData: MiddleLoginUser) {
        val tmpProfile = if (loginData.threePartyLoginType != MiddleLoginType.No) {
            loginData.threePartyProfile
        } else {
            null
        }
        val inviteCodeUri = RouterLinks.getUri(arrayListOf("user/profile/init"))
        val req = RouterRequest(this, inviteCodeUri)
        req.putExtra("extra_profile", tmpProfile)
        req.putExtra("extra_userid", loginData.userId)
        req.putExtra("extra_method", loginParam.method)
        req.putExtra("extra_phone", loginParam.phone)
        req.putExtra("extra_country", loginParam.countryCode)
        req.putExtra("extra_hide_invite_code", true)
        KRouter.route(req)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Fills source, loginParam and loginData. The callbacks below read these fields only when
        // they run, not here.
        KRouter.inject(this)

        // Starts disabled. The watcher enables it once the text reaches five characters: "abcd"
        // keeps it off, "abcde" turns it on.
        ButtonStyler.setButtonEnabled(binding.confirmButton, false)
        binding.smsCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    ButtonStyler.setButtonEnabled(binding.confirmButton, it.length >= 5)
                }
            }
        })

        binding.setClickListener {
            val code = binding.smsCodeInput.editableText?.toString() ?: ""
            LogEvent("InviteCodeActivity", "inputInviteCode").withParam("code", code).log()
            // Checks the length again even though the button state already depends on it. The
            // attempt has been logged before this check.
            if (code.length < 5) {
                return@setClickListener
            }
            // Only the first five characters are sent, so "abcdef12" queries "abcde". The second
            // argument is 0 for the login source and 1 otherwise.
            viewModel.refresh2().queryInviteCode(code.substring(0, 5), if (source != "login") 1 else 0).observeResult(this, onSuccess = {
                val data = loginParam
                val loginInfo = loginData
                if (source == "login" && loginInfo != null && data != null) {
                    routeToProfileInit(data, loginInfo)
                } else {
                    // Reached for non-login sources, or when either login field is null. The
                    // activity finishes in both branches.
                    ToastUtils.show(StringRes2.user_pull_new_code_success)
                }
                finish()
            })
        }

        // If the server reports bind as true during login, profile init opens with no input.
        // Nothing happens on failure, on a false or null bind, or outside login.
        viewModel.checkInviteCode().observe(this) {
            if (it.isSuccess()) {
                val bind = it.data?.bind
                if (bind == true && source == "login") {
                    val data = loginParam
                    val loginInfo = loginData
                    if (loginInfo != null && data != null) {
                        routeToProfileInit(data, loginInfo)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Left empty, so this activity reports no page start or end.
     */
    override fun reportPageStart() {}
    override fun reportPageEnd() {}
}
