package listener

import android.content.Context
import app.util4.DisplayUtils
import com.afollestad.materialdialogs.MaterialDialog
import theme.ThemeAttrs

class DialogDefaults {
    companion object {
        @JvmStatic
        fun getBasicBuilder(context: Context): MaterialDialog.Builder = getBasicBuilder(context, true)

        @JvmStatic
        fun getBasicBuilder(context: Context, autoDismiss: Boolean): MaterialDialog.Builder {
            return MaterialDialog.Builder(context).apply {
                // The one theme-resolved primary color is passed to four of the builder calls
                // below, so those parts follow the current theme.
                val ac = ThemeAttrs.resolveColor(context, android.R.attr.colorPrimary)
                L(ac)
                J(context.resources.getColor(ThemeRes.dialogTitleColor))
                l(context.resources.getColor(ThemeRes.dialogContentColor))
                d(context.resources.getColor(ThemeRes.dialogBackgroundColor))
                A(ac)
                s(ac)
                w(ac)
                c(autoDismiss)
                // Orientation is read once, when the builder is created.
                E(if (DisplayUtils.isLandscape2(context)) 0.5f else 0.77f)
            }
        }
    }
}
