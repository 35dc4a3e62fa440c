/*
 * Captures a CommonSwipeRefreshLayout and the CommonRecyclerView inside it so callers can reach
 * both as public fields. Unlike most concrete bindings here it extends ViewDataBinding directly
 * and assigns the views itself. No variables are bound: invalidateAll and executeBindings only set
 * and clear the one dirty bit, so the binding serves for view lookup after inflation.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.ui.swipelayout.CommonSwipeRefreshLayout;

import ww.ViewIds;

public class RecyclerSwipeBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonRecyclerView recyclerView;

    @NonNull
    public final CommonSwipeRefreshLayout swipeRefresh;


    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The recycler view is located by its id and placed at slot 1 of the two-slot bindings array;
     * slot 0 holds the root CommonSwipeRefreshLayout.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(ViewIds.recyclerView, 1);
    }

    private long dirtyFlags = -1L;
    public RecyclerSwipeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }
    private RecyclerSwipeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (CommonRecyclerView) bindings[1];
        this.swipeRefresh = (CommonSwipeRefreshLayout) bindings[0];
        this.swipeRefresh.setTag(null);
        // setRootTag ties this binding to the root view, then invalidateAll schedules the initial
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
