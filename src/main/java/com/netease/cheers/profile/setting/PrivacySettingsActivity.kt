/*
 * Shows a recommendations switch bound to the MisaRoManager settings object. When the switch
 * changes to a state that differs from settings.isOpen(), the activity calls toggleSwitch().
 * Turning it off first shows a confirm/cancel dialog and toggles only on confirm. Turning it on
 * toggles at once. In both cases the toggle result is observed once through the same
 * DelayedDialogTask.
 */
package com.netease.cheers.profile.setting

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.CompoundButton
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.base.DelayedDialogTask
import databinding.FormBindingBase
import dialog.ActionButton2
import dialog.BoldTextButton
import dialog.MultiActionDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import app.livedata.observeOnce
import misaro.MisaRoManager
import resources.ColorRes2
import resources.StringRes2
import ui.toolbar.ToolbarStyle

class PrivacySettingsActivity : BaseActivity() {
    private val settings = MisaRoManager

    override fun createImmersiveConfig(): ToolbarStyle {
        val style = super.createImmersiveConfig()
        style.setShowToolbar(true)
        style.setTitle(getString(StringRes2.mineProfile_recommendTitle))
        style.setToolbarBackground(ColorDrawable(resources.getColor(ColorRes2.toolbarColor)))
        return style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val profileSettingPrivacyBinding = FormBindingBase.inflate(layoutInflater)
        setContentView(profileSettingPrivacyBinding.root)
        // The lifecycle owner must be set before binding settings, so LiveData values in the bound
        // object can update the layout.
        profileSettingPrivacyBinding.lifecycleOwner = this
        profileSettingPrivacyBinding.settings = settings
        profileSettingPrivacyBinding.switchView.setOnCheckedChangeListener { btn, yes ->
            onPrivacyToggled(btn, yes)
        }
        MisaRoManager.reset()
    }

    private fun onPrivacyToggled(btn: CompoundButton, yes: Boolean) {
        // A change that already matches settings.isOpen() sends no toggle request. This keeps a
        // state the settings already hold from being flipped a second time.
        if (yes == settings.isOpen()) {
            return
        }
        // It is created before the branch so the confirm callback and the direct path pass the
        // same observer to observeOnce.
        val observerTask = DelayedDialogTask<Boolean, Any>(this, false)
        if (!yes) {
            // Turning recommendations off asks for confirmation first
            val builder = MultiActionDialogBuilder(this)
                .setTitle(BoldTextButton(stringRes = StringRes2.recommendOffTitle))
                .setContent(StyledButton(stringRes = StringRes2.recommendOffContent))
                .addButton(ActionButton2(stringRes = StringRes2.confirm) {
                    // This runs only when the confirm button is tapped. Cancel adds no action, so
                    // no toggle is sent.
                    settings.toggleSwitch().observeOnce(this@PrivacySettingsActivity, observerTask)
                })
                .addButton(TextButton(stringRes = StringRes2.cancel))

            builder.show()
        } else {
            settings.toggleSwitch().observeOnce(this, observerTask)
        }
    }
}
