/*
 * A settings screen with one switch that turns the manager's toast option on or off. onCreate sets
 * the layout, then the toolbar, whose back arrow finishes the activity, then the switch. The
 * switch starts from the current toast LiveData value. It reports each change through the shared
 * ToastSwitchListener, which passes it to the manager.
 */
package com.netease.live.image.opt.detect.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import image2.VelvoRixStrings
import image2.VelvoRixIds
import uires.DrawableIds
import live.velvorix.VelvoRixManager

class LargeVelvoRixSettingActivity : AppCompatActivity() {
    private fun initToastSwitch() {
        // The description and the switch both sit inside the same container, so they are looked up
        // through it.
        val settingDesc = findViewById<View>(VelvoRixIds.settingContainer)!!
            .findViewById<TextView>(VelvoRixIds.settingDesc)!!
        settingDesc.text = getString(VelvoRixStrings.toastSettingDesc)
        findViewById<View>(VelvoRixIds.settingContainer)!!
            .findViewById<androidx.appcompat.widget.SwitchCompat>(VelvoRixIds.toastSwitch)!!.apply {
                // An unset value counts as off. The state is set before the listener is attached,
                // so this starting value is not sent back to the manager.
                isChecked = VelvoRixManager.toastLiveData.value ?: false
                setOnCheckedChangeListener(ToastSwitchListener)
            }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(VelvoRixIds.settingToolbar))
        title = getString(VelvoRixStrings.settingTitle)
        if (null != supportActionBar) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.settingToolbar)!!
            .setTitleTextColor(
                resources.getColor(android.R.color.white)
            )
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.settingToolbar)!!
            .setNavigationIcon(DrawableIds.navigationIcon)
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.settingToolbar)!!
            .setNavigationOnClickListener {
                finish()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the later lookups use !! on views it provides.
        setContentView(VelvoRixIds.settingLayout)
        setupToolbar()
        initToastSwitch()
    }
}
