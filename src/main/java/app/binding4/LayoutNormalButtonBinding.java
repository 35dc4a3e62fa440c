/*
 * Gives typed access to the frame root and single button of layout_normal_button. The static table
 * maps the button id to slot 1, mapBindings fills a two-slot array, and the private constructor
 * casts it, clears the root tag, registers the binding on the root and requests a first bind.
 * Callers get an instance from inflate, or from bind on an already inflated view.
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
 * Binding of layout_normal_button: one common button in a frame. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class LayoutNormalButtonBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 must match the index the constructor reads for the button.
        sViewsWithIds.put(com.netease.laike.R.id.button, 1);
    }

    // Views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    @NonNull
    public final com.netease.cloudmusic.ui.button.CommonButton button;

    /**
     * Starts with every bit set, so a bind counts as pending from construction on.
     */
    private long mDirtyFlags = -1;

    public LayoutNormalButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 2 is the root slot plus the button slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutNormalButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, so the view is no longer treated as an
        // unbound layout root.
        this.rootLayout.setTag(null);
        this.button = (com.netease.cloudmusic.ui.button.CommonButton) bindings[1];
        setRootTag(root);
        // Called last, after every field is set, so the scheduled pass never sees a half-built
        // binding.
        invalidateAll();
    }

    @NonNull
    public static LayoutNormalButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<LayoutNormalButtonBinding>inflateInternal(inflater, LayoutIds.layout_normal_button, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutNormalButtonBinding bind(@NonNull View view) {
        return new LayoutNormalButtonBinding(DataBindingUtil.getDefaultComponent(), view);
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
            // True from construction until executeBindings runs, and again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False marks any variable id as unknown here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
