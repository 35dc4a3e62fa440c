/*
 * Controls two message preferences with two switches in a SwitchRowBinding, and stores them
 * through IUserBizService. onCreate first copies the current service values into the binding's
 * checked and enabled flags, then attaches the listeners. Each listener compares the new switch
 * state with its binding flag, returns early if nothing changed, updates the flag, and then calls
 * the service. The vibration switch calls a method that takes no argument. The notification switch
 * passes its new state, and turning it off also posts to the block event source.
 */
package com.netease.cheers.profile.setting

import android.os.Bundle
import android.widget.CompoundButton
import com.netease.appcommon.base.BaseActivity
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cloudmusic.eventcenter.IEventCenter
import app.databinding.SwitchRowBinding
import event.BlockFlagEventSource
import res.ColorRes2
import res.StringRes2
import app.ServiceLocator
import ui.toolbar.ToolbarStyle

class MineAppSettingNotificationVibrationActivity : BaseActivity() {

    companion object {
        private fun onVibrationToggled(
            binding: SwitchRowBinding,
            buttonView: CompoundButton?,
            isChecked: Boolean,
        ) {
            // The vibration service call takes no value, so this guard makes sure it runs only
            // when the requested state differs from the one stored in the binding.
            if (isChecked == binding.getChecked()) return
            binding.setChecked(isChecked)
            ServiceLocator.getService(IUserBizService::class.java)
                .switchNewMessageNotificationVibration()
        }

        private fun onNotificationToggled(
            binding: SwitchRowBinding,
            activity: MineAppSettingNotificationVibrationActivity,
            buttonView: CompoundButton?,
            isChecked: Boolean,
        ) {
            // The binding's enabled flag holds the in-app notification state, not the view's
            // enabled state.
            if (isChecked == binding.getEnabled()) return
            binding.setEnabled(isChecked)
            val serviceLocator = ServiceLocator
            serviceLocator.getService(IUserBizService::class.java).switchInAppNotification(
                isChecked
            )
            // Only a switch to off is posted, so the block observers always receive false.
            if (!isChecked) {
                serviceLocator.getService(IEventCenter::class.java)
                    .of(BlockFlagEventSource::class.java).observeBlock().post(isChecked)
            }
        }
    }

    /**
     * Null until onCreate inflates it; the listeners use the non-null instance captured in the let
     * block.
     */
    private var binding: SwitchRowBinding? = null

    override fun createImmersiveConfig(): ToolbarStyle {
        val config = super.createImmersiveConfig()
        config.setToolbarEnabled(true)
        config.setTitle(getString(StringRes2.mineProfile_newMessageSettings))
        config.setStatusBarColor(resources.getColor(ColorRes2.notification_status_bar))
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SwitchRowBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())
        // Initial values are written before the listeners are attached, so loading the saved state
        // does not call back into the service.
        binding?.let { it ->
            val serviceLocator = ServiceLocator
            it.setChecked(serviceLocator.getService(IUserBizService::class.java).newMessageVibration())
            it.secondarySwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onVibrationToggled(it, buttonView, isChecked)
            }
            it.setEnabled(serviceLocator.getService(IUserBizService::class.java).inAppNotification())
            it.primarySwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onNotificationToggled(it, this, buttonView, isChecked)
            }
        }
    }
}
