/*
 * Image browser that reads plugin type names from the launching intent and creates a plugin for
 * each one through the service-located factory. The plugins get the root layout, the activity and
 * the intent. Before the activity is destroyed, every plugin is toggled off.
 */
package com.netease.appcommon.browser

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.plugin2.PluginFactoryProvider
import app.plugin2.PluginState
import app.ServiceLocator
import ui.binding.ToggleTarget
import ui.binding.dispatchToggle

open class CommonImageBrowser : ImageBrowserActivity() {

    private var plugins: List<ToggleTarget<*>>? = null
    private val viewModel by lazy { ViewModelProvider(this).get(PluginState::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pluginTypes = intent?.getStringArrayListExtra("plugin_types")
        val videoInfo = intent?.getSerializableExtra("browser_video_info")
        val videoInfoObj = (videoInfo as? FeedVideoMeta)
        val playerId = intent?.getIntExtra("browser_player_id", 0) ?: 0
        // A missing extra gives source 1, which is stored in the view model as its index.
        val source = intent?.getIntExtra("browser_source", 1) ?: 1
        viewModel.setIndex(source)
        plugins = pluginTypes?.let {
            // mapNotNull drops any type for which the factory returns null, so plugins holds only
            // the plugins that were created.
            it.mapNotNull {
                ServiceLocator.getService(PluginFactoryProvider::class.java).createPluginFactory(
                    it, binding.root as ConstraintLayout, this, intent
                )
            }
        }
    }

    override fun onDestroy() {
        // Toggles run before super.onDestroy, while the activity is still alive.
        plugins?.forEach { it.dispatchToggle(false) }
        super.onDestroy()
    }
}
