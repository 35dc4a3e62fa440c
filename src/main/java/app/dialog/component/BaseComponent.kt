/*
 * Builds a component's view and layout parameters on demand through the abstract createView and
 * createLayoutParams hooks, and overlays any non-null Margin values on the new parameters. The
 * dialog passed to attachDialog is kept so subclasses can reach it through getDialog.
 */
package app.dialog.component

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.dialog.ComponentDialog

abstract class BaseComponent<T : ViewGroup.MarginLayoutParams, V : View>(private val context: FragmentActivity?,private val margin: Margin?) :
    DialogComponent<T, V> {

    private var dialog: ComponentDialog? = null

    /**
     * Calls createView on every read, so each access returns whatever the subclass builds at that
     * moment.
     */
    final override val view: V
        get() = createView()

    final override val layoutParams: T
        get() {
            val layoutParams = createLayoutParams()
            // Only non-null fields overwrite the parameters: Margin(marginTop = 8) sets topMargin
            // to 8 and leaves the other three sides as createLayoutParams built them.
            margin?.let {
                it.marginStart?.let { layoutParams.marginStart = it }
                it.marginTop?.let { layoutParams.topMargin = it }
                it.marginEnd?.let { layoutParams.marginEnd = it }
                it.marginBottom?.let { layoutParams.bottomMargin = it }
            }
            return layoutParams
        }

    override fun attachDialog(dialog: ComponentDialog) {
        this.dialog = dialog
        lifecycle
    }


    override fun setLifecycle(lifecycle: ComponentLifecycle<T, V>?) {

    }

    override val lifecycle: ComponentLifecycle<T, V>?
        get() = null

    override fun refresh() {
        lifecycle
    }

    protected abstract fun createView(): V

    abstract fun createLayoutParams(): T

    fun getDialog() = dialog
}
