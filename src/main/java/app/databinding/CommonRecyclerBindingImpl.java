/*
 * Binds a layout that holds one recycler view and has no data variables. The constructor maps the
 * root and the recycler from the inflated view tree and marks everything dirty. The first
 * executeBindings pass gives the recycler a solid background, with 16-unit rounded corners, built
 * from a color resource. Later passes do nothing unless invalidateAll runs again, because no
 * setter or observed field sets a dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util4.ViewStyler;
import app.dimen.Shapes;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import res.ColorRes2;

public class CommonRecyclerBindingImpl extends RecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    // Bit 0x1: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CommonRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the view tree into two slots: the root layout at index 0 and the recycler at index
        // 1. The private constructor casts them by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CommonRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CommonRecyclerView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is accepted and ignored, and this always returns
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            CommonRecyclerView recyclerView = this.recyclerView;
            ViewStyler.applyBackground(recyclerView, Shapes.solid(getColorFromResource(recyclerView, ColorRes2.recyclerBackground)), Shapes.corner(16.0F));
        }
    }
}
