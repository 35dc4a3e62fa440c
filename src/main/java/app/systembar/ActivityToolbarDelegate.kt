/*
 * Builds an activity's window from an ActivityToolbarBuilder. The secondary constructor calls
 * setUp at once, which either installs the toolbar and sets the wrapped view as content, or sets
 * the bare view. The toolbar path runs the inherited ToolbarDelegate steps: initToolbar,
 * wrapWithToolbarLayout, attachStatusBarHolder and applyBuilder. Window-wide settings from the
 * WindowUtilsKt extensions come last, and their order matters because setTranslucentStatusBar
 * overwrites the system UI flags and the status bar colour. Afterwards, showToolbar and
 * hideToolbar switch the action bar, translucency and status bar holder together.
 */
package app.systembar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import app.util4.ReflectUtils
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2
import app.util4.DrawableTintUtils

class ActivityToolbarDelegate<T,B> (val activity: T) : ToolbarDelegate<T,B>()
        where T : BiPageActivity, T : ToolbarActionListener,B:ActivityToolbarBuilder<T> {

    /**
     * Set by the first wrapContentWithFitSystemWindow call, so later calls do not nest the content
     * in a second wrapper.
     */
    private var fitApplied = false


    /**
     * Takes the activity from builder.host and configures it immediately, so the activity has its
     * content and bars as soon as the delegate exists.
     */
    constructor(builder: B, view: View?) : this(builder.host) {
        setUp(builder, view)
    }

    /**
     * Depth-first walk that adds every TextView under viewGroup to textViews, descending only into
     * children that are view groups.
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
     * A colour of 0 counts as unset and leaves the text colour alone; the size 15 is in sp, the
     * unit TextView.setTextSize(float) uses.
     */
    private fun styleMenuText2(textView: TextView, builder: B) {
        if (builder.titleColor != 0) {
            textView.setTextColor(builder.titleColor)
        }
        textView.textSize = 15f
    }

    /**
     * Tints each menu icon with navigationIconColor and styles the menu view's text views; if it
     * has none yet, a hierarchy listener styles item views as they are added.
     */
    private fun applyMenuItemStyles(builder: B) {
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
                styleMenuText2(view, builder)
            }
        } else {
            // This replaces any hierarchy listener applyMenuStyles set during applyBuilder, since
            // a ViewGroup holds only one.
            menuView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) {
                    if (child is ActionMenuItemView) {
                        styleMenuText2(child, builder)
                    } else if (child is ImageView) {
                        // Image children are tinted with titleColor, not navigationIconColor.
                        child.setColorFilter(builder.titleColor)
                    }
                }

                override fun onChildViewRemoved(parent: View, child: View) {}
            })
        }
    }

    fun setLightStatusBar(b: Boolean) {
        activity.window.setLightStatusBar(b)
    }

    /**
     * Reverses hideToolbar: shows the action bar, makes the status bar translucent again and shows
     * the status bar holder if one was attached.
     */
    fun showToolbar() {
        activity.supportActionBar?.show()
        setTranslucentStatusBar(true)
        statusBarHolder?.visibility = View.VISIBLE
    }

    fun setTranslucentStatusBar(b: Boolean) {
        activity.window.setTranslucentStatusBar(b)
    }

    /**
     * The activity's inflater is returned whatever view is passed; the argument is not used.
     */
    override fun createInflater(view: View?): LayoutInflater {
        return activity.layoutInflater
    }

    /**
     * applyBuilder already styles the menu through applyMenuStyles; this then runs this class's
     * own menu pass, whose listener sets only titleColor and text size.
     */
    open fun applyToolbarConfig(builder: B) {
        super.applyBuilder(builder)
        applyMenuItemStyles(builder)
    }

    fun setUp(builder: B, view: View?) {

        // The window features must be requested before any content is set.
        if (builder.isFullScreen) {
            activity.window.setupFullScreenWindow()
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Order matters: setupSupportActionBar creates the toolbar that wrapWithToolbarLayout
        // needs, the fit-system-window wrapper needs the content frame filled, and
        // attachStatusBarHolder needs the toolbar to have a parent.
        if (builder.isToolbarEnabled) {
            setupSupportActionBar(builder, view)
            activity.setContentView(wrapWithToolbarLayout(view), params)
            setTranslucentStatusBar(true)
            if (builder.isFitSystemWindow) {
                wrapContentWithFitSystemWindow()
            }

            if (builder.isStatusBarHolderEnabled) {
                attachStatusBarHolder(builder, view)
            }

            // Runs after the holder is attached so that its statusBarBackground is applied too.
            applyToolbarConfig(builder)


            activity.title = builder.title
            toolbar?.title = builder.title


        } else {
            activity.setContentView(view, params)
            if (builder.isStatusBarTransparent) {
                setTranslucentStatusBar(true)
            }

        }

        // Must follow setTranslucentStatusBar, which assigns the system UI flags outright and
        // would clear the light-status-bar flag.
        if (builder.isLightStatusBar) {
            setLightStatusBar(true)
        }

        // Also after translucency, which forces the colour to transparent; a value of 0 keeps that
        // transparent colour.
        if (builder.statusBarColor != 0) {
            activity.window.statusBarColor = builder.statusBarColor
        }
        if (builder.windowBackground != null) {
            activity.window.setBackgroundDrawable(builder.windowBackground)
        }
    }

    /**
     * Moves the content frame's first child, the view set by setContentView, into a
     * FitSystemWindowHackFrameLayout2 and puts that wrapper in its place, both matching the
     * parent; setContentView must already have run.
     */
    fun wrapContentWithFitSystemWindow() {
        if (fitApplied) {
            return
        }

        fitApplied = true
        val viewGroup = activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val child = viewGroup.getChildAt(0)
        viewGroup.removeView(child)
        val hackFrameLayout = FitSystemWindowHackFrameLayout2(activity)
        hackFrameLayout.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        viewGroup.addView(hackFrameLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }


    /**
     * Hides the action bar, clears the translucency flags and collapses the status bar holder with
     * GONE.
     */
    fun hideToolbar() {
        activity.supportActionBar?.hide()
        setTranslucentStatusBar(false)
        statusBarHolder?.visibility = View.GONE
    }

    /**
     * The toolbar must be found or inflated before it can become the support action bar; the up
     * affordance is enabled only when the builder shows a navigation icon.
     */
    protected open fun setupSupportActionBar(
        builder: B,
        view: View?
    ) {
        initToolbar(builder, view)
        activity.setSupportActionBar(toolbar)
        if (builder.isNavigationIconVisible) {
            activity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
        }
    }

}
