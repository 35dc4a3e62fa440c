/*
 * Wraps a layout whose root view is itself the list. The constructor casts the root and exposes it
 * as recyclerView. With no variables to bind, the dirty-flag methods only track the single pending
 * first pass.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;

/**
 * Binding of the fold_session_list_fragment layout: the folded sessions' list, which is the root.
 * BaseBindingHelper inflates it through DataBindingUtil and finds the list in it.
 */
public class FoldSessionListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final CommonRecyclerView recyclerView;

    public FoldSessionListFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root must be a CommonRecyclerView; any other root throws ClassCastException here.
        this.recyclerView = (CommonRecyclerView) root;
        // Clears the view's plain tag; setRootTag then records this binding on the root.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // There is nothing to apply. Zeroing the flags is what makes hasPendingBindings report
        // false after the first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
