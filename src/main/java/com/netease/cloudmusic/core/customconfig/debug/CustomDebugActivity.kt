/*
 * Debug screen that lists every registered app config as a button labeled with its key and
 * summary; tapping a button opens that app's detail screen. The buttons are built once in
 * onCreate, so configs registered later appear only after the screen is reopened.
 */
package com.netease.cloudmusic.core.customconfig.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.customconfig.CustomConfigRegistry
import app.customconfig.ResId
import app.customconfig.ResourceIds

class CustomDebugActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.idLayoutRoot)

        // The container must exist in the root layout; if it is missing, this line throws.
        findViewById<LinearLayout>(ResId.idLayoutContainer)!!.apply {
            CustomConfigRegistry.getConfigs().forEach {
                val button = Button(this@CustomDebugActivity)
                button.text = "${it.key} : ${it.value.getSummary()}"
                button.setOnClickListener(ButtonClickListener(it, this@CustomDebugActivity, this))
                this.addView(button)
            }
        }
    }


    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, CustomDebugActivity::class.java))
        }

    }
}
