/*
 * Builds toast views for ToastUtils by inflating one of two text-only layouts with the application
 * context and setting their title.
 */
package app.toast

import android.view.LayoutInflater
import android.view.View
import app.AppContext
import app.binding4.SingleTextBinding
import app.binding4.TextOnlyBinding2
import app.util4.ToastUtils

class DefaultToastViewFactory : ToastUtils.ToastViewFactory {
    /**
     * Each call inflates a new view, and a null message shows as empty text.
     */
    override fun makeToastView(toastStr: CharSequence?): View {
        return SingleTextBinding
            .inflate(LayoutInflater.from(AppContext.getInstance()))
            .apply { title.text = toastStr ?: "" }
            .root
    }

    override fun inflateCompactToast(toastStr: CharSequence?): View {
        return TextOnlyBinding2
            .inflate(LayoutInflater.from(AppContext.getInstance()))
            .apply { title.text = toastStr ?: "" }
            .root
    }
}
