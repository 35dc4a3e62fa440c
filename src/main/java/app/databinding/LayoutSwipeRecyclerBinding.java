/*
 * Wraps the pull-to-refresh list layout: inflate builds the view tree and bind hands it to the
 * constructor, which uses mapBindings to fill a two-slot array with the root and the id-mapped
 * list. The layout has no expressions, so the dirty-flag cycle only marks a first pass pending and
 * then clears it. hasPendingBindings therefore stays true from construction until executeBindings
 * has run once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of the layout_swipe_recycler layout: a list under a pull-to-refresh layout. Slot 0 is
 * the refresh layout (the root); slot 1 comes from the view id mapped below. The layout has no
 * binding expressions.
 */
public class LayoutSwipeRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Any view carrying this id is placed at slot 1 of the bindings array; slot 0 holds the
        // tagged root.
        sViewsWithIds.put(com.netease.laike.R.id.recyclerView, 1);
    }

    @NonNull
    public final SwipeRefreshLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutSwipeRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 2 covers exactly slot 0 and slot 1, so any id mapped to a higher slot would
        // not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutSwipeRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (SwipeRefreshLayout) bindings[0];
        // Clears the plain tag that marked the root for mapBindings; setRootTag then stores this
        // binding under its own keyed tag.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LayoutSwipeRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with attachToRoot false so the parent still supplies layout params, then adds
        // the view only when asked and a parent exists.
        View view = inflater.inflate(com.netease.laike.R.layout.layout_swipe_recycler, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutSwipeRecyclerBinding bind(@NonNull View view) {
        return new LayoutSwipeRecyclerBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial all-ones value with a single bit, so one pass stays pending
            // until executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so clearing the bits is all a pass does.
            mDirtyFlags = 0;
        }
    }
}
