/*
 * Shows the signed-in user's id on an account screen and offers two actions on it. Tapping the
 * content row copies the id to the clipboard. Tapping the title opens a two-label confirmation
 * dialog, and confirming asks AccountUnbindViewModel for the unbind result. The handlers sit in
 * the companion object and take the activity as a parameter, which lets them read its private
 * userId and accountViewModel.
 */
package com.netease.cheers.profile.setting

import app.settings.AccountUnbindViewModel
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.rpc.ILoginService
import app.databinding.QuadTextBinding
import app.databinding.ToolbarTextBindingBase
import app.livedata.observeResult
import app.login4.LoginManager
import app.update3.ContentDialog
import res.ColorRes2
import res.StringRes2
import app.ServiceLocator
import ui.toolbar.ToolbarStyle
import app.util4.ToastUtils
import app.util4.setDebounceClick

class MineAppSettingAccountActivity : BaseActivity() {

    companion object {
        /**
         * Puts the id on the system clipboard as plain text under the label "laike", then shows a
         * toast; the clicked view is not used.
         */
        private fun onCopyUserIdClick(activity: MineAppSettingAccountActivity, v: View?) {
            val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("laike", activity.userId)
            clip.setPrimaryClip(clipData)
            ToastUtils.show(StringRes2.copy_success)
        }

        private fun onUnsubscribeClick(
            activity: MineAppSettingAccountActivity,
            view: View?,
        ) {
            // The dialog is built from a fresh QuadTextBinding on each tap, so a new ContentDialog
            // and new listeners are created every time the title is clicked.
            val dialogBinding = QuadTextBinding.inflate(LayoutInflater.from(activity))
            val builder = ContentDialog(activity, dialogBinding.getRoot())
            // The second label confirms and the first cancels; both handlers get the dialog so
            // they can close it.
            dialogBinding.secondLabel.setDebounceClick { v: View? ->
                onConfirmUnsubscribe(
                    builder,
                    activity,
                    v
                )
            }
            dialogBinding.firstLabel.setDebounceClick { v: View? ->
                onCancelUnsubscribe(
                    builder,
                    v
                )
            }
            // Marks the dialog cancelable before it is shown, so it can be left without picking
            // either label.
            builder.setCancelable(true)
            builder.show()
        }

        private fun onConfirmUnsubscribe(
            builder: ContentDialog,
            activity: MineAppSettingAccountActivity,
            v: View?,
        ) {
            // The dialog is closed before the result is observed, so a slow unbind does not leave
            // it on screen.
            builder.dismiss()
            // Once the account is unbound, send the user back to the login screen
            activity.accountViewModel.unbindResult().observeResult(
                activity,
                true,
                onSuccess = {
                    val loginService = ServiceLocator.getService(ILoginService::class.java)
                    loginService.openLoginPassive(activity, false)
                },
            )
        }

        private fun onCancelUnsubscribe(builder: ContentDialog, v: View?) {
            builder.dismiss()
        }
    }

    /**
     * Read from LoginManager only on first access, which is the setText call in onCreate, and kept
     * for the rest of the activity's life.
     */
    private val userId: String by lazy {
        LoginManager.getUserId()
    }

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance is returned on later
     * accesses and survives configuration changes.
     */
    private val accountViewModel: AccountUnbindViewModel by lazy {
        ViewModelProvider(this).get(AccountUnbindViewModel::class.java)
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        val config = super.createImmersiveConfig()
        config.setTitle(getString(StringRes2.setting_native_AccountSecurity))
        config.setToolbarBackground(ColorDrawable(getColor(ColorRes2.setting_background)))
        config.setStatusBarBackground(ColorDrawable(getColor(ColorRes2.setting_background)))
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ToolbarTextBindingBase.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Gives the binding a lifecycle owner so LiveData used in the layout can update it.
        binding.setLifecycleOwner(this)

        binding.descriptionText.setText(userId)
        binding.contentLayout.setDebounceClick { v: View? ->
            onCopyUserIdClick(
                this,
                v
            )
        }

        binding.titleText
            .setDebounceClick { v: View? -> onUnsubscribeClick(this, v) }
    }
}
