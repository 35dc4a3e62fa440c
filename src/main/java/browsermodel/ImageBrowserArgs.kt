package browsermodel

import android.content.Intent
import app.systembar.ActivityToolbarDelegate
import browserbinding.ImageBrowserBinding
import imagebrowser.ImageBrowserActivity
import imagebrowser.ImageBrowserImmersiveConfig
import imagebrowser.ImageBrowserParams

/**
 * The image browser's start arguments: the ImageBrowserParams passed as intent extra
 * "extra_show_image".
 */
class ImageBrowserArgs(val params: ImageBrowserParams) {

	/**
	 * Shows the buttons of the params' mode on the page, and hides the toolbar of an immersive
	 * (full screen) browser.
	 */
	fun attach(
		binding: ImageBrowserBinding,
		toolbar: ActivityToolbarDelegate<ImageBrowserActivity, ImageBrowserImmersiveConfig>
	) {
		binding.setParams(params)
		if (params.toolbarStrategy.immersive) {
			toolbar.hideToolbar()
		}
	}

	companion object {
		/** Null when the extra is missing or is not ImageBrowserParams. */
		@JvmStatic
		fun create(intent: Intent?): ImageBrowserArgs? =
			(intent?.getSerializableExtra("extra_show_image") as? ImageBrowserParams)?.let { ImageBrowserArgs(it) }
	}
}
