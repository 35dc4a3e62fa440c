/*
 * Builds a five-slot binding in which only the root is tagged and the four other views are located
 * by resource id. It hands those views to the superclass in the superclass's own parameter order.
 * With no variables, invalidateAll, hasPendingBindings and executeBindings only manage one dirty
 * bit.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_image_title (CardLayoutBinding). Slot 0 is the tagged root; the other views
 * are found by id. The layout has no variables, so a rebind only clears the dirty flag.
 */
public class CardLayoutBindingImpl extends CardLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each value is an index into the array mapBindings returns, and the constructor reads the
        // views back by index. A change here must be mirrored in the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.divider, 1);
        sViewsWithIds.put(com.netease.laike.R.id.titleLayout, 2);
        sViewsWithIds.put(com.netease.laike.R.id.icon, 3);
        sViewsWithIds.put(com.netease.laike.R.id.titleView, 4);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1;

    public CardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CardLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. Slot 3 (icon) is passed
        // before slot 2 (titleLayout).
        super(bindingComponent, root, 0, (View) bindings[1], (ImageView) bindings[3],
                (ConstraintLayout) bindings[2], (TextView) bindings[4]);
        ((LinearLayout) bindings[0]).setTag(null);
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
            mDirtyFlags = 0;
        }
    }
}
