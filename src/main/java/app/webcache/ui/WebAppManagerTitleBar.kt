/*
 * Sets up the toolbar for the package manager screen once, at construction. It uses a fixed title,
 * one dark color for the title, subtitle and navigation icon, and light status bar mode.
 */
package app.webcache.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import app.systembar.ActivityToolbarBuilder
import app.webcache3.ColorIds
import com.netease.cloudmusic.live.webcache.manager.WeAppManagerActivity

class WebAppManagerTitleBar(activity: WeAppManagerActivity) : ActivityToolbarBuilder<WeAppManagerActivity>(activity) {
    init {
        setTitle("资源包管理")
        setTitleColor(Color.parseColor("#282828"))
        setSubtitleColor(Color.parseColor("#282828"))
        setNavigationIconColor(Color.parseColor("#282828"))
        setLightStatusBar(true)
        // One color resource is resolved for both the toolbar and the status bar, so the two bars
        // share a background.
        val colorRes = ColorIds.titleBarBackground
        setToolbarBackground(ColorDrawable(ContextCompat.getColor(activity, colorRes)))
        setStatusBarBackground(ColorDrawable(ContextCompat.getColor(activity, colorRes)))
    }
}
