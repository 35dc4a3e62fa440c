/*
 * Adds a 24 dp save icon at the trailing end of the image title bar; tapping it saves the current
 * image by its URL. On Android 13 and later the image is saved directly. On earlier versions the
 * app first requests the write-storage permission and saves only in the success callback. Tapping
 * does nothing while no image has been shown.
 */
package app.concurrent

import android.Manifest
import android.os.Build
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.util4.DisplayUtils
import com.netease.appcommon.permission.CheersPermission
import listener.PermissionCallback
import app.R
import ui.binding.ConstraintLocator
import imagesave.ImageSaver
import imagebrowser.ImageBrowserItem

class SaveImagePage(host: FragmentActivity, locator: ConstraintLocator) : BaseImagePage(host, locator) {

    override fun addTitleContent(layout: ConstraintLayout) {
        super.addTitleContent(layout)
        val dimen = DisplayUtils.dpToPx(24f)
        val icon = LayoutInflater.from(activity).inflate(R.layout.layout_icon_save, layout, false)
        // Pinned to the parent's end and centred vertically by the top and bottom constraints,
        // with a 20 dp end margin.
        val params = ConstraintLayout.LayoutParams(dimen, dimen).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            marginEnd = DisplayUtils.dpToPx(20f)
        }
        layout.addView(icon, params)
        icon.setOnClickListener {
            requestSaveImage()
        }
    }

    private fun requestSaveImage() {
        // Captured as a local before any permission request, so the item saved is the one current
        // at the tap, even if the page changes meanwhile.
        val image = image ?: return
        // From Android 13 on the image is saved without asking for the storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val imageSaver = ImageSaver()
            imageSaver.saveImageAsync(activity, image.url)
        } else {
            CheersPermission.launch(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                object : PermissionCallback {
                    override fun onSuccess() {
                        saveImage(this@SaveImagePage, image)
                    }
                },
            )
        }
    }

    companion object {
        /**
         * Does the same save as the Android 13 branch, using the page's activity as the context.
         */
        private fun saveImage(page: SaveImagePage, image: ImageBrowserItem) {
            val imageSaver = ImageSaver()
            imageSaver.saveImageAsync(page.activity, image.url)
        }
    }
}
