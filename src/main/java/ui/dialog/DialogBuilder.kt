/*
 * Chains dialog setup on one DefaultComponentHost. addText, addButton and addTitle append stacked
 * items through addArrangeComponent, while addComponent places overlay components through
 * addCoverComponent. show then adjusts the DialogConfig by gravity and adds a rounded background
 * when the caller added neither a RoundedBackgroundItem nor a SpacerItem. It launches through one
 * of two host paths and wires the dismiss callback. Components must be added before show, since
 * show reads what the host holds at that moment.
 */
package ui.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.util4.DisplayUtils
import app.util4.dpToPxInt
import com.netease.cloudmusic.dialog.ComponentDialog
import app.dialog.component.BaseComponent
import app.dialog.component.ComponentHost
import app.dialog.component.ComponentLifecycle
import app.dialog.component.DefaultComponentHost
import app.dialog.component.DialogConfig
import res.ColorRes2

class DialogBuilder(private val context: FragmentActivity) {

    private val builder: ComponentHost = DefaultComponentHost(context)

    fun <V : View> addComponent(
        component: BaseComponent<ConstraintLayout.LayoutParams, V>,
        lifecycle: ComponentLifecycle<ConstraintLayout.LayoutParams, V>? = null,
    ): DialogBuilder {
        builder.addCoverComponent(component, lifecycle)
        return this
    }

    fun show(
        relaunch: Boolean,
        componentConfig: DialogConfig = DialogConfig(),
        launch2: Boolean = false,
        dismissCallback: ((ComponentDialog) -> Unit)? = null
    ): ComponentDialog? {
        // a background is added only when none was supplied
        val root = builder.hasComponent(RoundedBackgroundItem::class.java)
                || builder.hasComponent(SpacerItem::class.java)

        // TOP becomes top-centered at screen width minus 40dp (a 1080px screen at density 3 gives
        // 960px) and full height. BOTTOM takes full width and height. Both add backgrounds with
        // square bottom corners. Any other gravity keeps its width, gets a height of screen width
        // minus 60dp, and ignores taps outside the dialog.
        when (componentConfig.gravity) {
            Gravity.TOP -> {
                componentConfig.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                componentConfig.width = DisplayUtils.getScreenWidthFor(context) - dpToPxInt(40)
                componentConfig.height = ViewGroup.LayoutParams.MATCH_PARENT

                // The config object is changed in place, so a DialogConfig passed in by the caller
                // still carries these sizes after show returns.
                if (!root) {
                    addComponent(
                        RoundedBackgroundItem(
                            context,
                            bottomLeft = 0f,
                            bottomRight = 0f,
                        )
                    )
                }
            }

            Gravity.BOTTOM -> {
                componentConfig.height = ViewGroup.LayoutParams.MATCH_PARENT
                componentConfig.width = ViewGroup.LayoutParams.MATCH_PARENT

                if (!root) {
                    addComponent(
                        RoundedBackgroundItem(
                            context,
                            bottomLeft = 0f,
                            bottomRight = 0f
                        )
                    )
                }
            }

            else -> {
                componentConfig.height = DisplayUtils.getScreenWidthFor(context) - dpToPxInt(15 * 4)
                componentConfig.canceledOnTouchOutside = false

                if (root.not()) {
                    addComponent(RoundedBackgroundItem(context))
                }
            }
        }

        // launch2 selects launch over launchLegacy. Either may return null, and then no dismiss
        // listener is set and show returns null.
        val s = if (launch2) {
            builder.launch(relaunch, componentConfig)
        } else {
            builder.launchLegacy(relaunch, componentConfig)
        }
        // The callback receives the same dialog instance that show returns.
        s?.setDismissListener {
            dismissCallback?.invoke(s)
        }
        return s
    }

    fun addText(
        content: CharSequence,
        @ColorRes
        textColor: Int = ColorRes2.actionText,
        marginTop: Int = 0,
        needLine: Boolean = true,
        click: ((ComponentDialog, View) -> Unit)? = null,
    ): DialogBuilder {
        // Text rows are always bold; only color, top margin, divider and click handler vary per
        // call.
        builder.addArrangeComponent(
            ActionItem(context, marginTop, content, textColor, true, needLine, click)
        )
        return this
    }

    /**
     * A filled button placed 24dp below the previous item by default; onClick gets the dialog,
     * which may be null, and the tapped view.
     */
    fun addButton(
        content: CharSequence,
        marginTop: Int = dpToPxInt(24),
        minHeight: Int = dpToPxInt(44),
        onClick: ((ComponentDialog?, View) -> Unit)? = null,
    ): DialogBuilder {
        builder.addArrangeComponent(ButtonItem(context, marginTop, content, minHeight, onClick))
        return this
    }

    fun addTitle(
        content: CharSequence,
        marginTop: Int = dpToPxInt(60),
        bold: Boolean = true
    ): DialogBuilder {
        // Titles keep TextItem's default text size and color; only margin and weight are passed.
        builder.addArrangeComponent(
            TextItem(context, marginTop, content,
                bold = bold
            )
        )
        return this
    }
}
