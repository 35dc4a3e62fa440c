/*
 * Chooses a view holder class for each item in a RecyclerView, can pair it with a second class
 * picked by a router, and builds nested holders from that pair. getNormalItemViewType resolves the
 * holder class, registers the pair with the ViewTypeRouter and encodes it into the view type.
 * onCreateNormalViewHolder decodes that type back to the pair and nests one holder inside the
 * other when either one is a CompositeViewHolder. A lazily created HolderRegistry supplies
 * selectors, layouts, bindings, holders and per-holder click handling, and the base adapter takes
 * over wherever the registry has nothing. Clicks and status views follow the same order: the
 * registry or provider first, then the adapter-wide default.
 */
package com.netease.cloudmusic.common.nova.autobind

import app.adapter2.ItemClickListener
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import app.databinding3.FrameLayoutBinding
import app.paging.ListState
import app.util4.AppUtils
import app.util4.ErrorReporter
import java.util.Objects

open class MultiTypeAdapter<T : Any> : TypeBindingAdapter<T, TypeBindingViewHolder<Any, ViewDataBinding>> {
    /**
     * Shared by every adapter instance in the process, so the empty-holder fallback below is
     * reported at most once per process, not once per adapter.
     */
    companion object ReportedState {
        var reported = false
    }
    /**
     * Property initializers such as clickDispatcher run before secondary constructor bodies, so it
     * is already set when it is assigned here.
     */
    constructor(retry: View.OnClickListener? = null) : super(null, retry) {
        mItemOnClickListener = clickDispatcher
    }

    constructor(retry: View.OnClickListener, callback: DiffUtil.ItemCallback<T>) : super(null, retry, callback) {
        mItemOnClickListener = clickDispatcher
    }

    /**
     * Adapter-wide fallback, called only when the registry does not handle a click for a resolved
     * holder class.
     */
    private var clickListener: ItemClickListener<T>? = null
    /**
     * When null, status visibility and status holders come from the base adapter.
     */
    private var statusProvider: StatusViewFactory? = null
    // Offers the click to the per-holder listeners first, then to the adapter-wide listener
    private val clickDispatcher = ItemClickListener<T> { view, pos, item ->
        val size = itemCount
        // Positions outside the current item count are logged and dropped. A null holder class
        // drops the click without a log.
        if (pos in 0 until size) {
            val holderClazz = getViewHolderClass(pos, item)
            if (holderClazz != null) {
                val selectedClass = router.selectClass(holderClazz, item::class.java, item)
                if (!registry.handleClick(view, pos, item, holderClazz, selectedClass)) {
                    clickListener?.onItemClick(view, pos, item)
                }
            }
        } else {
            Log.e("MultiTypeAdapter", "invalid pos = $pos, size = $size")
        }
    }

    private val registry by lazy {
        HolderRegistry()
    }

    fun <T> getHolderInfo(holderClazz: Class<out TypeBindingViewHolder<T, out ViewDataBinding>>): HolderInfo<T> {
        return registry.getHolderInfo(holderClazz)
    }

    fun <T> setHolderListener(
        holderClazz: Class<out TypeBindingViewHolder<T, out ViewDataBinding>>,
        listener: ItemClickListener<T>
    ) {
        registry.setHolderListener(holderClazz, listener)
    }

    fun setClickListener(listener: ItemClickListener<T>) {
        clickListener = listener
    }


    /**
     * Maps items of class clazz to a holder class. Returning null lets getDefaultViewHolderClass
     * fall back to the base adapter. Returns this so calls can be chained.
     */
    fun <D> registerTypeSelector(
        clazz: Class<D>,
        which: (D) -> Class<out TypeBindingViewHolder<D, out ViewDataBinding>>?,
    ): MultiTypeAdapter<T> {
        registry.registerTypeSelector(clazz, which)
        return this
    }

    fun setStatusProvider(statusProvider: StatusViewFactory?): MultiTypeAdapter<T> {
        this.statusProvider = statusProvider
        return this
    }

    /**
     * A paired type is returned as Objects.hash(rootIndex, childIndex) + 200 and stored in the
     * router under that hash + 100, so subtracting 100 in onCreateNormalViewHolder finds the pair.
     * For rootIndex 2 and childIndex 3 the hash is 31*(31+2)+3 = 1026, so the pair is stored under
     * 1126 and the view type is 1226. An unpaired type returns rootIndex + 100.
     */
    override fun getNormalItemViewType(position: Int): Int {
        if (position < 0) {
            return super.getNormalItemViewType(position)
        }
        // getItem may throw for positions it cannot serve. Any failure or null item defers to the
        // base type.
        val item = runCatching { getItem(position) }.getOrNull() ?: return super.getNormalItemViewType(position)
        val holderClazz = getViewHolderClass(position, item) ?: return super.getNormalItemViewType(position)
        val selectedClass = router.selectClass(holderClazz, item::class.java, item)

        // Both indices feed the encoded type, so a class pair keeps one view type only while
        // registerViewType returns the same index for each class.
        val rootIndex = registerViewType(holderClazz)
        return if (selectedClass != null) {
            val childIndex = registerViewType(selectedClass)
            val pairKey = Objects.hash(rootIndex, childIndex)
            router.registerPair(pairKey + 100, holderClazz, selectedClass)
            pairKey + 200
        } else {
            rootIndex + 100
        }
    }

    protected override fun createViewHolder(
        binding: ViewDataBinding?,
        vhClazz: Class<*>?,
        factory: ViewHolderFactory?
    ): TypeBindingViewHolder<Any, ViewDataBinding>? {
        // Holders built by the registry take precedence. Null means the registry has no holder for
        // vhClazz.
        return registry.createViewHolder(binding, vhClazz) ?: super.createViewHolder(binding, vhClazz, factory);
    }

    protected override fun getLayoutResId(vhClazz: Class<out TypeBindingViewHolder<Any, ViewDataBinding>>?): Int {
        val layoutId = registry.getLayoutResId(vhClazz)
        // 0 means the registry knows no layout for this class.
        return if(layoutId == 0) {
            super.getLayoutResId(vhClazz)
        } else {
            layoutId
        }
    }

    protected override fun inflateBinding(
        vhClazz: Class<*>?,
        parent: ViewGroup,
        viewType: Int,
        layoutId: Int
    ): ViewDataBinding {
        return registry.inflateBinding(vhClazz, parent, viewType, layoutId) ?: super.inflateBinding(vhClazz, parent, viewType, layoutId) // registry may return null; fall back to the default inflation
    }

    protected override fun provideStatusViewHolder(context: Context): StatusViewHolder? {
        val holder = statusProvider?.createStatusViewHolder(context)
        return if (holder != null) {
            holder
        } else {
            super.provideStatusViewHolder(context)
        }
    }


    override fun onBindNormalViewHolder(holder: TypeBindingViewHolder<Any, ViewDataBinding>, position: Int) {
        // Composite children are bound after their parent, with the same position.
        super.onBindNormalViewHolder(holder, position)
        if(holder is CompositeViewHolder) {
            holder.children.forEach {
                super.onBindNormalViewHolder(it, position)
            }
        }
    }


    override fun statusShouldShow(loadingStatus: ListState?): Boolean {
        val provider = statusProvider
        // A provider that is set overrides the base rule completely, including when loadingStatus
        // is null.
        return if (provider != null) {
            provider.shouldShowStatus(loadingStatus)
        } else {
            super.statusShouldShow(loadingStatus)
        }
    }

    private val router by lazy {
        ViewTypeRouter()
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): TypeBindingViewHolder<Any, ViewDataBinding> {
        var holder: TypeBindingViewHolder<Any, ViewDataBinding>? = null
        var root: TypeBindingViewHolder<Any, ViewDataBinding>? = null
        // For paired types viewType is the hash + 200, so subtracting 100 gives the key registered
        // in getNormalItemViewType. When the lookup finds nothing, the base adapter creates the
        // holder.
        val classPair = router.getClassPair(viewType - 100)
        if(classPair != null) {
            root = inflateHolder(parent, classPair.first)
            // first is the holder class resolved for the item and second is the class chosen by
            // the router. If the root is composite, the routed holder becomes its child and, if it
            // is a BindingAttachListener, receives the root and the root's binding.
            if(root is CompositeViewHolder) {
                holder = inflateHolder(parent, classPair.second)
                if(holder != null) {
                    root.addChild(holder, holder.mBinding)
                    if(holder is BindingAttachListener<*>) {
                        (holder as BindingAttachListener<ViewDataBinding>).onBindingAttached(root, root.mBinding)
                    }
                }
            } else {
                // Otherwise the roles swap: a composite routed holder wraps the root and becomes
                // the returned holder. If neither holder is composite, only the root is returned
                // and the routed holder is not used.
                holder = inflateHolder(parent, classPair.second)
                if (holder is CompositeViewHolder && root != null) {
                    holder.addChild(root, root.mBinding)
                    if(root is BindingAttachListener<*>) {
                        (root as BindingAttachListener<ViewDataBinding>).onBindingAttached(holder, holder.mBinding)
                    }
                    root = holder
                }
            }
            holder = root
        } else {
            holder = super.onCreateNormalViewHolder(parent, viewType)
        }

        // In debuggable builds a null holder reaches the !! below and throws. In release builds
        // the first null is reported and an empty FrameLayout holder is returned, so the list
        // still renders.
        if(holder == null && !AppUtils.isDebuggable()) {
            if (!reported) {
                reported = true
                ErrorReporter.report(NullPointerException("$this, viewType=$viewType, create empty view holder"))
            }
            holder =
                TypeBindingViewHolder<Any, ViewDataBinding>( FrameLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ))
        }
        return holder!!
    }

    private fun inflateHolder(
        parent: ViewGroup,
        cls: Class<out TypeBindingViewHolder<Any, ViewDataBinding>>
    ): TypeBindingViewHolder<Any, ViewDataBinding>? {
        // A layout id found for the class itself wins. 0 falls back to getLayoutResId, which asks
        // the registry and then the base adapter.
        var layoutId = TypeBindingUtils.getLayoutIdForViewHolder(cls)
        if (layoutId == 0) {
            layoutId = getLayoutResId(cls)
        }
        // The view is inflated without attaching it to parent, because RecyclerView attaches item
        // views itself.
        val binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            layoutId,
            parent,
            false
        ) as ViewDataBinding
        val factory = getViewHolderFactory()
        return createViewHolder(binding, cls, factory)
    }


    protected override fun getViewHolderClass(
        position: Int,
        item: T
    ): Class<out TypeBindingViewHolder<Any, ViewDataBinding>>? {
        return super.getViewHolderClass(position, item)
    }

    override fun getDefaultViewHolderClass(position: Int): Class<out TypeBindingViewHolder<Any, ViewDataBinding>>? {
        // A failed lookup or cast gives null, and the base adapter then decides.
        val item = runCatching {
            getItem(position) as T
        }.getOrNull()
        if (item == null) {
            return super.getDefaultViewHolderClass(position)
        }
        // Selection uses the item's runtime class. If the registry returns null, the base adapter
        // decides.
        return registry.selectHolderClass(item::class.java, item) ?: super.getDefaultViewHolderClass(position)
    }

}
