/*
 * Holds the toolbar and optional status bar holder shared by concrete delegates, and configures
 * them from a ToolbarBuilder. The expected sequence starts with initToolbar, which finds the
 * toolbar in the given view or inflates it through the subclass's createInflater. Next,
 * wrapWithToolbarLayout places it above the content, and attachStatusBarHolder inserts the holder
 * before it once it has a parent. Finally, applyBuilder sets colours, backgrounds and menu
 * styling. Toolbar clicks and navigation-icon long clicks reach builder.host through the companion
 * helpers, and both properties are set only inside this class.
 */
package app.systembar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.DrawableTintUtils
import app.util4.ReflectUtils
import app.util4.StatusBarUtil
import com.netease.cloudmusic.ui.StatusBarHolderView

abstract class ToolbarDelegate<T : ToolbarActionListener, B : ToolbarBuilder<T>> {


    /**
     * Null until initToolbar has run.
     */
    var toolbar: Toolbar? = null
        private set

    /**
     * Null until attachStatusBarHolder runs; after that it is the view found by
     * builder.statusBarId or a new StatusBarHolderView given that id.
     */
    var statusBarHolder: StatusBarHolderView? = null
        private set


    companion object {
        private fun handleToolbarClick(
            builder: ToolbarBuilder<*>,
            delegate: ToolbarDelegate<*, *>,
            view: View
        ) {
            // The host always gets the toolbar rather than the clicked view; the only caller is
            // the toolbar's own click listener, so both are the same view.
            builder.host.onToolbarClick(delegate.toolbar!!)
        }

        /**
         * Returning true marks the long click as consumed.
         */
        private fun handleIconLongClick(builder: ToolbarBuilder<*>, view: View): Boolean {
            builder.host.onIconLongClick(view)
            return true
        }
    }


    /**
     * Tints menu icons with navigationIconColor, then styles text views under the reflectively
     * read menu view. When there are none yet, a hierarchy listener styles ActionMenuItemView
     * children as they are added. Those children also get builder.textColorList, which overrides
     * the titleColor just set.
     */
    private fun applyMenuStyles(builder: B) {
        val menu = toolbar?.menu
        if (menu != null) {
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                if (menuItem.icon != null && builder.navigationIconColor != 0) {
                    DrawableTintUtils.tintDrawable(menuItem.icon, builder.navigationIconColor)
                }
            }
        }
        // The menu view is a private field of Toolbar, so it is read reflectively
        val menuView = ReflectUtils.getFieldValue(Toolbar::class.java, toolbar, "mMenuView")
        if (menuView !is ViewGroup) {
            return
        }
        val views = arrayListOf<TextView>()
        collectTextViews(menuView, views)
        if (views.size > 0) {
            for (view in views) {
                styleMenuText(view, builder)
            }
        } else {
            menuView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) {
                    if (child is ActionMenuItemView) {
                        styleMenuText(child, builder)
                        applyMenuTextColor(child, builder)
                    } else if (child is ImageView) {
                        child.setColorFilter(builder.titleColor)
                    }
                }

                override fun onChildViewRemoved(parent: View, child: View) {}
            })
        }

    }

    /**
     * A colour of 0 counts as unset; the size is 15 sp.
     */
    private fun styleMenuText(textView: TextView, builder: B) {
        if (builder.titleColor != 0) {
            textView.setTextColor(builder.titleColor)
        }
        textView.textSize = 15f
    }

    private fun applyMenuTextColor(textView: TextView, builder: B) {
        if (builder.textColorList != null) {
            textView.setTextColor(builder.textColorList!!)
        }
    }

    /**
     * Recursive depth-first collection of TextViews in child order.
     */
    private fun collectTextViews(viewGroup: ViewGroup, textViews: ArrayList<TextView>) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is TextView) {
                textViews.add(child)
            } else if (child is ViewGroup) {
                collectTextViews(child, textViews)
            }
        }
    }


    /**
     * If the toolbar already has a parent because it was found inside view, the view is returned
     * unchanged. A vertical LinearLayout gets the toolbar as its first child. Anything else,
     * including a horizontal LinearLayout, is nested under a new vertical LinearLayout with the
     * toolbar on top.
     */
    protected fun wrapWithToolbarLayout(view: View?): View? {
        if (toolbar?.parent != null) {
            return view
        }
        if (view is LinearLayout) {
            if (view.orientation == LinearLayout.VERTICAL) {
                view.addView(toolbar, 0)
                return view
            }
        }

        return LinearLayout(view?.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            // The toolbar keeps the default vertical LinearLayout params (full width, wrapping
            // height), and the content's MATCH_PARENT height fills the space below it.
            addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }


    /**
     * Supplies the inflater that initToolbar uses when builder.toolbarId is not found in the view.
     */
    protected abstract fun createInflater(view: View?): LayoutInflater


    /**
     * Colour fields of 0 are skipped, but both backgrounds are assigned as given, so a null
     * toolbarBackground or statusBarBackground clears the current one.
     */
    open fun applyBuilder(builder: B) {
        toolbar?.apply {
            if (builder.navigationIconColor != 0) {
                navigationIcon?.let {
                    DrawableTintUtils.tintDrawable(
                        it.mutate(),
                        builder.navigationIconColor
                    )
                }
            }
            if (builder.titleColor != 0) {
                setTitleTextColor(builder.titleColor)
            }
            if (builder.subtitleColor != 0) {
                setSubtitleTextColor(builder.subtitleColor)
            }

            background = builder.toolbarBackground
        }
        statusBarHolder?.setBackgroundDrawable(builder.statusBarBackground)
        applyMenuStyles(builder)
    }

    /**
     * Finds the holder in view by builder.statusBarId or creates one with that id; a holder that
     * already has a parent is left where it is. Otherwise the toolbar must already have a
     * ViewGroup parent, and the holder is inserted there at the toolbar's index.
     */
    protected fun attachStatusBarHolder(builder: B, view: View?) {
        val statusBarId = builder.statusBarId
        statusBarHolder = view?.findViewById(statusBarId)
        if (statusBarHolder == null) {
            statusBarHolder = StatusBarHolderView(view?.context).also {
                it.id = statusBarId
            }
        }
        if (statusBarHolder?.parent != null) {
            return
        }
        toolbar?.apply toolbarScope@{
            val parent = parent as ViewGroup

            // The status bar holder is inserted at the toolbar's position, or first if not found
            var toolbarIndex = 0
            parent.apply {
                val size = this.childCount
                for (i in 0..size) {
                    if (getChildAt(i) == toolbar) {
                        toolbarIndex = i
                        break
                    }
                }
            }

            // When the holder has no params of its own, addView gives it the parent's default
            // params, which the casts below rely on.
            parent.addView(statusBarHolder, toolbarIndex)

            // Other parents, such as a vertical LinearLayout built by wrapWithToolbarLayout, need
            // nothing more, because child order alone stacks the holder above the toolbar.
            when (parent) {
                is RelativeLayout -> {
                    // layoutParams here is the toolbar's, since this block runs in the toolbar's
                    // scope.
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.BELOW, statusBarId)
                }
                is ConstraintLayout -> {
                    (statusBarHolder!!.layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToBottom = statusBarId
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                }
                is FrameLayout -> {
                    (statusBarHolder!!.layoutParams as FrameLayout.LayoutParams).apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    (layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = StatusBarUtil.getStatusBarHeight(context)
                        viewTreeObserver.addOnGlobalLayoutListener(
                            ToolbarLayoutListener(
                                this@toolbarScope,
                                this
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * One-shot listener: on the first global layout with a live observer, it replaces the
     * toolbar's top margin with its status bar inset, requests a new layout so the margin takes
     * effect, and unregisters itself.
     */
    class ToolbarLayoutListener(
        private val toolbar: Toolbar,
        private val params: FrameLayout.LayoutParams
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A dead observer throws on removal, so in that case the listener does nothing.
            if (toolbar.viewTreeObserver.isAlive) {
                params.topMargin = StatusBarUtil.getStatusBarInset(toolbar)
                toolbar.requestLayout()
                toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Looks up builder.toolbarId inside view first and inflates builder.toolbarLayoutId only when
     * it is absent; the inflated toolbar has no parent, so wrapWithToolbarLayout will place it.
     */
    protected open fun initToolbar(
        builder: B,
        view: View?
    ) {
        toolbar = view?.findViewById(builder.toolbarId)
        if (toolbar == null) {
            // With a null root the layout's root params are not kept; the toolbar later takes its
            // container's default params.
            toolbar = createInflater(view).inflate(builder.toolbarLayoutId, null) as Toolbar
        }
        toolbar?.setOnClickListener {
            handleToolbarClick(builder, this, it)
        }
        if (builder.isNavigationIconVisible) {
            // navigationIconRes is used unless isAlternateNavigationIcon selects
            // alternateNavigationIconRes.
            toolbar?.setNavigationIcon(if (builder.isAlternateNavigationIcon) builder.alternateNavigationIconRes else builder.navigationIconRes)
            // The navigation button is a private field of Toolbar, so it is read reflectively
            (ReflectUtils.getFieldValue(
                Toolbar::class.java,
                toolbar,
                "mNavButtonView"
            ) as View?)
                ?.apply {
                    setOnLongClickListener {
                        handleIconLongClick(builder, it)
                    }
                }
        }


    }

}
