/*
 * Exposes the ViewPager2 and indicator row of layout_activity_loop as typed fields under a frame
 * root. The id table sends the pager to slot 1 and the indicator row to slot 2, mapBindings fills
 * a three-slot array, and the private constructor casts them in that order. It then clears the
 * root tag, registers the binding on the root and schedules a first bind, which only clears the
 * dirty flag.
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
 * Binding of layout_activity_loop: the looping activity banner: a pager and the row its indicator dots go into. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class LoopIndicatorBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the constructor: pager 1, indicator row 2.
        sViewsWithIds.put(com.netease.laike.R.id.loop_pager, 1);
        sViewsWithIds.put(com.netease.laike.R.id.loop_indicator, 2);
    }

    // Views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 loopPager;

    @NonNull
    public final android.widget.LinearLayout loopIndicator;

    private long mDirtyFlags = -1;

    public LoopIndicatorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the root plus the two id slots; a smaller array would make reading bindings[2]
        // throw.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LoopIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loopPager = (androidx.viewpager2.widget.ViewPager2) bindings[1];
        // Cast to LinearLayout, so the layout's indicator view must be one.
        this.loopIndicator = (android.widget.LinearLayout) bindings[2];
        setRootTag(root);
        // Leaves the flag at 1 with a rebind requested, so hasPendingBindings is true until the
        // first pass runs.
        invalidateAll();
    }

    @NonNull
    public static LoopIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Inflates layout_activity_loop through the library, which builds this binding for it.
        return ViewDataBinding.<LoopIndicatorBinding>inflateInternal(inflater, LayoutIds.layout_activity_loop, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoopIndicatorBinding bind(@NonNull View view) {
        // The view passed in must be the root of this layout, because mapBindings searches beneath
        // it.
        return new LoopIndicatorBinding(DataBindingUtil.getDefaultComponent(), view);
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
        // False for every id, since no variables exist.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole bind pass.
            mDirtyFlags = 0;
        }
    }
}
