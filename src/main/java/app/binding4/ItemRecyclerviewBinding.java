/*
 * Wraps the item_recyclerview layout, whose root is the RecyclerView itself, in a typed binding.
 * Construction maps a one-slot array, clears the root's layout tag, registers this binding on the
 * root and schedules a first pass. Callers reach it through inflate, or through bind for a view
 * already inflated. The state of pending work is one flag word, read and written only under the
 * instance lock.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of item_recyclerview: a bare recycler page; the root is the list itself. Slot 0 is the tagged root.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class ItemRecyclerviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no child needs an id lookup: the root slot is the only one filled.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // Views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * All bits set means a bind is pending from the start; the constructor then narrows this to 1
     * through invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ItemRecyclerviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 1 holds only the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemRecyclerviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[0];
        // Clears the layout tag that mapBindings matched on, so the root is no longer read as an
        // unbound layout root.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<ItemRecyclerviewBinding>inflateInternal(inflater, LayoutIds.item_recyclerview, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecyclerviewBinding bind(@NonNull View view) {
        return new ItemRecyclerviewBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // False tells the caller that no variable with this id exists here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole bind pass; hasPendingBindings then reports false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
