/*
 * Toolbar and status bar setup for the image browser. The title, subtitle and navigation icon are
 * white, the light status bar is off, and both bars are filled with the same browser background
 * color, read through the deprecated getColor that takes no theme.
 */
package imagebrowser

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.systembar.ActivityToolbarBuilder
import app.theme2.ColorRes2

class ImageBrowserImmersiveConfig(activity: ImageBrowserActivity) : ActivityToolbarBuilder<ImageBrowserActivity>(activity) {

	init {
		setTitleColor(Color.WHITE)
		setSubtitleColor(Color.WHITE)
		setNavigationIconColor(Color.WHITE)
		setLightStatusBar(false)
		@Suppress("DEPRECATION")
		setToolbarBackground(ColorDrawable(activity.resources.getColor(ColorRes2.browserBackground)))
		@Suppress("DEPRECATION")
		setStatusBarBackground(ColorDrawable(activity.resources.getColor(ColorRes2.browserBackground)))
	}
}
