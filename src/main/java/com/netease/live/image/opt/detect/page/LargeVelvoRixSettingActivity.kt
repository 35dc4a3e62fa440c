package com.netease.live.image.opt.detect.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import image2.AntiFraudLog
import image2.AppSettingEventHandler
import image2.AutoLogConfig
import image2.ContactRemovedEvent
import live.velvorix.VelvoRixManager

class LargeVelvoRixSettingActivity : AppCompatActivity() {
    private fun initToastSwitch() {
        val settingDesc = findViewById<View>(AppSettingEventHandler.settingContainer)
            .findViewById<TextView>(AppSettingEventHandler.settingDesc)
        settingDesc.text = getString(AntiFraudLog.toastSettingDesc)
        findViewById<View>(AppSettingEventHandler.settingContainer)
            .findViewById<androidx.appcompat.widget.SwitchCompat>(AppSettingEventHandler.toastSwitch).apply {
                // A LiveData with no value yet shows the switch off.
                isChecked = VelvoRixManager.instance.getToastLiveData().value ?: false
                // Attached after isChecked is set, so the initial state is not written back
                // through the listener.
                setOnCheckedChangeListener(ToastSwitchListener)
            }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(AppSettingEventHandler.settingToolbar))
        title = getString(AntiFraudLog.settingTitle)
        if (null != supportActionBar) {
            // The !! relies on the null check just above.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.settingToolbar)
            .setTitleTextColor(
                resources.getColor(android.R.color.white)
            )
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.settingToolbar)
            .setNavigationIcon(AutoLogConfig.navigationIcon)
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.settingToolbar)
            .setNavigationOnClickListener {
                // Closes this screen rather than relying on up navigation.
                finish()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ContactRemovedEvent.settingLayout)
        // The toolbar and switch are looked up by id, so the layout must be set first.
        setupToolbar()
        initToastSwitch()
    }
}
