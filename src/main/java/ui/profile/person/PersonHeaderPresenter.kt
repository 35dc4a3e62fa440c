/*
 * Drives the person page's top toolbar. On info it records the status bar height, builds a fully
 * transparent white toolbar and status bar through ToolbarBuilder and the shared styler, and wires
 * the edit and more buttons. onScrollChanged turns the scroll position into a fraction from 0 to
 * 1. updateToolbarAlpha maps that fraction onto background, title and status bar alpha, icon tint,
 * elevation and title visibility. The last fraction is kept, so rebinding restores the same look.
 */
package ui.profile.person

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.ToolbarLayoutBinding
import app.login4.LoginManager
import app.profile2.ProfileMenuHelper
import app.systembar.FragmentStatusBarStyler
import app.systembar.ToolbarBuilder
import app.util4.DrawableTintUtils
import app.util4.StatusBarUtil
import app.util4.setPaddingTop
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.person.PersonDetailFragment
import com.sankuai.waimai.router.core.UriRequest
import res.ColorRes2
import res.DrawableIds
import res.LayoutIds
import profile.person.PersonProfileViewModel
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import webshare.UrlResolver

/**
 * 个人页顶部 Toolbar：随滚动渐显背景与标题，并处理编辑/更多按钮
 */
class PersonHeaderPresenter(
    locator: ViewContainer,
    val host: Fragment,
    private val immersHelper: FragmentStatusBarStyler<PersonDetailFragment, ToolbarBuilder<PersonDetailFragment>>
) :
    ViewBindingHolder<ToolbarLayoutBinding, Any>(locator, host) {

    /**
     * Scoped to the host activity, so this is the same PersonProfileViewModel that other fragments
     * of that activity get.
     */
    private val personProfileViewModel by lazy {
        ViewModelProvider(host.requireActivity())
            .get(PersonProfileViewModel::class.java)
    }

    /**
     * Stays 0 until onInfo runs; onScrollChanged uses it to end the fade before the content
     * reaches the status bar.
     */
    private var statusBarHeight = 0
    /**
     * Last fraction from onScrollChanged, reapplied by bindActions so a rebind keeps the current
     * fade.
     */
    private var scrollFraction = 0f

    override fun getLayoutId(): Int = LayoutIds.headerToolbar

    override fun onInfo(meta: Any, plugin: Boolean) {
        super.onInfo(meta, plugin)
        // Read before setupToolbar and bindActions, so the field is set before any scroll fraction
        // is worked out.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(host.context)
        setupToolbar()
        bindActions()
    }

    private fun setupToolbar() {
        // Throws ClassCastException if the host is not a PersonDetailFragment.
        val fragment = host as PersonDetailFragment

        // 使用 ToolbarBuilder 构建器
        val builder =
            ToolbarBuilder(fragment)

        // 配置标题颜色
        builder.setTitleColor(ContextCompat.getColor(builder.host.requireContext(), ColorRes2.toolbarTitle))
        builder.setSubtitleColor(Color.TRANSPARENT)

        // 配置导航图标
        builder.setNavigationIconColor(Color.WHITE)
        builder.setNavigationIconRes(DrawableIds.navigationIcon)

        // 配置 Toolbar 背景
        val toolbarBackground = ColorDrawable(Color.WHITE)
        // Toolbar and status bar backgrounds start fully transparent, and updateToolbarAlpha
        // raises their alpha as the page scrolls.
        toolbarBackground.alpha = 0
        builder.setToolbarBackground(toolbarBackground)
        val statusBarBackground = ColorDrawable(Color.WHITE)
        statusBarBackground.alpha = 0
        builder.setStatusBarBackground(statusBarBackground)

        // 应用配置
        immersHelper
            .applyStyle(builder, (host as PersonDetailFragment).helper?.targetView)


        // 设置 Toolbar 属性
        immersHelper.toolbar?.let { toolbar ->
            toolbar.title = ""

            // 设置导航点击事件
            if (host.activity is AppCompatActivity) {
                val activity = host.activity as AppCompatActivity
                activity.setSupportActionBar(toolbar)
                toolbar.setNavigationOnClickListener {
                    if (!activity.isFinishing) activity.finish()
                }
                // This local height from the activity, not the field, sizes the container and pads
                // the toolbar below.
                val statusBarHeight = StatusBarUtil.getActivityStatusBarHeight(activity)
                val cantainer = toolbar.parent as? ConstraintLayout
                val params = cantainer?.layoutParams as? CoordinatorLayout.LayoutParams
                if (params != null) {
                    // Once the toolbar's top padding equals the status bar height, a later call
                    // does not grow the container again; for example, with padding 0 and a height
                    // of 72, the container grows by 72.
                    if (toolbar.paddingTop != statusBarHeight) params.height += statusBarHeight
                    (toolbar.parent as? ConstraintLayout)?.layoutParams = params
                    val toolbarParams = toolbar.layoutParams as? ConstraintLayout.LayoutParams
                    if (toolbarParams != null) {
                        // Pins the toolbar to all four edges of its ConstraintLayout parent, then
                        // pads its top so its content sits below the status bar.
                        toolbarParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        toolbarParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        toolbarParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        toolbarParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        toolbar.layoutParams = toolbarParams
                        toolbar.setPaddingTop(statusBarHeight)
                    }
                }
            }
        }
    }

    private fun bindActions() {
        binding?.apply {
            imgMore.setImageResource(DrawableIds.moreExpanded)
            // On the signed-in user's own profile only edit is shown; on anyone else's only more
            // is shown, and the visibility checks in updateToolbarAlpha depend on this choice.
            if (personProfileViewModel.userId == LoginManager.getUserId()) {
                imgMore.visibility = View.GONE
                imgEdit.visibility = View.VISIBLE
            } else {
                imgMore.visibility = View.VISIBLE
                imgEdit.visibility = View.GONE
            }
            imgEdit.setOnClickListener {
                // Returns without routing if the fragment is no longer attached to a context.
                val context = (host as Fragment).context ?: return@setOnClickListener
                KRouter.route(
                    UriRequest(
                        context,
                        UrlResolver.resolveUrl("h5_profile")
                    )
                )
            }
            val popupMenu = ProfileMenuHelper(host)
            imgMore.setOnClickListener { popupMenu.showPopupMenu(personProfileViewModel, imgMore) }
            // Applies the stored fraction at once, so the icons, title and alpha match the current
            // scroll.
            updateToolbarAlpha(scrollFraction)
        }
    }

    private fun updateToolbarAlpha(offset: Float) {
        binding?.apply {
            // For example, offset 0.5 gives alpha 127, and offset 1 gives 255.
            val alpha = (offset * 255).toInt()
            val textColor = 0x222222
            // setAlphaComponent replaces the alpha byte, so the 0x222222 value needs no alpha of
            // its own.
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(textColor, alpha))
            (toolbar.background as ColorDrawable).alpha = alpha

            // The navigation icon's tint moves from white at offset 0 to 0xFF222222 at offset 1,
            // with the two colours crossing over at the midpoint.
            val backgroundColor = ColorUtils.setAlphaComponent(0xFF222222.toInt(), alpha)
            val backTintColor = ColorUtils.setAlphaComponent(
                Color.WHITE,
                (255 * (1 - offset)).toInt()
            )
            val tintColor = ColorUtils.compositeColors(backgroundColor, backTintColor)
            DrawableTintUtils.tintDrawable(toolbar.navigationIcon, tintColor)

            // Elevation and the more icon only change when their button is shown, and both switch
            // at a fraction of 0.5, the same point where the title appears.
            if (imgEdit.visibility == View.VISIBLE) {
                if (offset < 0.5f) toolbar.elevation = 0f
                else toolbar.elevation = 1f
            }
            if (imgMore.visibility == View.VISIBLE) {
                imgMore.setImageResource(if (offset < 0.5f) DrawableIds.moreExpanded else DrawableIds.moreCollapsed)
            }
            titleText.visibility = if (offset >= 0.5f) View.VISIBLE else View.GONE

            // Keeps the status bar strip in step with the toolbar background alpha.
            immersHelper.statusBarHolder?.let { it.background.alpha = alpha }
        }
    }

    fun onScrollChanged(upOffset: Int, totalHeight: Int) {

        // The fade starts at 60% of totalHeight and reaches 1 at totalHeight minus the status bar
        // height. For example, with totalHeight 1000 and a status bar of 100, offsets up to 600
        // give 0, 750 gives 150/300 = 0.5, and anything past 900 gives 1.
        val scaledOffset = totalHeight * 0.6
        val fraction =
            if (upOffset < scaledOffset) 0.0f
            else if (upOffset > totalHeight - statusBarHeight) 1.0f
            else ((upOffset * 1.0f - scaledOffset) /
                    (totalHeight - statusBarHeight - scaledOffset)).toFloat()

        scrollFraction = fraction
        updateToolbarAlpha(fraction)
    }
}
