/*
 * Extends ToolbarDelegate to build a fragment's content view, and sets status bar icon colour on
 * the host activity's window.
 */
package app.systembar

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.common.framework2.base.CommonFragment

/**
 * Applies toolbar and status bar styles to a fragment's view.
 */
class FragmentStatusBarStyler<T, B>(private val activity: FragmentActivity?) : ToolbarDelegate<T, B>()
        where T : CommonFragment, T : ToolbarActionListener, B : ToolbarBuilder<T> {

    override fun createInflater(view: View?): LayoutInflater {
        // The view and its context must be non-null, or the !! check throws.
        return LayoutInflater.from(view?.context!!)
    }


    fun setLightStatusBar(light: Boolean) {
        activity?.window?.setLightStatusBar(light)
    }

    /**
     * A null view is returned unchanged. Otherwise the toolbar and status bar holder go on the
     * original view, and the wrapped view is what is returned.
     */
    fun applyStyle(builder: B, view: View?): View? {
        return if (view != null) {

            initToolbar(builder, view)
            val contentView = wrapWithToolbarLayout(view)

            if (builder.isStatusBarHolderEnabled) {
                attachStatusBarHolder(builder, view)
            }

            applyBuilder(builder)
            contentView
        } else {
            view
        }
    }
}
