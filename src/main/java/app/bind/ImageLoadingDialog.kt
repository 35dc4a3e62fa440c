/*
 * Shows a centred dialog holding a card with an animated icon and, when text is given, a caption.
 * onCreate builds the card and starts an asynchronous image load. The load's success callback
 * stores the animated drawable in a field and starts it. onStop hides the container and stops that
 * animation. show makes the container visible again and restarts the animation if it had stopped.
 */
package app.bind

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import app.util4.DisplayUtils
import com.afollestad.materialdialogs.DialogBase
import com.facebook.drawee.drawable.ScaleTypeDrawable
import com.facebook.drawee.drawable.ScalingUtils
import drawable.AnimatedCloseableDrawable as AnimatedDrawable
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import app.binding4.RoundedCardLayoutBase
import app.binding4.SimpleCardLayoutBase
import com.netease.laike.R

class ImageLoadingDialog(context: Context, private val text: String = "") :
    DialogBase(context, R.style.dialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setWindowAnimations(R.style.windowAnimations)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window?.setGravity(Gravity.CENTER_HORIZONTAL)

        // 100 dp converted to pixels, used as both the width and the height of the square bounds
        // given to the loaded drawable.
        val width = DisplayUtils.dpToPx(100f)

        container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // An empty caption picks the plain card layout; any other text picks the rounded card
            // and puts the text in its title. Both layouts inflate into this FrameLayout and
            // supply the icon view.
            if (text.isEmpty()) {
                val block = SimpleCardLayoutBase.inflate(LayoutInflater.from(context), this, true)
                iconView = block.icon
            } else {
                val binding = RoundedCardLayoutBase.inflate(LayoutInflater.from(context), this, true)
                binding.title.text = this@ImageLoadingDialog.text
                iconView = binding.icon
            }
        }
        val imagePipeline = ImageLoader.getInstance()

        val imageRequest = ImageRequest2.create(7).setResource(R.drawable.img_dk_share_gold_vip)
        imagePipeline.load(
            imageRequest.setListener(object : ImageRequestListener(context) {
                override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                    // Only an animated drawable is shown; any other result leaves the icon empty.
                    // Keeping it in animation is what lets onStop and show stop and restart it
                    // later.
                    if (drawable is AnimatedDrawable) {
                        animation = drawable
                        drawable.start()
                        // FIT_CENTER scales the image to fit inside the square bounds without
                        // cropping.
                        val scaleType = ScaleTypeDrawable(drawable, ScalingUtils.ScaleType.FIT_CENTER).apply {
                            setBounds(0, 0, width, width)
                        }
                        iconView?.setImageDrawable(scaleType)
                    }
                }
            }),
        )
        // container was assigned earlier in this method, so the non-null assertion holds here.
        setContentView(container!!)
        setCloseButtonVisible(false)
    }

    override fun onStop() {
        super.onStop()
        container?.visibility = View.GONE
        animation?.stop()
    }

    override fun show() {
        super.show()
        container?.visibility = View.VISIBLE
        val anim = animation
        // Before the load succeeds, animation is still null, so showing early starts nothing. The
        // check also avoids restarting an animation that is already running.
        if (anim != null && !anim.isRunning) {
            animation?.start()
        }
    }

    /**
     * Stays null until a successful load of an animated drawable.
     */
    private var animation: Animatable? = null
    private var iconView: ImageView? = null
    private var container: FrameLayout? = null
}
