/*
 * Runs a phone-number login screen where the user types a number, picks a calling code, asks for
 * an SMS code and submits it. Text input and clicks push values into PhoneLoginViewModel, and
 * LiveData observers on phoneState, countdownLive and phoneNumberLive update the submit button,
 * the code input and the send-code button. Three result streams (bindLoginResult, loginResult,
 * smsLoginResult) switch the submit button's loading state and show errors, and a successful SMS
 * login either routes onward or sets a result and closes. finish() is sent through finishFromIcon,
 * so backing out of a later step first resets the SMS state, and only super.finish() actually
 * closes the screen.
 */
package com.netease.cheers.user.page

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.base.DelayedDialogTask
import com.netease.appcommon.permission.CheersPermission
import com.netease.appcommon.widget.CheersNormalBtn
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.meta.LoginParam
import com.netease.cheers.user.meta.isOverseas
import com.netease.cheers.user.page.fragment.FackbookLoginDialogFragment
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import com.netease.cheers.user.utils.ErrorMessages
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.MiddleLoginType
import com.netease.live.login.meta.MiddleLoginUser
import com.netease.live.login.meta.MiddleThirdPartyProfile
import app.user.countrycode.isChinese
import app.databinding.InviteBindingBase
import account.init.NetworkDiagnoseHelper
import bottomsheet.DialogLauncher
import app.dimen.CornerRadii
import app.dimen.SolidColor
import kotlin.jvm.JvmField
import listener.PermissionCallback
import app.login.phone2.LoginRequestTask
import app.login.phone2.finishWhenLoginSuccess
import app.login.phone.PhoneLoginStatus
import app.media.isAnchor
import app.paging.PageResult2
import app.prefs3.AppPrefs
import res.ColorRes2
import res.DrawableIds
import res.StringRes2
import app.bi.BiEvent
import ui.toolbar.ToolbarStyle
import app.util4.DisplayUtils
import app.util4.KeyboardUtils
import app.util4.ToastUtils
import app.viewmodel2.PhoneLoginViewModel

class PhoneLoginActivity : BaseActivity() {

    /**
     * Built on first access, when it copies routePath() and loginType into the view model. The
     * first access has to come after KRouter.inject in onCreate so that an injected loginType is
     * already set when this block reads it.
     */
    private val viewModel: PhoneLoginViewModel by lazy {
        ViewModelProvider(this).get(PhoneLoginViewModel::class.java)
            .apply {
                // A null route path is stored as an empty string.
                smsCode = this@PhoneLoginActivity.routePath() ?: ""
                loginType = this@PhoneLoginActivity.loginType
            }
    }

    /**
     * Filled from the intent extra of the same name by the autowired injector in this package.
     * loginParam and loginData matter only when source is "login", after a successful SMS login.
     */
    @JvmField
    var loginParam: LoginParam? = null

    @JvmField
    var loginData: MiddleLoginUser? = null

    /**
     * Set to true when the send-code button is tapped while canCountDown() is true.
     */
    private var pendingNext = false

    @JvmField
    var phone: String? = ""

    @JvmField
    var countryCode: String? = ""

    @JvmField
    var loginType: Int = 0

    @JvmField
    var source: String? = ""

    /**
     * Starts true. In onConfirmClick it lets sendSmsCode run even when canCountDown() is true.
     */
    private var canRetryCode = true

    /**
     * Handles the country selector that openCountrySelector starts with request code 1. Result
     * code 1 carries the chosen CountryCalling under "extra_select_calling_code". A missing extra,
     * or a parcelable of another type, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1) {
            (data?.getParcelableExtra<Parcelable>("extra_select_calling_code") as? CountryCalling)?.apply {
                viewModel.setCountryCalling(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before the first read of viewModel, because the lazy initializer reads
        // loginType.
        KRouter.inject(this)

        val binding: InviteBindingBase = InviteBindingBase.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Seeds the view model with the injected phone and country code. Either one may be null
        // when the extra was absent.
        viewModel.initWithPhoneAndCode(phone, countryCode)
        bindViewListeners(binding)
        // Closes through super.finish(), which skips the overridden finish(). In later steps the
        // overridden finish() would only reset the SMS state.
        finishWhenLoginSuccess {
            super.finish()
        }
    }

    /**
     * 绑定所有View相关的监听
     */
    private fun bindViewListeners(binding: InviteBindingBase) {
        // Lets the data-bound layout expressions observe the view model's LiveData.
        binding.lifecycleOwner = this@PhoneLoginActivity
        binding.setViewModel(viewModel)

        // setCompoundDrawables uses the drawable's bounds as given, so the end icon is sized by
        // hand to 12dp square.
        val countryIconSize = DisplayUtils.dpToPx(12f)
        binding.countryNameView.apply {
            val countryIcon = resources.getDrawable(DrawableIds.country_code_end_icon)
            countryIcon.setBounds(0, 0, countryIconSize, countryIconSize)
            setCompoundDrawables(null, null, countryIcon, null)
        }
        // Each change of the phone number asks for READ_PHONE_STATE and, once it is granted, tries
        // to fill the number from the SIM.
        viewModel.phoneNumberLive.observe(this@PhoneLoginActivity) { phone ->
            requestPhoneState(phone)
        }
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editableText = s?.toString() ?: return
                // With a Chinese calling code, input longer than 11 characters is cut to the first
                // 11 and the cursor moves to the end. For example, typing a 12th digit after
                // 13800138000 leaves 13800138000 in the field.
                if (viewModel.countryCalling.value?.run { isChinese && editableText.length > 11 } == true) {
                    editableText.substring(0, 11)
                        .also {
                            binding.phoneInput.setText(it)
                            binding.phoneInput.setSelection(it.length)
                        }
                    // the shortened text comes back through this watcher
                    return
                }
                viewModel.setPhoneNumber(editableText)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The close listener opens the country selector, and the copy listener opens
        // FackbookLoginDialogFragment.
        binding.setCloseClickListener { openCountrySelector(it) }
        binding.setCopyClickListener {
            showFacebookDialog(it)
        }
        // 发送验证码
        binding.setBackClickListener {
            onSendCodeClick(it)
        }

        // 确定
        binding.setSubmitClickListener {
            onConfirmClick(binding, it)
        }

        // The code cells share the screen width less 32dp of padding on each side and five 8dp
        // gaps, split six ways. On a 1080px screen at 3x density: (1080 - 192 - 120) / 6 = 128px
        // for each underline.
        val codeInputSize = (DisplayUtils.getScreenWidthFor(this) - DisplayUtils.dpToPx(32f) * 2 - DisplayUtils.dpToPx(8f) * 5) / 6
        binding.inviteInput.setUnderlineWidth(codeInputSize)
        // The completed code is not read here. Only the state moves to code-entered, and
        // onConfirmClick reads the field again on submit.
        binding.inviteInput.setOnCompleteListener { code ->
            viewModel.setAlreadyInputCodeState()
        }

        binding.inviteInput.setOnCodeChangedListener {
            val codeLength = binding.inviteInput.text.toString()
            // The input stays shown while the text is at most six characters long.
            binding.setShowInput(codeLength.length <= 6)
            // A non-empty partial code moves the state back to waiting for the code, unless it is
            // already there. An emptied field leaves the state as it is.
            if (codeLength.length < 6 && viewModel.phoneState.value != PhoneLoginStatus.WaitInputCode && codeLength.isNotEmpty()) {
                viewModel.ensureWaitingCodeState()
            }
            // Records the wall-clock time at which the code reached exactly six characters.
            if (codeLength.length == 6) {
                val time = System.currentTimeMillis()
                viewModel.countryStore.setCodeInputCompleteTime(time)
            }
        }

        // On both login streams, loading puts the submit button into its busy state and success or
        // error takes it out again. checkIpAbroad reports whether ipRegion is overseas.
        viewModel.bindLoginResult.observe(this@PhoneLoginActivity, LoginRequestTask(
            this@PhoneLoginActivity, uiLoading = {
                binding.submitButton.isLoading = true
            }, uiSuccess = {
                binding.submitButton.isLoading = false
            }, uiError = { code, message ->
                binding.submitButton.isLoading = false
                ToastUtils.show(message ?: getString(StringRes2.login_loginFailed))
            }, checkIpAbroad = {
                viewModel.ipRegion.isOverseas
            }
        ))
        viewModel.loginResult.observe(this@PhoneLoginActivity, LoginRequestTask(
            this@PhoneLoginActivity,
            uiLoading = {
                binding.submitButton.isLoading = true
            },
            uiSuccess = {
                binding.submitButton.isLoading = false
            },
            uiError = { code, message ->
                binding.submitButton.isLoading = false
                if (code == 2003) {
                    // Code 2003 always shows its own string, ignoring any server message.
                    ToastUtils.show(getString(StringRes2.login_error_2003))
                } else {
                    ToastUtils.show(message ?: getString(StringRes2.login_loginFailed))
                }
                when (code) {
                    // Codes 2002, 2003 and 2006 also start a network diagnosis. Any other code
                    // only shows the toast.
                    2002 -> NetworkDiagnoseHelper.runDiagnose()
                    2003 -> NetworkDiagnoseHelper.runDiagnose()
                    2006 -> NetworkDiagnoseHelper.runDiagnose()
                }
            }, checkIpAbroad = {
                viewModel.ipRegion.isOverseas
            }
        ))
        // The SMS-login result is shown through a delayed dialog that the user cannot cancel. A
        // null result on error is reported as code 0 with no message.
        viewModel.smsLoginResult.observe(this, object :
            DelayedDialogTask<LoginParam, LoginResult>(this, cancelable = false) {
            override fun onError(t: PageResult2<LoginParam, LoginResult>?) {
                super.onError(t)
                binding.submitButton.isLoading = false
                ToastUtils.show(ErrorMessages.obtainBindPhoneErrorMsg(t?.code ?: 0, t?.message))
            }

            override fun onLoading(t: PageResult2<LoginParam, LoginResult>?) {
                super.onLoading(t)
                binding.submitButton.isLoading = true
            }

            override fun onSuccess(t: PageResult2<LoginParam, LoginResult>?) {
                super.onSuccess(t)
                binding.submitButton.isLoading = false
                val prefs = AppPrefs.store
                // After a successful SMS login, a stored login method of "quick" sets
                // hide_quick_login to true.
                val method = prefs.get("current_login_method", "")
                if (method == "quick") {
                    prefs.put("hide_quick_login", true)
                }
                // Success routes onward only when the screen was opened with source "login" and
                // both loginParam and loginData were injected. In every other case it sets a
                // result intent carrying bindResult = true.
                if (source == "login" && loginData != null && loginParam != null) {
                    routeAfterLogin(loginParam!!, loginData!!)
                } else {
                    val intent = Intent()
                    intent.putExtra("bindResult", true)
                    setResult(Activity.RESULT_CANCELED, intent)
                }
                // Uses super.finish() so the overridden finish() does not turn closing into a
                // state reset.
                super@PhoneLoginActivity.finish()
            }
        })

        // The submit button shows loading only while the state is SendingSms. WaitInputCode
        // focuses the code field and opens the keyboard, and AlreadyInputPhone clears any code
        // already typed.
        viewModel.phoneState.observe(this@PhoneLoginActivity) { sendState ->
            binding.submitButton.isLoading = sendState === PhoneLoginStatus.SendingSms
            when (sendState) {
                PhoneLoginStatus.WaitInputCode -> {
                    binding.inviteInput.requestFocus()
                    // Posted so that the keyboard is shown on a later pass of the view's message
                    // queue, after the focus request.
                    binding.inviteInput.post {
                        KeyboardUtils.show(this@PhoneLoginActivity, binding.inviteInput)
                    }
                }

                PhoneLoginStatus.AlreadyInputPhone -> {
                    binding.inviteInput.clearInput()
                }

                else -> {
                }
            }
        }

        // The Next label and its enabled state depend on both the countdown and the phone state,
        // so the button is refreshed when either of them changes.
        viewModel.countdownLive.observe(this@PhoneLoginActivity) {
            updateNextButton(binding.submitButton)
        }

        viewModel.phoneState.observe(this@PhoneLoginActivity) {
            updateNextButton(binding.submitButton)
        }

        // The number is drawn bold once anything is typed and in the default face when the field
        // is empty.
        viewModel.phoneNumberLive.observe(this) {
            if (it.isEmpty()) {
                binding.phoneInput.typeface = Typeface.DEFAULT
            } else {
                binding.phoneInput.typeface = Typeface.DEFAULT_BOLD
            }
        }

        // At zero, the send-code button gets a rounded accent background and 14sp accent text.
        // While counting down it loses its background and shows 18sp text in the countdown color.
        viewModel.countdownLive.observe(this) {
            if (it == 0) {
                binding.sendCodeButton.background = SolidColor.of(getColor(ColorRes2.accent_light)).withCorner(
                    CornerRadii.only(27f)).build()
                binding.sendCodeButton.setTextColor(getColor(ColorRes2.accent))
                binding.sendCodeButton.typeface = Typeface.DEFAULT
                binding.sendCodeButton.textSize = 14f
            } else {
                binding.sendCodeButton.background = null
                binding.sendCodeButton.setTextColor(getColor(ColorRes2.countdown_text))
                binding.sendCodeButton.setTextSize(18f)
                binding.sendCodeButton.typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Reads line1Number and keeps it only if it starts with "+" followed by the current
     * phoneNumberLive value. If there is no TelephonyManager, no line number or no current value,
     * nothing happens.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun readSimPhoneNumber() {

        val phoneManager =
            getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val phoneNumberSource = viewModel.phoneNumberLive
        val localPhoneStr = phoneManager?.line1Number
        localPhoneStr?.also { localPhone ->
            phoneNumberSource.value?.also { localPhoneCode ->
                val phoneNumber = localPhone.takeIf {
                    it.startsWith("+$localPhoneCode")
                }
                phoneNumber?.apply {
                    // Drops the "+" and the matched prefix. With line "+8613800138000" and a
                    // current value of "86", the remainder is "13800138000", which is logged and
                    // then set as the phone number.
                    val localCountryCode = substring(localPhoneCode.length + 1, length)
                    BiEvent.debugBI().apply {
                        mspm = "localPhone"
                        putExtra("localPhone", phoneNumber)
                        putExtra("localCode", localPhoneCode)
                        putExtra("inputLocal", localCountryCode)
                    }.doBILog()
                    viewModel.setPhoneNumber(localCountryCode)
                }
            }
        }
    }

    override fun reportPageEnd() {
        super.reportPageEnd()

        // The numeric value of the state is compared with SendingSms, and a missing state counts
        // as 0. Leaving the page at or after SendingSms releases the SMS helper; leaving before it
        // prepares the helper.
        if ((viewModel.phoneState.value?.value ?: 0) >= PhoneLoginStatus.SendingSms.value) {
            viewModel.releaseSmsHelper()
        } else {
            viewModel.prepareSmsHelper()
        }
    }

    override fun reportPageStart() {
        super.reportPageStart()

        // The same comparison on page start chooses between beginSmsHelper and endSmsHelper.
        if ((viewModel.phoneState.value?.value ?: 0) >= PhoneLoginStatus.SendingSms.value) {
            viewModel.beginSmsHelper()
        } else {
            viewModel.endSmsHelper()
        }
    }


    /**
     * Switches on immersive mode for the toolbar style the base class builds.
     */
    override fun createImmersiveConfig(): ToolbarStyle {
        val createImmersiveConfig = super.createImmersiveConfig()
        createImmersiveConfig.setImmersive(true)
        return createImmersiveConfig
    }

    /**
     * Sets the label and the clickable state of the Next button from the countdown and the phone
     * state, then recolors the button to match.
     */
    private fun updateNextButton(
        textView: CheersNormalBtn,
    ) {
        // The label gains the remaining count in parentheses only while the countdown is above
        // zero and the state is AlreadyInputPhone, for example common_next followed by "(42)".
        // Otherwise it is the plain common_next string.
        val warningStr = textView.resources.getString(StringRes2.common_next)
        val unConfirmStr =
            textView.resources.getString(StringRes2.common_next) + "(%s)"
        if (null != viewModel.countdownLive.value
            && (null != viewModel.countdownLive && viewModel.countdownLive.value != 0)
        ) {
            if (viewModel.phoneState.value == PhoneLoginStatus.AlreadyInputPhone) {
                val text = String.format(unConfirmStr, viewModel.countdownLive.value)
                textView.text = text
            } else {
                textView.text = warningStr
            }
        } else {
            textView.text = warningStr
        }

        // The old clickable state goes to onEnableChanged together with the new one, so the view
        // model sees each transition.
        val preValidPassword = textView.canClick
        when (viewModel.phoneState.value ?: PhoneLoginStatus.Init) {
            PhoneLoginStatus.AlreadyInputPhone -> {
                // While the countdown runs the button stays enabled whatever the number is.
                // Otherwise validity comes from isPhoneValid() on this activity's view model, and
                // is false if the context is not a FragmentActivity.
                val sendCodeTicking = viewModel.countdownLive.value != null
                        && viewModel.countdownLive.value != 0
                val validPhone = if (sendCodeTicking) {
                    true
                } else {
                    (textView.context as? FragmentActivity)?.let {
                        ViewModelProvider(it).get(PhoneLoginViewModel::class.java).isPhoneValid()
                    } ?: false
                }
                viewModel.onEnableChanged(preValidPassword, validPhone)
                textView.canClick = validPhone
            }
            // Once a code has been entered or checked, the button is enabled.
            PhoneLoginStatus.AlreadyInputCode,
            PhoneLoginStatus.CodeYes,
            PhoneLoginStatus.CodeError -> {
                viewModel.onEnableChanged(preValidPassword, true)
                textView.canClick = true
            }

            else -> {
                // Every other state disables the button, including a null state, which is treated
                // as Init.
                val validCode = false
                viewModel.onEnableChanged(preValidPassword, validCode)
                textView.canClick = validCode
            }
        }
        // Clickable buttons use the accent colors. Disabled buttons use the disabled color for
        // both the normal and the pressed look.
        if (textView.canClick) {
            textView.setNormalBackgroundColor(resources.getColor(ColorRes2.accent))
            textView.setPressBackgroundColor(resources.getColor(ColorRes2.accent_pressed))
        } else {
            textView.setNormalBackgroundColor(resources.getColor(ColorRes2.button_disabled))
            textView.setPressBackgroundColor(resources.getColor(ColorRes2.button_disabled))
        }
    }

    /**
     * A third-party profile is passed on only when loginData has a third-party login type other
     * than No. When isAnchor is true, profile setup gets the profile, user id, method, phone and
     * country. Otherwise the invite-code page gets source "login" plus loginParam and loginData.
     */
    private fun routeAfterLogin(loginParam: LoginParam, loginData: MiddleLoginUser) {
        var profile: MiddleThirdPartyProfile? = null
        if (loginData.threePartyLoginType != MiddleLoginType.No) {
            profile = loginData.threePartyProfile
        }
        if (isAnchor) {
            val request = RouterRequest(this, RouterLinks.getUri(arrayListOf("user/profile/init")))
            request.putExtra("extra_profile", profile)
            request.putExtra("extra_userid", loginData.userId)
            request.putExtra("extra_method", loginParam.method)
            request.putExtra("extra_phone", loginParam.phone)
            request.putExtra("extra_country", loginParam.countryCode)
            KRouter.route(request)
        } else {
            val request = RouterRequest(this, RouterLinks.getUri(arrayListOf("user/inviteCode")))
            request.putExtra("source", "login")
            request.putExtra("loginParam", loginParam)
            request.putExtra("loginData", loginData)
            KRouter.route(request)
        }
    }

    /**
     * In the phone-entry states this closes the screen. In any later state, or when there is no
     * state, it resets the SMS state instead of closing.
     */
    override fun finishFromIcon() {
        if (viewModel.phoneState.value == PhoneLoginStatus.WaitInputPhone || viewModel.phoneState.value == PhoneLoginStatus.AlreadyInputPhone) {
            super.finish()
        } else {
            viewModel.resetSmsState()
        }
    }

    /**
     * Every finish() call, including calls from the base class, goes through finishFromIcon.
     */
    override fun finish() {
        finishFromIcon()
    }

    /**
     * When the permission is granted, the SIM number is read. Any exception from that read is
     * printed and then dropped.
     */
    private fun requestPhoneState(phone: String?) {
        CheersPermission.launch(this, Manifest.permission.READ_PHONE_STATE, object : PermissionCallback {
            override fun onSuccess() {
                try {
                    readSimPhoneNumber()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Starts the country selector with request code 1, which onActivityResult matches. The hot
     * list is copied into an ArrayList and is empty when countryListLive has no value.
     */
    private fun openCountrySelector(view: View) {
        val route =
            RouterRequest(this, RouterLinks.getUri(arrayListOf("com/netease/cloudmusic/live/login/selectCountry")))
        route.putExtra("extra_country_callings", viewModel.countryList)
        val callingList = viewModel.countryListLive.value
            ?: listOf()
        val extras: ArrayList<CountryCalling> = ArrayList<CountryCalling>()
        extras.addAll(callingList)
        route.putExtra("extra_hot_country_callings", extras)
        route.setRequestCode(1)
        KRouter.route(route)
    }

    /**
     * A tap during a running countdown does nothing. When canCountDown() is true, the tap only
     * sets pendingNext; otherwise it calls sendSmsCode(true).
     */
    private fun onSendCodeClick(view: View) {
        if (viewModel.isCountingDown()) {
            return
        } else {
            if (viewModel.canCountDown()) {
                pendingNext = true
            } else {
                viewModel.sendSmsCode(true)
            }
        }
    }

    private fun showFacebookDialog(view: View) {
        DialogLauncher.launch(this, FackbookLoginDialogFragment::class.java)
    }

    private fun onConfirmClick(binding: InviteBindingBase, view: View) {
        // A tap while the button is busy or not clickable is ignored.
        if (binding.submitButton.isBusy()) {
            return
        }
        val phoneState = viewModel.phoneState.value

        if (!binding.submitButton.canClick) return
        // In AlreadyInputPhone, the tap only moves the state if a countdown is running. Without a
        // countdown it hides the keyboard, clears focus from the number field and asks for a new
        // code.
        if (viewModel.phoneState.value === PhoneLoginStatus.AlreadyInputPhone) {
            val sendCodeTicking =
                null != viewModel.countdownLive.value && 0 != viewModel.countdownLive.value
            if (sendCodeTicking) {
                val codeLength = binding.inviteInput.text.toString().length
                // With a countdown running, fewer than six typed characters go back to waiting for
                // the code; six or more mark the code as entered.
                if (codeLength < 6) {
                    viewModel.ensureWaitingCodeState()
                } else {
                    viewModel.setAlreadyInputCodeState()
                }

            } else {
                KeyboardUtils.hide(this)
                binding.phoneInput.clearFocus()
                if (canRetryCode || !viewModel.canCountDown()) {
                    viewModel.sendSmsCode()
                }
            }
        } else if (viewModel.phoneState.value === PhoneLoginStatus.AlreadyInputCode ||
            viewModel.phoneState.value === PhoneLoginStatus.CodeYes ||
            viewModel.phoneState.value === PhoneLoginStatus.CodeError
        ) {
            // When loginType is 0, the entered number is logged before it is submitted.
            if (loginType == 0) {
                BiEvent.debugBI().apply {
                    mspm = "loginPhoneNumber"
                    putExtra("phoneNumber", viewModel.phoneNumberLive.value ?: "")
                }.doBILog()
            }
            // Submits the current text of the code field. Its length is not checked here; the
            // button's enabled state is what gates this path.
            viewModel.submitSmsCode(binding.inviteInput.text.toString())
            KeyboardUtils.hide(this)
        }
    }

}
