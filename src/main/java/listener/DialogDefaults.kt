/*
 * Creates MaterialDialog builders pre-styled with the theme's primary color for the widget and all
 * three buttons, themed title, content and background colors, and a width set as a fraction of the
 * screen.
 */
package listener

import android.content.Context
import app.util4.DisplayUtils
import com.afollestad.materialdialogs.MaterialDialog
import theme.ThemeAttrs

class DialogDefaults {
    companion object {
        /**
         * Defaults autoDismiss to true, so pressing a button closes the dialog.
         */
        @JvmStatic
        fun getBasicBuilder(context: Context): MaterialDialog.Builder = getBasicBuilder(context, true)

        @JvmStatic
        fun getBasicBuilder(context: Context, autoDismiss: Boolean): MaterialDialog.Builder {
            return MaterialDialog.Builder(context).apply {
                val ac = ThemeAttrs.resolveColor(context, android.R.attr.colorPrimary)
                widgetColor(ac)
                titleColor(context.resources.getColor(ThemeRes.firstResId))
                contentColor(context.resources.getColor(ThemeRes.secondResId))
                backgroundColor(context.resources.getColor(ThemeRes.thirdResId))
                positiveColor(ac)
                negativeColor(ac)
                neutralColor(ac)
                autoDismiss(autoDismiss)
                // Landscape dialogs take half the screen width; portrait ones take 77 percent.
                screenWidthRatio(if (DisplayUtils.isLandscape2(context)) 0.5f else 0.77f)
            }
        }
    }
}
