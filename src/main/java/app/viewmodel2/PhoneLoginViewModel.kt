/*
 * Runs phone-number SMS login and phone binding for one screen. The selected country and the typed
 * number are held in LiveData, and a MediatorLiveData recomputes the login status from them with a
 * per-country validator. SMS codes are requested and submitted through the ILiveLogin service, and
 * results go to one of three result LiveData depending on the path taken. A 60-second resend
 * countdown ticks on a Handler. The country list is read from an asset file and a default country
 * comes from the telephony network ISO; an IP-region lookup can later replace that choice.
 */
package app.viewmodel2

import account.init.AppConfig
import account.init.NetworkDiagnoseHelper
import android.content.Context
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.datasource.RequestFactory
import app.login.phone.PhoneLoginStatus
import app.login.phone2.ChinaPhoneValidator
import app.login.phone2.DigitsPhoneValidator
import app.login.phone2.GenericPhoneValidator
import app.login.phone2.LoginTimingReporter
import app.login.phone2.PageTimer
import app.login.phone2.PhoneNumberValidator
import app.media.setCnIp
import app.network.callback.MoshiFactory
import app.paging.ListState
import app.paging.PageResult2
import app.prefs3.AppPrefs
import app.user.UserServiceApi
import app.util4.ToastUtils
import app.viewmodel4.AppViewModel
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.IpRegion
import com.netease.cheers.user.meta.LoginParam
import com.netease.cheers.user.meta.isOverseas
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import com.netease.cheers.user.utils.ErrorMessages
import com.netease.cloudmusic.monitor.Monitor
import com.netease.live.im.session.runOnMainThread
import com.netease.live.login.interfaces.ILiveLogin
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.MiddleLoginType
import com.netease.live.login.meta.MiddleLoginUser
import com.netease.live.login.meta.SMSLoginRequest
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.buffer
import okio.source
import res.R
import sampling.RateSampler2
import app.AppContext
import app.ServiceLocator
import java.nio.charset.Charset
import java.util.Locale

class PhoneLoginViewModel : AppViewModel() {
    /**
     * Selects both the submit path and the result channel: 0 logs in and publishes on loginResult;
     * 1 binds and publishes on smsLoginResult; any other value makes submitSmsCode do nothing.
     */
    var loginType = 0

    var ipRegion: IpRegion? = null
        private set

    private val countdownSeconds = 60

    /**
     * Records the times when an SMS send and a login succeeded.
     */
    private val countryStoreLazy = lazy { LoginTimingReporter() }
    val countryStore by countryStoreLazy

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs the ViewModel.
     */
    private val countdownHandler = CountdownHandler()

    /**
     * Calling code to validator; filled by initCountryHelpers, and codes with no entry fall back
     * in getCountryHelper.
     */
    private val countryHelpers = SparseArray<PhoneNumberValidator>()

    var smsCode = ""

    /**
     * The PageTimer is built on first access, so it receives whatever smsCode holds at that
     * moment; later changes to smsCode do not reach it.
     */
    private val smsHelperLazy = lazy { PageTimer(smsCode) }
    private val smsHelper by smsHelperLazy

    val countryList = ArrayList<CountryCalling>()

    // Handler that also keeps the seconds left in the countdown
    private inner class CountdownHandler : Handler() {
        var remaining = countdownSeconds
    }

    /**
     * Each tick publishes the seconds left and schedules itself again one second later. Started by
     * startCountdown, it emits 60, 59, …, 1, 0, then stops and resets remaining to 60 for the next
     * run.
     */
    private val countdownTask = object : Runnable {
        // Set on the first tick and cleared only by stopCountdown; startCountdown and
        // isCountingDown rely on it.
        var running = false

        override fun run() {
            countdownSource.value = countdownHandler.remaining
            if (countdownHandler.remaining <= 0) {
                stopCountdown()
                countdownHandler.remaining = countdownSeconds
                onCountdownFinished()
            } else {
                running = true
                countdownHandler.remaining--
                countdownHandler.postDelayed(this, 1000L)
            }
        }
    }

    private val loginServiceLazy = lazy { ServiceLocator.getService(ILiveLogin::class.java) }
    private val loginService by loginServiceLazy

    private val loginResultSource = MutableLiveData<PageResult2<LoginParam, LoginResult>>()
    val loginResult: LiveData<PageResult2<LoginParam, LoginResult>> = loginResultSource

    private val smsLoginSource = MutableLiveData<PageResult2<LoginParam, LoginResult>>()
    val smsLoginResult: LiveData<PageResult2<LoginParam, LoginResult>> = smsLoginSource

    private val bindLoginSource = MutableLiveData<PageResult2<LoginParam, LoginResult>>()
    val bindLoginResult: LiveData<PageResult2<LoginParam, LoginResult>> = bindLoginSource

    private val regionSource = MutableLiveData<CountryCalling>()
    val countryCalling: LiveData<CountryCalling> = regionSource

    /**
     * Receives the selected country's calling code as text, for example "86", not the number the
     * user typed.
     */
    private val phoneSource = MutableLiveData<String>()
    val phoneNumberLive: LiveData<String> = phoneSource

    private val phoneNumberSource = MutableLiveData<String>()
    val phoneNumber: LiveData<String> = phoneNumberSource

    /**
     * Starts in WaitInputPhone; updatePhoneState and the explicit state setters assign it
     * afterwards.
     */
    private val phoneStateSource = MediatorLiveData<PhoneLoginStatus>().apply {
        value = PhoneLoginStatus.WaitInputPhone
    }
    val phoneState: LiveData<PhoneLoginStatus> = phoneStateSource

    private val countryListSource = MutableLiveData<List<CountryCalling>>()
    val countryListLive: LiveData<List<CountryCalling>> = countryListSource

    private val countdownSource = MutableLiveData<Int>()
    /**
     * distinctUntilChanged keeps the extra 0 from stopCountdown, which follows the final 0 tick,
     * from notifying observers a second time.
     */
    val countdownLive: LiveData<Int> = countdownSource.distinctUntilChanged()

    private val ipRegionCacheLazy = RequestFactory.lazyRequest<String, IpRegion>(viewModelScope) { forceRefresh ->
        val retrofit = RetrofitFactory.getRetrofit()
        // Tries the quick Retrofit first; if creating the service from it throws, the plain
        // Retrofit instance builds UserServiceApi instead.
        val quickRetrofit = try {
            RetrofitFactory.getQuickRetrofit().create(
                retrofit,
                UserServiceApi::class.java
            )
        } catch (e: Throwable) {
            retrofit.create(UserServiceApi::class.java)
        }
        quickRetrofit.getIpRegion()
    }
    private val ipRegionCache by ipRegionCacheLazy

    /**
     * On a successful lookup, stores the region and flags whether the IP is domestic. It then
     * selects the country whose code matches the region code, ignoring case. Only entries already
     * copied into countryList by applyCountryList can match; with no match, the selection is left
     * as it is.
     */
    private val ipRegionObserver = Observer<PageResult2<String, IpRegion>> { result ->
        if (result.isSuccess()) {
            result.data?.let { region ->
                ipRegion = region
                setCnIp(!region.isOverseas)
                val country = countryList.firstOrNull { it.countryCode.equals(region.regionCode, ignoreCase = true) }
                if (country != null) {
                    regionSource.postValue(country)
                    phoneSource.postValue(country.code.toString())
                }
            }
        }
    }

    /**
     * Persists the code of every country selected, from any source, under the "region" key.
     */
    private val regionObserver = Observer<CountryCalling> { country ->
        AppPrefs.put("region", country.countryCode)
    }

    init {
        // Validators are registered before the mediator sources are added, so any status computed
        // from country and number uses the right validator.
        initCountryHelpers()
        phoneStateSource.addSource(countryCalling) { updatePhoneState() }
        phoneStateSource.addSource(phoneNumber) { updatePhoneState() }
        initCountryList()
        // observeForever must run on the main thread; onCleared removes both observers so they do
        // not outlive the ViewModel.
        runOnMainThread {
            ipRegionCache.observeForever(ipRegionObserver)
            regionSource.observeForever(regionObserver)
        }
    }

    /**
     * Runs the first tick at once instead of after a one-second delay, so 60 is shown immediately.
     */
    private fun resetCountdown() {
        countdownHandler.remaining = countdownSeconds
        countdownTask.run()
        onSmsSent()
    }

    private fun stopCountdown() {
        countdownTask.running = false
        countdownHandler.removeCallbacks(countdownTask)
        countdownSource.value = 0
    }

    /**
     * With no country, the status is always WaitInputPhone. Otherwise the country's validator
     * checks the current number, treating null as "".
     */
    private fun updatePhoneState() {
        if (countryCalling.value == null) {
            phoneStateSource.value = PhoneLoginStatus.WaitInputPhone
            return
        }
        phoneStateSource.value = if (isPhoneValid()) {
            PhoneLoginStatus.AlreadyInputPhone
        } else {
            PhoneLoginStatus.WaitInputPhone
        }
    }

    private fun setWaitingCodeState() {
        phoneStateSource.value = PhoneLoginStatus.WaitInputCode
    }

    /**
     * Starts the helper, moves to SendingSms, then resumes the helper. resetSmsState performs the
     * reverse sequence.
     */
    private fun startSendingSms() {
        prepareSmsHelper()
        phoneStateSource.value = PhoneLoginStatus.SendingSms
        beginSmsHelper()
    }

    private fun initCountryList() {
        countryListSource.value = arrayListOf(
            CountryCalling(86, "CN", mapOf("CN" to "中国内地", "US" to "China Mainland", "ID" to "Tiongkok")),
            CountryCalling(886, "TW", mapOf("CN" to "台湾", "US" to "Taiwan", "ID" to "Taiwan")),
            CountryCalling(852, "HK", mapOf("CN" to "香港", "US" to "Hong Kong", "ID" to "Hong Kong")),
            CountryCalling(65, "SG", mapOf("CN" to "新加坡", "US" to "Singapore", "ID" to "Singapura")),
            CountryCalling(60, "MY", mapOf("CN" to "马来西亚", "US" to "Malaysia", "ID" to "Malaysia"))
        )
    }

    /**
     * Called from the IO coroutine. For that reason the list copy is posted to the main thread,
     * and the selection is published with postValue rather than setValue.
     */
    private fun applyCountryList(list: List<CountryCalling>) {
        runOnMainThread {
            countryList.clear()
            countryList.addAll(list)
        }
        Locale.getDefault().country
        // For example, a network ISO of "sg" matches the "SG" entry. An empty ISO or no match
        // falls back to CountryCalling.defaultCountry().
        val region = (AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        val country = if (region.isNotEmpty()) {
            val found = list.firstOrNull { it.countryCode.equals(region, ignoreCase = true) }
            runOnMainThread { }
            found
        } else {
            runOnMainThread { }
            null
        }
        val selected = country ?: CountryCalling.defaultCountry()
        regionSource.postValue(selected)
        phoneSource.postValue(selected.code.toString())
    }

    /**
     * SparseArray.get returns null for codes that are not registered. For example, 86 gives
     * ChinaPhoneValidator, while 65 gives a fresh DigitsPhoneValidator on each call.
     */
    fun getCountryHelper(code: Int): PhoneNumberValidator {
        return countryHelpers.get(code) ?: DigitsPhoneValidator()
    }

    fun isPhoneValid(): Boolean {
        // With no country selected, this reports the number as valid.
        val country = countryCalling.value ?: return true
        return getCountryHelper(country.code).isValid(phoneNumber.value ?: "")
    }

    override fun onCleared() {
        // Removing the pending tick keeps the handler from running the countdown after the
        // ViewModel is cleared.
        stopCountdown()
        super.onCleared()
        ipRegionCache.removeObserver(ipRegionObserver)
        regionSource.removeObserver(regionObserver)
    }

    fun onEnableChanged(lastEnable: Boolean, enable: Boolean) {
        // Acts only when the enabled flag actually changes; repeated calls with the same value do
        // nothing.
        if (lastEnable == enable) return
        if (enable) {
            onPhoneSet()
        } else {
            onPhoneCleared()
        }
    }

    fun loginWithFacebook(activity: FragmentActivity) {
        // The callback's result is mapped into bindLoginResult with empty country and phone fields
        // and "facebook" as the type. When the result has no data, threePartyLoginType defaults to
        // MiddleLoginType.No.
        loginService.loginFacebook(activity) { result ->
            bindLoginSource.value = PageResult2(
                result.status,
                LoginParam(result.param ?: "", "", "", "facebook"),
                LoginResult(
                    result.data?.userId,
                    result.data?.status,
                    result.data?.hasMobile,
                    result.data?.register,
                    result.data?.signOuting,
                    result.data?.signOutRemainTimeMillis
                ).apply {
                    threePartyLoginType = result.data?.threePartyLoginType ?: MiddleLoginType.No
                    threePartyProfile = result.data?.threePartyProfile
                },
                result.error,
                result.code,
                result.message
            )
        }
    }

    /**
     * Returns silently unless both country and number are set. A login request shows SendingSms
     * while waiting. A bind request starts the countdown before the request is sent.
     */
    fun sendSmsCode(bind: Boolean = false) {
        val country = countryCalling.value ?: return
        val phone = phoneNumber.value ?: return
        if (!bind) {
            startSendingSms()
        } else {
            startCountdown()
        }
        loginService.overSeaAcquireSMSCode(SMSLoginRequest(country.code.toString(), phone)) { result ->
            when (result.status) {
                ListState.SUCCESS -> {
                    ToastUtils.showRes(R.string.user_sms_sent)
                    // Has no effect if the countdown is already running, as it is on the bind
                    // path.
                    startCountdown()
                    setWaitingCodeState()
                    countryStore.setSendSuccessTime(System.currentTimeMillis())
                    reportSmsSuccess()
                }
                ListState.ERROR -> {
                    val code = result.code
                    ToastUtils.showText(
                        String.format(
                            AppContext.getInstance().getString(R.string.user_sms_error),
                            ErrorMessages.obtainSmsErrorMsg(result.code, result.message),
                            code
                        )
                    )
                    // On failure, the login path returns to AlreadyInputPhone so the user can
                    // retry. The bind path stops the countdown it started before sending.
                    if (!bind) {
                        setAlreadyInputPhoneState()
                    } else {
                        stopCountdown()
                    }
                    reportSmsFailure(code, result.message ?: "")
                    // Only these three result codes trigger a network diagnosis.
                    if (code == 2002 || code == 2003 || code == 2006) {
                        NetworkDiagnoseHelper.runDiagnose()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Its result goes through smsResultCallback. With loginType 1 it is published on
     * smsLoginResult.
     */
    private fun bindPhoneWithSms(code: String) {
        val country = countryCalling.value ?: return
        val phone = phoneNumber.value ?: return
        loginService.overSeaBindPhone(SMSLoginRequest(country.code.toString(), phone, code), smsResultCallback)
    }

    private fun setAlreadyInputPhoneState() {
        phoneStateSource.value = PhoneLoginStatus.AlreadyInputPhone
    }

    private fun login(code: String) {
        val country = countryCalling.value ?: return
        val phone = phoneNumber.value ?: return
        loginService.overSeaPhoneLogin(SMSLoginRequest(country.code.toString(), phone, code), smsResultCallback)
    }

    /**
     * Shared by login and bind. It echoes the current country code and number into LoginParam,
     * then updates the status. Because it uses setValue, it must be invoked on the main thread.
     */
    private val smsResultCallback: (PageResult2<String, MiddleLoginUser>) -> Unit = { result ->
        val loginUser = result.data
        val loginResult = LoginResult(
            loginUser?.userId,
            loginUser?.status,
            loginUser?.hasMobile,
            loginUser?.register,
            loginUser?.signOuting,
            loginUser?.signOutRemainTimeMillis
        ).apply {
            threePartyLoginType = loginUser?.threePartyLoginType ?: MiddleLoginType.No
            threePartyProfile = loginUser?.threePartyProfile
        }
        val targetData = when (loginType) {
            0 -> loginResultSource
            else -> smsLoginSource
        }
        targetData.value = PageResult2(
            result.status,
            LoginParam(
                result.param ?: "",
                countryCalling.value?.code?.toString() ?: "",
                phoneNumber.value ?: "",
                "phone"
            ),
            loginResult,
            result.error,
            result.code,
            result.message
        )
        when (result.status) {
            ListState.ERROR -> setCodeErrorState()
            ListState.SUCCESS -> {
                setCodeYesState()
                countryStore.setLoginSuccessTime(System.currentTimeMillis())
            }
            else -> {}
        }
    }

    /**
     * Only loginType 0 and 1 are handled; other values send nothing.
     */
    fun submitSmsCode(code: String) {
        if (loginType == 0) {
            login(code)
        } else if (loginType == 1) {
            bindPhoneWithSms(code)
        }
    }

    fun setCodeErrorState() {
        phoneStateSource.value = PhoneLoginStatus.CodeError
    }

    fun setCodeYesState() {
        phoneStateSource.value = PhoneLoginStatus.CodeYes
    }

    fun setAlreadyInputCodeState() {
        phoneStateSource.value = PhoneLoginStatus.AlreadyInputCode
    }

    /**
     * Skips the write when the status is already WaitInputCode, because setValue would notify
     * observers again even with an unchanged value.
     */
    fun ensureWaitingCodeState() {
        if (phoneState.value != PhoneLoginStatus.WaitInputCode) {
            phoneStateSource.value = PhoneLoginStatus.WaitInputCode
        }
    }

    /**
     * The running check makes repeated calls during a countdown no-ops. Posting resetCountdown
     * puts the first tick on the handler's thread.
     */
    fun startCountdown() {
        if (countdownTask.running) return
        countdownHandler.removeCallbacks(countdownTask)
        countdownHandler.post { resetCountdown() }
    }

    /**
     * Stops the helper, returns to AlreadyInputPhone, then restarts the helper.
     */
    fun resetSmsState() {
        releaseSmsHelper()
        phoneStateSource.value = PhoneLoginStatus.AlreadyInputPhone
        endSmsHelper()
    }

    fun setCountryCalling(country: CountryCalling) {
        regionSource.value = country
    }

    fun setPhoneNumber(phone: String) {
        phoneNumberSource.value = phone
    }

    /**
     * Reads the country list from the asset on the IO dispatcher; a null parse result becomes an
     * empty list. When both phone and code are given, it only selects the matching country and
     * sets the number, and countryList is not filled. A non-numeric code or a code with no match
     * leaves the country unchanged.
     */
    fun initWithPhoneAndCode(phone: String?, code: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val inputStream = AppContext.getInstance().getResources().getAssets().open("result.json")
            val source = inputStream.source()
            val bufferedSource = source.buffer()
            val json = bufferedSource.readString(Charset.defaultCharset())
            bufferedSource.close()
            source.close()
            inputStream.close()
            val list = MoshiFactory.createMoshi()
                .adapter<List<CountryCalling>>(Types.newParameterizedType(MutableList::class.java, CountryCalling::class.java))
                .fromJson(json) ?: emptyList()
            if (!code.isNullOrEmpty() && !phone.isNullOrEmpty()) {
                runOnMainThread {
                    code.toIntOrNull()?.let { codeInt ->
                        list.firstOrNull { it.code == codeInt }?.let { setCountryCalling(it) }
                    }
                    setPhoneNumber(phone)
                }
            } else {
                applyCountryList(list)
            }
        }
    }

    fun canCountDown(countDown: Boolean = false): Boolean {
        return false
    }

    /**
     * True from the first tick until stopCountdown runs.
     */
    fun isCountingDown(): Boolean {
        return countdownTask.running
    }

    /**
     * Installs a RateSampler2(1.0) for "sms_send" only when none exists, so any existing sampler
     * is kept, then logs the result with code 200.
     */
    private fun reportSmsSuccess() {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        if (monitor.getSampler("sms_send") == null) {
            monitor.setSampler("sms_send", RateSampler2(1.0))
        }
        monitor.log(
            "sms_send",
            1,
            mapOf(
                "productName" to AppConfig.productName(),
                "osType" to "android",
                "resultCode" to 200,
                "resultMsg" to "验证码发送成功"
            )
        )
    }

    /**
     * Uses the same sampler setup as reportSmsSuccess, but logs the server's code and message; the
     * message is "" when the server gives none.
     */
    private fun reportSmsFailure(code: Int, message: String) {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        if (monitor.getSampler("sms_send") == null) {
            monitor.setSampler("sms_send", RateSampler2(1.0))
        }
        monitor.log(
            "sms_send",
            1,
            mapOf(
                "productName" to AppConfig.productName(),
                "osType" to "android",
                "resultCode" to code,
                "resultMsg" to message
            )
        )
    }

    private fun onSmsSent() {
    }

    private fun onCountdownFinished() {
    }

    private fun onPhoneCleared() {
    }

    private fun onPhoneSet() {
    }

    fun releaseSmsHelper() {
        smsHelper.stop()
    }

    fun beginSmsHelper() {
        smsHelper.resume()
    }

    fun prepareSmsHelper() {
        smsHelper.start()
    }

    fun endSmsHelper() {
        smsHelper.restart()
    }

    /**
     * Only 86 and 62 have dedicated validators; every other code is checked by
     * DigitsPhoneValidator.
     */
    private fun initCountryHelpers() {
        countryHelpers.put(86, ChinaPhoneValidator())
        countryHelpers.put(62, GenericPhoneValidator())
    }
}
