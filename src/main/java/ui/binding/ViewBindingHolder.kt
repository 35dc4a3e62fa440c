/*
 * Binds a data-binding layout into the locator's parent so that the inflated views can sit in that
 * parent without an extra wrapper. createCache inflates or binds the content inside a throwaway
 * ViewGroup and always does the binding step on the main thread. attachCache then adds one of
 * three things to the locator: the binding root, the throwaway group itself, or a GroupSpace that
 * carries its children. Whichever of containerGroup or groupSpace ends up set drives
 * updateVisibility, getView and detachBinding. With merge false, createCache and attachCache defer
 * to BaseBinding.
 */
package ui.binding

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.TraceCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.NMDataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.util4.AppUtils
import com.netease.cloudmusic.structure.plugin.GroupSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 *
 *  @desc : BINDING 类型 VIEW 的基类
 */

abstract class ViewBindingHolder<BINDING : ViewDataBinding, T>(
    locator: ViewContainer,
    input: LifecycleOwner,
    timeout: Long = 0L,
    private val merge: Boolean = true
) : BaseBinding<BINDING, T>(locator, input, timeout) {

    /**
     * Set only on attachCache's last path, when the content children are moved into a GroupSpace;
     * detachBinding clears it unless the binding is shared.
     */
    private var groupSpace: GroupSpace? = null
    /**
     * Set when the wrapper's layout params ask for WRAP_CONTENT in either dimension, so the
     * inflated group itself is added to the locator in place of a GroupSpace.
     */
    private var containerGroup: ViewGroup? = null
    /**
     * Passed to GroupSpace.attachViews and addViews; nothing in this class changes it.
     */
    private var attached = true
    /**
     * Visibility strategy for updateVisibility: 1 keeps the views in place and toggles them, 2
     * detaches them and re-adds them on show. Subclasses change it through setMode.
     */
    private var mode = 1

    override fun getMode(): Int {
        return mode
    }

    override fun createCache(): BindingCache<BINDING> {
        if (!merge) {
            return super.createCache()
        }
        // A group of the same class as the real parent lets XML layout params be generated for
        // that parent type when inflating with attachToRoot.
        val context = locator.parent.context
        var parentGroup: ViewGroup? = null
        if (locator is FakeLocator<*>) {
            parentGroup = (locator as FakeLocator<*>).createView()
        } else {
            val container = locator.parent
            // Tries the (Context, AttributeSet) constructor first and then the (Context) one; any
            // failure only leaves parentGroup null.
            try {
                //这里有可能会抛出异常
                parentGroup = container.javaClass.getConstructor(
                    Context::class.java, AttributeSet::class.java
                ).newInstance(container.context, null)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (parentGroup == null) {
                try {
                    parentGroup = container.javaClass.getConstructor(Context::class.java)
                        .newInstance(container.context)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        // If no group could be built, BaseBinding's cache is used, and attachCache later sees a
        // null parentGroup.
        if (parentGroup == null) return super.createCache()
        // On the main thread everything runs inline. From another thread the views are inflated
        // here, only the binding step runs on Dispatchers.Main, and runBlocking holds this thread
        // until the binding comes back.
        val binding: BINDING = if (Looper.getMainLooper().thread == Thread.currentThread()) {
            val view = createContentView()
            if (view == null) {
                // attachToRoot true puts the inflated views inside parentGroup, where attachCache
                // later counts them.
                DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, parentGroup, true)
            } else {
                parentGroup.addView(view)
                val childCount = parentGroup.childCount
                if (AppUtils.isDebuggable()) {
                    TraceCompat.beginSection("bind ${javaClass}")
                }
                // Several top-level children, for example three, are bound together as an array
                // against layoutRes. A single child is bound on its own, and the non-null
                // assertion throws if it carries no binding.
                val binding: BINDING = if (childCount > 1) {
                    val children = (0 until childCount).map { index -> parentGroup.getChildAt(index) }
                            .toTypedArray()
                    val result: BINDING = NMDataBindingUtil.bind(children, layoutRes)
                    result
                } else {
                    DataBindingUtil.bind(parentGroup.getChildAt(0))!!
                }
                if (AppUtils.isDebuggable()) {
                    TraceCompat.endSection()
                }
                binding
            }
        } else {
            val view = createContentView()
            if (view == null) {
                // The returned view is not needed, because the children are read back from
                // parentGroup.
                LayoutInflater.from(context).cloneInContext(context).inflate(layoutRes, parentGroup, true)
            } else {
                parentGroup.addView(view)
            }
            // childCount is read before switching to the main thread, so the blocking section only
            // binds.
            val childCount = parentGroup.childCount
            // bind the inflated children on the dispatcher and wait for the result
            runBlocking(Dispatchers.Main) {
                if (AppUtils.isDebuggable()) {

                    TraceCompat.beginSection("bind ${this@ViewBindingHolder.javaClass}")
                }
                val result: BINDING = if (childCount > 1) {
                    val children = (0 until childCount).map { index -> parentGroup.getChildAt(index) }
                            .toTypedArray()
                    val result: BINDING = NMDataBindingUtil.bind(children, layoutRes)
                    result
                } else {
                    DataBindingUtil.bind(parentGroup.getChildAt(0))!!
                }
                if (AppUtils.isDebuggable()) {
                    TraceCompat.endSection()
                }
                result
            }
        }
        val cache = BindingCache(binding)
        cache.parentGroup = parentGroup
        return cache
    }

    /**
     * Puts the binding's views into the locator. If a binding already exists, only the existing
     * wrapper or root is re-parented; otherwise the cache is bound and one of three arrangements
     * is chosen from the child count, the root type and the layout params.
     */
    override fun attachCache(cache: BindingCache<BINDING>?) {
        if (!merge) {
            super.attachCache(cache)
            return
        }
        var binding = binding
        val containerGroup = containerGroup
        val groupSpace = groupSpace
        if (binding != null) {
            //已经存在缓存了，不需要再附着 cache,仅需要添加子 view 。
            var viewParent: ViewParent?
            if (groupSpace != null) {
                viewParent = groupSpace.parent
                if (viewParent is ViewGroup && viewParent != locator.parent) {
                    // The GroupSpace's children are taken out before the space is removed, and
                    // attachViews puts them back after it is re-added.
                    groupSpace.removeViews()
                    viewParent.removeView(groupSpace)
                    viewParent = null
                }
                if (viewParent == null) {
                    locator.addView(groupSpace)
                    groupSpace.attachViews(attached)
                }
            } else if (containerGroup != null) {
                var parent: ViewParent? = containerGroup.parent
                if (parent is ViewGroup && parent != locator.parent) {
                    parent.removeView(containerGroup)
                    parent = null
                }
                if (parent == null) {
                    locator.addView(containerGroup)
                }
            } else {
                var parent: ViewParent? = binding.root.parent
                if (parent is ViewGroup && parent != locator.parent) {
                    parent.removeView(binding.root)
                    parent = null
                }
                if (parent == null) {
                    locator.addView(binding.root)
                }
            }
            return
        }
        // A null cache is built synchronously here. A cache without parentGroup came from
        // BaseBinding and is attached by it.
        val real = cache ?: createCache()
        var parentGroup = real.parentGroup ?: return super.attachCache(real)
        val context = locator.parent.context
        binding = real.binding!!.also {
            //绑定
            setBinding(it)
        }
        val childCount = parentGroup.childCount
        val binderRoot = binding!!.root
        var id = View.generateViewId()
        // With exactly one child the binding root is the whole content. A root that is not a
        // ViewGroup, or a root or parent that is not a ConstraintLayout, is moved straight to the
        // locator with no wrapper.
        if (childCount == 1) {
            if (binderRoot !is ViewGroup) {
                //binder root is not view group,so need't create group space,just remove all,and add binder root
                parentGroup.removeAllViews()
                locator.addView(binding!!.root)
                onBound(binding!!)
                return
            }
            if (binderRoot !is ConstraintLayout || parentGroup !is ConstraintLayout) {
                //ConstraintLayout only need group space
                parentGroup.removeAllViews()
                locator.addView(binding!!.root)
                onBound(binding!!)
                return
            }
            // When both are ConstraintLayouts, the root replaces parentGroup from here on, and the
            // root's own id, if non-zero, becomes the id of the wrapper added to the locator.
            parentGroup.removeAllViews()
            parentGroup = binderRoot
            if (binderRoot.getId() != 0) {
                //有 BINDER ROOT VIEWGROUP 的位置决定
                id = binderRoot.getId()
            }
        }
        // The GroupSpace copies the group's layout params and background so that it can stand in
        // for the group inside the locator.
        val promoSpace = GroupSpace(context)
        parentGroup.layoutParams?.let { promoSpace.layoutParams = it }
        promoSpace.background = parentGroup.background
        //包装的 view 应该与整体绑定在一起。
        promoSpace.id = id
        locator.addView(promoSpace)
        val layoutParams = promoSpace.layoutParams
        //check if use support using group space
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val parent = promoSpace.parent
            val parentView = if (parent is ViewGroup) parent else null
            if (parentView != null) parentView.removeView(promoSpace)
            parentGroup.id = id
            locator.addView(parentGroup)
            this.containerGroup = parentGroup
            onBound(binding!!)
            return
        }
        // Otherwise every child plus the group itself goes to the GroupSpace; a group with two
        // children gives a list of three views. The group becomes a hidden 0x0 placeholder with a
        // new id, and it is emptied before addViews so that no child still has a parent.
        val children: MutableList<View> = ArrayList()
        parentGroup.let {
            for (i in 0 until it.childCount) {
                children.add(it.getChildAt(i))
            }
        }
        children.add(parentGroup)//将 content 添加进去。
        parentGroup.id = View.generateViewId()
        parentGroup.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        parentGroup.visibility = View.GONE
        parentGroup.removeAllViews()
        promoSpace.addViews(children, attached)
        this.groupSpace = promoSpace
        onBound(binding!!)
    }

    /**
     * Without a wrapper BaseBinding handles visibility, and neither mode branch below finds
     * anything to act on.
     */
    override fun updateVisibility(isPlugin: Boolean, meta: T) {
        if (containerGroup == null && groupSpace == null) super.updateVisibility(
                isPlugin, meta)
        when (getMode()) {
            // 1: keep the views attached and only toggle their visibility
            1 -> {
                // containerGroup takes precedence, and the groupSpace branch runs only when
                // containerGroup is null.
                containerGroup?.run {
                    visibility = if (isPlugin) View.VISIBLE else View.GONE
                } ?: groupSpace?.run {
                    // A GroupSpace that is not attached is left untouched in mode 1.
                    if (parent == null) return@run
                    if (isPlugin) {
                        // Children are removed before being re-attached, so none is added twice.
                        removeViews()
                        attachViews(attached)
                    } else {
                        removeViews()
                    }
                    visibility = if (isPlugin) View.VISIBLE else View.GONE
                }
            }
            // 2: detach the views, and re-attach them to the locator when shown
            2 -> {
                // Showing detaches the view from any current parent before locator.addView, so the
                // add never meets an existing parent. Hiding only detaches it. Modes other than 1
                // and 2 change nothing here.
                containerGroup?.run {
                    val viewParent = parent
                    if (isPlugin) {
                        if (viewParent is ViewGroup) viewParent.removeView(this)
                        locator.addView(this)
                    } else {
                        if (viewParent is ViewGroup) viewParent.removeView(this)
                    }
                } ?: groupSpace?.run {
                    val viewParent = parent
                    if (isPlugin) {
                        if (viewParent is ViewGroup) {
                            removeViews()
                            viewParent.removeView(this)
                        }
                        locator.addView(this)
                        attachViews(attached)
                    } else {
                        if (viewParent is ViewGroup) {
                            removeViews()
                            viewParent.removeView(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning a View makes createCache add it in place of inflating layoutRes; it is still bound
     * against layoutRes.
     */
    open fun createContentView(): View? {
        return null
    }

    protected fun setMode(newMode: Int) {
        mode = newMode
    }

    /**
     * Reports the wrapper actually placed in the locator, falling back to BaseBinding's view when
     * attachCache used no wrapper.
     */
    override fun getView(): View? {
        return containerGroup ?: groupSpace ?: super.getView()
    }

    /**
     * Removes whatever attachCache added: containerGroup, else the GroupSpace with its children
     * first, else the binding root.
     */
    override fun detachBinding() {
        val binding = binding ?: return
        val locatorView = locator.parent
        val container = containerGroup
        val group = groupSpace
        if (container != null) locatorView.removeView(container) else group?.run {
            removeViews()
            locatorView.removeView(group)
        } ?: locatorView.removeView(binding.root)
        // A shared binding keeps its binding and wrappers, so a later attachCache takes the
        // re-parent path. Otherwise onUnbind runs and all of this state is cleared.
        if (isShared()) return
        onUnbind(binding)
        groupSpace = null
        containerGroup = null
        setBinding(null)

    }
}
