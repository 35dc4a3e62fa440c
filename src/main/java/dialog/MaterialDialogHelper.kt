/*
 * Builds MaterialDialog instances with the app's colours applied. show gets a themed builder from
 * buildDialog and lets fillBuilder set the title, content and buttons. It then attaches the
 * callback and returns the built dialog without showing it. The accent colour tints the widgets
 * and all three action buttons. The light theme takes its other colours from app resources, and
 * the dark theme uses fixed values.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.view.InflateException
import app.util4.ThemeColors
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import res.ColorRes2

object MaterialDialogHelper {

    private fun buildDialog(
        context: Context,
        autoDismiss: Boolean,
        theme: Theme
    ): MaterialDialog.Builder {
        val builder: MaterialDialog.Builder
        builder = MaterialDialog.Builder(context)
        builder.theme(theme)
        val theme_accent_color = getAppColor(ColorRes2.accent)
        builder.widgetColor(theme_accent_color)
        // Only Theme.DARK gets white title and content text. Any other theme value takes the light
        // branch with the resource colours.
        if (theme == Theme.DARK) {
            builder.titleColor(Color.WHITE)
            builder.contentColor(Color.WHITE)
            builder.itemColor(-838860801)
            builder.backgroundColor(-14868961)
        } else {
            builder.titleColor(ThemeColors.colorPrimary)
            builder.contentColor(getAppColor(ColorRes2.dialogSecondary))
            builder.itemColor(getAppColor(ColorRes2.dialogSecondary))
            builder.backgroundColor(getAppColor(ColorRes2.dialogBackground))
        }
        builder.positiveColor(theme_accent_color)
        builder.negativeColor(theme_accent_color)
        builder.neutralColor(theme_accent_color)
        // show always passes true here, so button presses dismiss the dialog.
        builder.autoDismiss(autoDismiss)
        return builder
    }

    /**
     * Each argument may be a CharSequence, used as literal text, or an Int string resource. Null,
     * an Int of 0, or any other type leaves that part unset. For example, title 0 adds no title,
     * while title "Hi" sets it.
     */
    private fun fillBuilder(
        title: Any?,
        content: Any?,
        positiveBtn: Any?,
        negaBtn: Any?,
        neutralBtn: Any?,
        builder: MaterialDialog.Builder
    ): MaterialDialog.Builder {
        if (title != null) {
            if (title is CharSequence) {
                builder.title(title as CharSequence)
            }
            if (title is Int && title != 0) {
                builder.title(title as Int)
            }
        }
        if (content != null) {
            if (content is CharSequence) {
                builder.content(content as CharSequence)
            }
            if (content is Int && content != 0) {
                builder.content(content as Int)
            }
        }
        if (positiveBtn != null) {
            if (positiveBtn is CharSequence) {
                builder.positiveText(positiveBtn as CharSequence)
            }
            if (positiveBtn is Int && positiveBtn != 0) {
                builder.positiveText(positiveBtn as Int)
            }
        }
        if (negaBtn != null) {
            if (negaBtn is CharSequence) {
                builder.negativeText(negaBtn as CharSequence)
            }
            if (negaBtn is Int && negaBtn != 0) {
                builder.negativeText(negaBtn as Int)
            }
        }
        if (neutralBtn != null) {
            if (neutralBtn is CharSequence) {
                builder.neutralText(neutralBtn as CharSequence)
            }
            if (neutralBtn is Int && neutralBtn != 0) {
                builder.neutralText(neutralBtn as Int)
            }
        }
        return builder
    }

    fun show(
        context: Context,
        title: Any?,
        content: Any?,
        posiBtn: Any?,
        negaBtn: Any?,
        theme: Theme = Theme.LIGHT,
        callback: MaterialDialog.ButtonCallback
    ): MaterialDialog? {
        val materialDialog: MaterialDialog
        // Only an InflateException raised while building is caught. It is logged and show returns
        // null, while other exceptions reach the caller.
        try {
            // No neutral button is passed, so the dialog gets at most a positive and a negative
            // button.
            materialDialog =
                fillBuilder(title, content, posiBtn, negaBtn, null, buildDialog(context, true, theme))
                    .callback(callback).build()
            return materialDialog
        } catch (e: InflateException) {
            e.printStackTrace()
        }

        return null
    }
}
