/*
 * Plugin factory provider that returns null for every type, including "biz_chat_up", so no
 * ToggleTarget is ever created.
 */
package com.netease.cheers.browser

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.plugin2.PluginFactoryProvider
import com.netease.cloudmusic.INoProguard
import ui.binding.ToggleTarget

class BrowserPluginsFactory : PluginFactoryProvider, INoProguard {

	override fun createPluginFactory(type: String, layout: ConstraintLayout, activity: FragmentActivity, intent: Intent?): ToggleTarget<*>? {
        return when(type) {
	        "biz_chat_up" -> {
	        	null
            }
    		else -> {
			    null
		    }
        }
    }
}
