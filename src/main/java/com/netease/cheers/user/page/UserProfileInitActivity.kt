/*
 * Collects a new user's first profile (avatar, name, gender, birthday, language, invite code) and
 * submits it to finish registration. onCreate inflates the binding, then setupBindings wires click
 * handlers and two-way sync: edits go into UserProfileInitViewModel through its update calls, and
 * the view model's LiveData pushes defaults back into the views. An avatar path handed to
 * updateAvatarShow comes back through the showAvatarUri observer into handleAvatarUri, which
 * downloads remote images first and then calls uploadAvatarFile, whose AvatarUploadCallback stores
 * the resulting key. Submitting checks for missing fields, then observes requestProfileInit,
 * reports success or failure to Monitor and calls the login service on success.
 */
package com.netease.cheers.user.page

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.login.phone.ViewBatch
import app.login.phone2.finishWhenLoginSuccess
import app.paging.PageResult2
import app.storage.CacheManager
import app.util4.DisplayUtils
import app.util4.ToastUtils
import app.databinding.ProfileEditBinding
import app.livedata.observeOnce
import app.log2.DebugLog
import app.viewmodel2.ProfileLanguageViewModel
import account.init.AppConfig
import aws.upload.UploadCallbackAdapter
import bottomsheet.DialogLauncher
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.base.DelayedDialogTask
import com.netease.appcommon.browser.ImageLocation
import com.netease.appcommon.dialog.DatePickDialog
import com.netease.appcommon.picker.ImageLauncher
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cheers.user.meta.InitProfileMeta
import com.netease.cheers.user.meta.ProfileInitResponse
import com.netease.cheers.user.page.fragment.UserLanguageSelectedFragment
import com.netease.cheers.user.page.vm.UserProfileInitViewModel
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.image.browser.strategy.CropInfo
import com.netease.cloudmusic.monitor.Monitor
import com.netease.live.login.meta.MiddleThirdPartyProfile
import com.yalantis.ucrop.UCrop
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import dialog.getColor
import resources.ColorRes
import resources.DrawableIds
import resources.StringRes
import resources.ViewIds
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import app.ServiceLocator
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import sampling.RateSampler2
import ui.toolbar.ToolbarStyle

class UserProfileInitActivity : BaseActivity() {
    /**
     * Null until onCreate inflates it; every use goes through a safe call, so anything that runs
     * before inflation silently does nothing.
     */
    private var binding: ProfileEditBinding? = null

    /**
     * Built lazily, so the factory first runs inside setupBindings, when the intent is available.
     * A missing or wrongly typed "extra_profile" or "extra_userid" extra becomes null and is
     * passed to the constructor as is. The factory finds the constructor by reflection, so it
     * works only for a class with a (MiddleThirdPartyProfile, String) constructor.
     */
    private val viewModel: UserProfileInitViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val config = intent?.getSerializableExtra("extra_profile") as? MiddleThirdPartyProfile
                val userId = intent?.getSerializableExtra("extra_userid") as? String

                return modelClass.getConstructor(
                    MiddleThirdPartyProfile::class.java,
                    String::class.java
                )
                    .newInstance(config, userId)
            }
        }).get(UserProfileInitViewModel::class.java)
    }

    /**
     * Uses the default factory and is scoped to this activity; its language list is passed to
     * checkLanguage during setup.
     */
    private val initViewModel: ProfileLanguageViewModel by lazy {
        ViewModelProvider(this).get(ProfileLanguageViewModel::class.java)
    }

    /**
     * On submit it receives the views of fields that are still empty.
     */
    private val helper: ViewBatch by lazy { ViewBatch() }

    /**
     * Sets up a square crop: aspect 1:1, at least 300×300, and a result no larger than screen
     * width on both sides.
     */
    private fun openCropPicker() {
        // launch crop picker
        val cropInfo = CropInfo()
        cropInfo.minHeight = 300
        cropInfo.minWidth = 300
        cropInfo.radio = 1F
        val options = UCrop.Options()
        options.withAspectRatio(1F, cropInfo.radio)
        // The screen width caps both dimensions so the result stays square; on a 1080 px wide
        // screen the result is at most 1080×1080.
        val width = DisplayUtils.getScreenWidthFor(this)
        options.withMaxResultSize(width, width)
        cropInfo.opt = options

        val params = ImageBrowserParams(4)
        params.cropInfo = cropInfo
        ServiceLocator.getService(ImageLauncher::class.java).launch(
            this,
            params
        )
    }

    /**
     * Sets the text colour and left icon of both gender buttons from two facts: whether the button
     * is checked and whether its id is radio_male. Any other id is treated as the female button.
     */
    private fun refreshGenderButtons() {
        binding?.let {
            val buttons = arrayOf<RadioButton>(
                it.radioMale,
                it.radioFemale,
            )
            for (button in buttons) {
                val color: Int
                if (button.isChecked) {
                    color = if (button.id == ViewIds.radio_male) {
                        ColorRes.gender_male_checked
                    } else {
                        ColorRes.gender_female_checked
                    }
                } else {
                    color = ColorRes.gender_unchecked
                }
                button.setTextColor(ContextCompat.getColor(this@UserProfileInitActivity, color))

                val icon: Int
                if (button.isChecked) {
                    icon = if (button.id == ViewIds.radio_male) {
                        DrawableIds.ic_gender_male_checked
                    } else {
                        DrawableIds.ic_gender_female_checked
                    }
                } else {
                    icon = if (button.id == ViewIds.radio_male) {
                        DrawableIds.ic_gender_male_unchecked
                    } else {
                        DrawableIds.ic_gender_female_unchecked
                    }
                }
                // The bounds are set by hand because setCompoundDrawables draws using the
                // drawable's own bounds; without them the icon would have no size. At density 3,
                // 20 dp gives a 60 px square.
                val size = DisplayUtils.dpToPx(20F)
                val drawable = getDrawable(icon)?.apply {
                    setBounds(0, 0, size, size)
                }
                button.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * Must run after binding is set, since the whole block is skipped while binding is null.
     */
    private fun setupBindings() {
        binding?.apply {
            // The lifecycle owner lets binding expressions that read view-model LiveData update
            // the layout.
            setLifecycleOwner(this@UserProfileInitActivity)
            setViewModel(viewModel)
            setOnAvatarEditClick {
                openCropPicker()
            }

            // Fires only for user-driven changes, because the observer below detaches it while it
            // checks a button in code. Any checked id other than radio_male is stored as Woman.
            val l = RadioGroup.OnCheckedChangeListener { group, checkedId ->
                val builder = SimpleDialogBuilder(this@UserProfileInitActivity)
                    .setContent(StyledButton(getString(StringRes.gender_dialog_content)))
                    .setTitle(BoldTextButton(getString(StringRes.gender_dialog_title)))
                    .addIconButton(ActionButton(getString(StringRes.gender_dialog_confirm)))

                builder.show()

                refreshGenderButtons()
                viewModel.updateGender(
                    if (checkedId == ViewIds.radio_male) {
                        InitProfileMeta.Gender.Man.value
                    } else {
                        InitProfileMeta.Gender.Woman.value
                    }
                )
            }

            // distinctUntilChanged stops a repeated equal value from checking the group again.
            val gender = viewModel.defaultGender.distinctUntilChanged()
            gender.observe(this@UserProfileInitActivity) {
                // Detaching first keeps a default value from showing the dialog or writing back
                // through updateGender; the listener is attached again straight after.
                genderGroup.setOnCheckedChangeListener(null)
                genderGroup.check(
                    if (it == InitProfileMeta.Gender.Woman.value) {
                        ViewIds.radio_female
                    } else {
                        ViewIds.radio_male
                    }
                )
                genderGroup.setOnCheckedChangeListener(l)
                refreshGenderButtons()
            }
            // Attaches the listener for the case where no default gender has arrived yet.
            genderGroup.setOnCheckedChangeListener(l)

            setOnBirthdayClick {

                // 现在时间
                val date: Long = System.currentTimeMillis()
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date
                val currentYear = calendar.get(Calendar.YEAR)
                val currentMonth = calendar.get(Calendar.MONTH)
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                // 默认 选中的时间
                val cla = Calendar.getInstance()
                // The default pick is today's month and day, 18 years back. The calendar is
                // lenient, so a 29 February falling in a non-leap target year rolls over to 1
                // March.
                cla[Calendar.YEAR] = currentYear - 18
                cla[Calendar.MONTH] = currentMonth
                cla[Calendar.DAY_OF_MONTH] = currentDay
                val selectTime: Long = cla.timeInMillis
                // 最小限制
                val calendarMin = Calendar.getInstance()
                // The earliest selectable date is the same day 100 years back.
                calendarMin[Calendar.YEAR] = currentYear - 100
                calendarMin[Calendar.MONTH] = currentMonth
                calendarMin[Calendar.DAY_OF_MONTH] = currentDay
                val minTime: Long = calendarMin.timeInMillis

                // The picker opens on the stored birthday if there is one, otherwise on now. The
                // last two arguments are the lower limit, then the default selection.
                DatePickDialog.launch(
                    this@UserProfileInitActivity,
                    viewModel.profile.value?.birthday ?: date,
                    { year, month, day ->
                        DebugLog.logMessage("bae", "year:$year,month:$month;day:$day")
                        viewModel.updateBirthday(year, month, day)
                    },
                    minTime,
                    selectTime,
                )
            }

            setOnInviteCodeClick {
                viewModel.profile.value?.pullNewInviteCode
                // The dialog starts with the current invite code, or empty when there is none; the
                // confirmed code is written back through updateInviteCode.
                ServiceLocator.getService(IUserBizService::class.java).showInviteCodeDialog(
                    this@UserProfileInitActivity,
                    viewModel.profile.value?.pullNewInviteCode ?: "",
                    confirmEnableInit = true
                ) {
                    viewModel.updateInviteCode(it)
                }
            }
            languageItem.getContentTextView().setTextColor(
                ContextCompat.getColor(
                    this@UserProfileInitActivity,
                    ColorRes.language_content
                )
            )
            setOnSubmitClick {
                // missingFieldViews returns views for fields not yet filled. If no profile is
                // loaded the list is empty and submission goes ahead.
                val items = viewModel.profile.value?.missingFieldViews(this) ?: emptyList()
                if (items.isNotEmpty()) {
                    // Stops here without sending anything; the empty fields' views are handed to
                    // helper.
                    ToastUtils.showRes(StringRes.profile_incomplete)
                    helper.bindViews(items)
                } else {
                    // Starts loading the live room number before the request, and onData reads it
                    // later; if it has not arrived by then, 0 is sent.
                    viewModel.loadLiveRoomNo()
                    // If requestProfileInit returns null, nothing happens on submit.
                    viewModel.requestProfileInit()?.let {
                        it.observeOnce(
                            this@UserProfileInitActivity,
                            object :
                                DelayedDialogTask<InitProfileMeta, ProfileInitResponse>(this@UserProfileInitActivity, false) {
                                // Reports the failure with fallbacks: an empty user id, code 500
                                // and an empty message when the result lacks them.
                                override fun onError(t: PageResult2<InitProfileMeta, ProfileInitResponse>?) {
                                    super.onError(t)
                                    this@UserProfileInitActivity.logRegisterFailure(
                                        t?.param?.userId ?: "",
                                        t?.code ?: 500,
                                        t?.message ?: ""
                                    )
                                }

                                // The login call takes its method, country and phone from intent
                                // extras, each defaulting to an empty string. It is skipped when
                                // the response has no userId, but success is still logged.
                                override fun onData(
                                    param: InitProfileMeta,
                                    data: ProfileInitResponse
                                ) {
                                    super.onData(param, data)
                                    param.userId?.let {
                                        ServiceLocator.getService(IUserBizService::class.java)
                                            .loginSuccess(
                                                this@UserProfileInitActivity,
                                                it,
                                                isRegister = true,
                                                intent.getSerializableExtra("extra_method") as? String
                                                    ?: "",
                                                param.toProfile(),
                                                countryCode = intent.getStringExtra("extra_country")
                                                    ?: "",
                                                phoneNumber = intent.getStringExtra("extra_phone")
                                                    ?: "",
                                                liveRoomNo = viewModel.liveRoomNo.value ?: 0
                                            )
                                    }
                                    // A non-empty invite-code error is shown as a toast even
                                    // though the profile itself was accepted.
                                    data.pullNewCodeErrorMsg?.takeIf { it.length > 0 }?.let {
                                        ToastUtils.show(it)
                                    }
                                    this@UserProfileInitActivity.logRegisterSuccess(param.userId ?: "")
                                }
                            }
                        )
                    }
                }
            }
            setOnLanguageClick {
                // The current language code, or null with no profile, goes to the selection
                // fragment as an argument.
                val bundle = bundleOf(
                    UserLanguageSelectedFragment.Extra_Language_Code to viewModel.profile.value?.language
                )
                DialogLauncher.launch(
                    this@UserProfileInitActivity,
                    UserLanguageSelectedFragment::class.java,
                    bundle
                )
            }
            // With a non-empty avatar URL the tap opens the image browser; otherwise consumed
            // stays false and the crop picker opens instead.
            setOnAvatarClick { view ->
                var consumed = false
                viewModel.profile.value?.let { p ->
                    p.avatarUrl?.takeIf { it.isNotEmpty() }?.let {
                        val router =
                            RouterRequest(this@UserProfileInitActivity, RouterLinks.getUri(listOf("common/image/browser")))
                        // remote images open with mode 1, local files with mode 3
                        val mode =
                            if (Uri.parse(it)?.scheme?.startsWith("http") == true) 1 else 3
                        val params = ImageBrowserParams(mode)
                        params.images = (
                            arrayListOf(
                                ImageBrowserItem(it)
                            )
                        )

                        // The browser receives the avatar view's screen position and size as
                        // "location", along with the single-image params.
                        val loc = IntArray(2)
                        view.getLocationOnScreen(loc)
                        router.putExtra(
                            "location", ImageLocation(
                                view.width,
                                view.height,
                                loc[0],
                                loc[1]
                            )
                        )

                        router.putExtra("extra_show_image", params)
                        KRouter.route(router)
                        consumed = true
                    }
                }
                if (!consumed) {
                    openCropPicker()
                }
            }

            // Every new avatar value goes through handleAvatarUri, which ignores empty strings.
            viewModel.showAvatarUri.observe(this@UserProfileInitActivity) {
                handleAvatarUri(it)
            }

            viewModel.checkLanguage(initViewModel.getLanguages())

            refreshGenderButtons()

            // Allowed invite-code characters: 26 lowercase letters, 10 digits and 26 uppercase
            // letters, 62 in all.
            val limitList = ArrayList<Char>()
            // 添加小写字母
            for (char in 'a'..'z') {
                limitList.add(char)
            }

            // 添加数字
            for (digit in '0'..'9') {
                limitList.add(digit)
            }
            for (char in 'A'..'Z') {
                limitList.add(char)
            }

            with(edittextInviteCode) {
                // 设置 InputFilter 以限制输入为字母和数字
                val filters = this.filters.toMutableList()
                filters.add(InputFilter.LengthFilter(6))
                // Returning a non-null value replaces the inserted text, so characters outside
                // limitList are dropped; pasting "a1-b2" inserts "a1b2". Lowercase letters get
                // through here and are uppercased by the watcher below.
                filters.add(InputFilter { source, _, _, _, _, _ ->
                    val sb = StringBuilder()
                    for (i in source.indices) {
                        if (limitList.contains(source[i])) {
                            sb.append(source[i])
                        }
                    }
                    sb
                })
                setFilters(filters.toTypedArray())

                setSingleLine(true)
                maxLines = 1
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }
            edittextInviteCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }


                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    s?.toString()?.let {
                        // Typing "ab" stores "AB" and rewrites the field. That setText triggers
                        // this callback again, now with "AB", which equals the stored code and
                        // returns. Without the equality check the rewrite would loop forever.
                        val value = it.uppercase(Locale.getDefault())
                        if (viewModel.profile.value?.pullNewInviteCode == value) {
                            return@let
                        } else {
                            viewModel.updateInviteCode(value)
                            edittextInviteCode.setText(value)
                            // Moves the cursor to the end, because setText would otherwise reset
                            // it.
                            edittextInviteCode.setSelection(value.length)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

            val defaultName = viewModel.defaultName.distinctUntilChanged()
            defaultName.observe(this@UserProfileInitActivity) {
                // Writing the default name fires the name watcher below, so the default also
                // reaches updateName.
                edittextName.setText(it ?: "")
            }

            edittextName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Every change, including a cleared field, goes straight to updateName.
                    s?.toString()?.let {
                        viewModel.updateName(it)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }
    }

    /**
     * Empty input is ignored. An http or https URI is downloaded into the image cache directory
     * under a timestamped name with caching turned off. Anything else is treated as a local path
     * and uploaded directly.
     */
    private fun handleAvatarUri(imgUri: String) {
        if (imgUri.isEmpty()) return
        val uri = Uri.parse(imgUri) ?: return
        if (uri.scheme?.startsWith("http") == true) {
            // remote avatar, download it to a local file before uploading
            val imageLoader = ImageLoader.getInstance()
            val request = ImageRequest2.create(6)
            request.url = imgUri
            request.filePath =
                CacheManager.getDirPath("Image") + File.separator + "facebook-" + System.currentTimeMillis() + ".png"
            request.isCacheEnabled = false
            request.listener = object : ImageRequestListener(this) {
                override fun onLoadFailed(request: ImageRequest2?, throwable: Throwable?) {
                    super.onLoadFailed(request, throwable)
                    ToastUtils.showRes(StringRes.avatar_download_failed)
                }

                override fun onLoadSuccess(request: ImageRequest2?, resource: Drawable?) {
                    super.onLoadSuccess(request, resource)
                    // Uploads only when the downloaded file exists and is not empty.
                    // uploadAvatarFile returns Unit, which is not null, so the comparison is true
                    // only for a missing path or a missing or empty file, and those cases show the
                    // failure toast.
                    if (request?.filePath?.let {
                            val f = File(it)
                            if (f.exists() && f.length() > 0) {
                                it
                            } else {
                                null
                            }
                        }?.let {
                            uploadAvatarFile(it)
                        } == null
                    ) {
                        ToastUtils.showRes(StringRes.avatar_download_failed)
                    }
                }
            }
            imageLoader.download(request)
        } else {
            imgUri.takeIf { it.isNotEmpty() }?.let {
                uploadAvatarFile(it)
            }
        }
    }

    /**
     * Uploads to the image bucket. The callback toggles the view model's uploading flag: true
     * during progress, false once the upload succeeds or fails.
     */
    private fun uploadAvatarFile(path: String) {
        // upload file
        val file = File(path)
        ServiceLocator.getService(IAwsS3UploadService::class.java).upload(
            file,
            AwsS3UploadConfig.newBuilder()
                .setFile(file)
                // compress(false) as first written: the callback takes the key (onUploadSuccess),
                // so no CDN URL is requested.
                .setCdn(false)
                .setBucketType(AwsBucketConfig.IMAGE_BUCKET)
                .build(),
            AvatarUploadCallback {
                viewModel.uploadingAvatar(it)
            }
        )
    }

    /**
     * Progress calls set the flag to true each time. Success stores the returned key and failure
     * clears the shown avatar with an empty string; both then set the flag back to false.
     */
    inner class AvatarUploadCallback(private val progressCallback: ((Boolean) -> Unit)?) :
        UploadCallbackAdapter() {
        override fun onProgress(progress: Float) {
            progressCallback?.invoke(true)
        }

        override fun onUploadSuccess(successKey: AwsSuccessKey) {
            viewModel.updateAvatarKey(successKey)
            ToastUtils.showRes(StringRes.avatar_upload_success)
            progressCallback?.invoke(false)
        }

        override fun onUploadFailed(throwable: Throwable?, config: AwsS3UploadConfig) {
            ToastUtils.showRes(StringRes.avatar_upload_failed)
            viewModel.updateAvatarShow("")
            progressCallback?.invoke(false)
        }

        override fun onCdnSuccess(successKey: AwsSuccessKey, cdnUrl: String) {
        }
    }

    /**
     * An empty override, so no page start is reported for this screen.
     */
    override fun reportPageStart() {
        // nothing
    }

    /**
     * An empty override, so no page end is reported for this screen.
     */
    override fun reportPageEnd() {
        // nothing
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            setImmersive(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 10014 with RESULT_OK, and only the first item of a non-empty
        // "res_data" list is used.
        if (requestCode == 10014 && resultCode == Activity.RESULT_OK) {
            val items = (data?.getSerializableExtra(("res_data")) as? ArrayList<ImageBrowserItem>)?.takeIf { it.isNotEmpty() }
            items?.let {
                val path = Uri.parse(it[0].url)?.path
                path?.let { viewModel.updateAvatarShow(it) }
            }
        }
    }

    /**
     * Both register logs share this monitor key, and the fixed trace value below is sent with
     * every event.
     */
    private val monitorKey = "appRegister"
    private val traceId = "0000017f2973b92d171f0ac77b5e0006"
    /**
     * Installs a sampler at rate 1.0 only when none is registered for the key, then logs the user
     * id, product name, OS type and the given code and message.
     */
    private fun logRegisterFailure(userId: String, code: Int, msg: String) {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        if (monitor.getSampler(monitorKey) == null) {
            monitor.setSampler(monitorKey, RateSampler2(1.toDouble()))
        }
        val map = mapOf(
            "userId" to userId,
            "productName" to AppConfig.productName(),
            "traceId" to traceId,
            "osType" to "android",
            "resultCode" to code,
            "resultMsg" to msg
        )
        monitor.log(monitorKey, 1, map)
    }

    /**
     * Same sampler setup as the failure log, but with fixed result code 200 and a fixed success
     * message.
     */
    private fun logRegisterSuccess(userId: String) {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        if (monitor.getSampler(monitorKey) == null) {
            monitor.setSampler(monitorKey, RateSampler2(1.toDouble()))
        }
        val map = mapOf(
            "userId" to userId,
            "productName" to AppConfig.productName(),
            "traceId" to traceId,
            "osType" to "android",
            "resultCode" to 200,
            "resultMsg" to "注册成功"
        )
        monitor.log(monitorKey, 1, map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupBindings, which does nothing while binding is null.
        binding = ProfileEditBinding.inflate(LayoutInflater.from(this)).also {
            setContentView(it.root)
        }
        setupBindings()
        // The invite field is shown by default. The "extra_hide_invite_code" extra hides it at
        // once; otherwise showInvite set to false hides it.
        binding?.inviteCodeVisible = true
        // check invite code
        if (intent.getBooleanExtra("extra_hide_invite_code", false)) {
            binding?.inviteCodeVisible = false
        } else {
            viewModel.showInvite.observe(this) { showInvite ->
                if (showInvite == false) {
                    binding?.inviteCodeVisible = false
                } else {
                    // If showInvite is true or null, the invite binding is checked, and the field
                    // is hidden only when a successful result reports bind as true.
                    viewModel.checkInviteCode().observe(this) { it ->
                        if (it.isSuccess() &&
                            it.data != null &&
                            it.data?.bind == true
                        ) {
                            binding?.inviteCodeVisible = false
                        }
                    }
                }
            }
        }
        finishWhenLoginSuccess(true)
    }
}
