/*
 * About screen in settings. onCreate inflates the layout, binds UpdateViewModel, fills in the
 * support email and wires four rows to debounced click handlers, then starts an update check
 * through the view model's repository. The rows copy the email to the clipboard, open the user
 * agreement or privacy policy page resolved by LinkRouter, or check for updates. Update checks
 * open the app store on Google builds and go to UpdateManager otherwise.
 */
package com.netease.cheers.profile.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.databinding.AppSettingAboutBinding
import app.media.StoreJumper
import app.media.isGoogleVersion
import app.settings.UpdateViewModel
import app.update3.UpdateManager
import app.util4.ToastUtils
import app.util4.setDebounceClick
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.link.LinkRouter
import com.netease.appservice.router.KRouter
import res.ColorRes2
import res.StringRes2
import ui.toolbar.ToolbarStyle

//设置
class MineAppSettingAboutActivity : BaseActivity() {

    private val viewModel: UpdateViewModel by lazy {
        ViewModelProvider(this).get(UpdateViewModel::class.java)
    }

    /**
     * Single source for both the shown address and the copied clip, so the two always match.
     */
    private val supportEmail = "kestrel@mail.example"

    private fun onCopyEmailClick(view: View) {
        // Gets a handle to the clipboard service.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Creates a new text clip to put on the clipboard
        val clip: ClipData = ClipData.newPlainText("kestrel", supportEmail)
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip)
        // The toast confirms the copy; setPrimaryClip replaces whatever the clipboard held before.
        ToastUtils.show(StringRes2.copy_success)
    }

    private fun onUserAgreementClick(view: View){
        // The key is resolved to a URL by LinkRouter, and that URL is then passed to
        // KRouter.routeInternal.
        val url = LinkRouter.routeUrl("h5_userAgreement")
        KRouter.routeInternal(this, url)
    }

    private fun onPrivacyClick(view: View){
        val url = LinkRouter.routeUrl("h5_privacyPolicy")
        KRouter.routeInternal(this, url)
    }

    private fun onUpdateClick(view: View){
        // Google builds open the store page instead of running UpdateManager's own version check.
        if (isGoogleVersion) {
            StoreJumper.jumpToStore(this)
        } else {
            UpdateManager.checkNewVersion(this, true, null)
        }
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        // Starts from the base toolbar style and overrides only the title and the toolbar and
        // status bar colours.
        val config = super.createImmersiveConfig()
        config.title = getString(StringRes2.setting_about)
        config.setToolbarBackground(ColorDrawable(getColor(ColorRes2.setting_about_background)))
        config.setStatusBarBackground(ColorDrawable(getColor(ColorRes2.setting_about_background)))
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AppSettingAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.email.text = supportEmail
        binding.copyEmailLayout.setDebounceClick { onCopyEmailClick(it) }
        binding.userAgreementLayout.setDebounceClick { onUserAgreementClick(it) }
        binding.privacyLayout.setDebounceClick { onPrivacyClick(it) }
        binding.checkUpdateLayout.setDebounceClick { onUpdateClick(it) }
        // Runs on each onCreate, so a recreated activity checks for updates again.
        viewModel.repository.checkUpdate()
    }
}
