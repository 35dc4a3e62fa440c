/*
 * Base view holder for message-detail rows. It keeps the bound message and offers overridable
 * background, icon and text colors that subclasses apply to their views. It also shows a
 * long-press menu with copy and delete actions. The activity-scoped view models and the message
 * event source all come from the root view's context, which must be a FragmentActivity. A long
 * press builds a guide overlay over the pressed view and wires its buttons to post the item to
 * event channels, but the overlay itself only appears 200 ms later.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ServiceLocator
import app.adapter2.ItemClickListener
import app.message.detail.MessageEventSource
import app.message.effect.MessageListViewModel
import app.util4.DrawableTintUtils
import app.util4.dpToPxFloatInt
import res.ColorRes2
import res.DrawableRes2
import res.LayoutIds as LayoutIdConstants
import res.ViewIds
import chat.input.ChatInputViewModel
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.eventcenter.IEventCenter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import guide.GuideOverlay
import guide.GuidePlan
import guide.MarcoPolo

abstract class MsgDetailBaseHolder<T : SingleMessage>(binding: ViewDataBinding) :
    TypeBindingViewHolder<T, ViewDataBinding>(binding) {

    protected var msg: T? = null

    /**
     * Scoped to the hosting activity, so every holder in the same activity shares one instance;
     * the cast fails if the context is not a FragmentActivity.
     */
    protected var vm: MessageListViewModel =
        ViewModelProvider(binding.root.context as FragmentActivity)[MessageListViewModel::class.java]

    /**
     * Created on the first long press rather than at bind time, and needs an Activity context.
     */
    private val marcoPolo: MarcoPolo by lazy {
        MarcoPolo(binding.root.context as Activity)
    }

    private val event: MessageEventSource by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(MessageEventSource::class.java)
    }

    private var input: ChatInputViewModel = ViewModelProvider(binding.root.context as FragmentActivity)[ChatInputViewModel::class.java]


    // Falls back to the given position while the holder has no adapter position
    protected fun getSafePosition(position: Int): Int {
        return if (adapterPosition >= 0) adapterPosition else position
    }

    /**
     * Builds an arrow 16dp wide and half as tall, since 3 / 6f is 0.5; at density 2 that is 32 by
     * 16 px. It returns null when the drawable cannot be loaded.
     */
    private fun generateGuideArrow(context: Context): View? {
        val arrowView = ImageView(context)
        val arrowDrawable = ContextCompat.getDrawable(context, DrawableRes2.guideArrow)
        if (arrowDrawable == null) return null
        // Mutating the wrapped drawable keeps this tint from spreading to other users of the same
        // drawable resource.
        val wrappedDr = DrawableCompat.wrap(arrowDrawable).mutate()
        val color = ContextCompat.getColor(context, ColorRes2.tintColor)
        DrawableCompat.setTint(wrappedDr, color)
        arrowView.setImageDrawable(wrappedDr)
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY)
        val arrowWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.resources.displayMetrics
        )
        arrowView.setLayoutParams(
            ViewGroup.LayoutParams(
                arrowWidth.toInt(),
                (arrowWidth * (3 / 6f)).toInt()
            )
        )
        return arrowView
    }

    /**
     * Subclasses override this, together with getIconColor and getTextColor, to restyle a row; the
     * helpers below read these values on every call.
     */
    open fun getBackground(): Int {
        return DrawableRes2.defaultBackground
    }

    fun configBackground(view: View) {
        view.setBackgroundResource(getBackground())
    }

    /**
     * Loads the resource and tints it with the current icon color before returning it.
     */
    fun configDrawable(resId: Int): Drawable? {
        val dr: Drawable? = ContextCompat.getDrawable(context, resId)
        DrawableTintUtils.tintDrawable(
            dr,
            context.resources.getColor(getIconColor())
        )
        return dr
    }

    open fun getIconColor(): Int {
        return ColorRes2.defaultColor
    }

    open fun getTextColor(): Int {
        return ColorRes2.defaultColor
    }

    open fun contentLayoutId(): Int {
        return 0
    }

    /**
     * Applies both the overridable background and the overridable text color to the same view.
     */
    fun configTextView(textView: TextView) {
        configBackground(textView)
        configTextViewColor(textView)
    }

    fun configTextViewColor(textView: TextView) {
        textView.setTextColor(textView.context.resources.getColor(getTextColor()))
    }

    fun onLongClick(view: View, item: T) {
        // Items whose needOperate is false get no menu at all.
        if (!item.needOperate()) return
        val overlay = GuideOverlay.Builder() // 锚点按钮
            .anchor(view)
            .arrow(generateGuideArrow(view.context)) // 箭头的样式
            .attach(view.context as Activity, LayoutIdConstants.anchorView) // 展示的位置
            .margin(0f, 0f, 0f, 5.dpToPxFloatInt())
            .build()
        val guidePlan = GuidePlan()
        guidePlan.overlay = overlay
        guidePlan.index = 0
        // Show the operation guide after a short delay
        this.itemView.postDelayed({
            marcoPolo.show(guidePlan)
        }, 200)

        // These visibility and click setups run right away, before the delayed show posted above
        // takes effect.
        val copyStub = overlay.guideView.findViewById<TextView>(ViewIds.copyView)!!
        copyStub.visibility = if (item.canCopy()) View.VISIBLE else View.GONE
        copyStub.setOnClickListener {
            // Each action closes the guide before posting the item, so the menu is gone when
            // listeners react.
            guidePlan.dismiss()
            event.copy().post(item)
        }
        val deleteStub = overlay.guideView.findViewById<TextView>(ViewIds.deleteView)!!
        deleteStub.visibility = if (item.canDelete()) View.VISIBLE else View.GONE
        deleteStub.setOnClickListener {
            guidePlan.dismiss()
            // Delete goes out through the update observer rather than a dedicated delete channel.
            event.getUpdateObserver().post(item)
        }
        val divider = overlay.guideView.findViewById<View>(ViewIds.operationDivider)!!
        // The divider only separates two visible buttons, so an item that allows copy but not
        // delete shows copy alone with no divider.
        divider.visibility = if (item.canDelete() && item.canCopy()) View.VISIBLE else View.GONE
        // Posted immediately, so listeners hear about the menu before the overlay is actually on
        // screen.
        event.getVisibleObserver().post(true)
    }

    override fun render(item: T, position: Int, clickListener: ItemClickListener<T>?) {
        super.render(item, position, clickListener)
        // Stored after the base render so other methods of the holder can reach the currently
        // bound item.
        msg = item
    }
}
