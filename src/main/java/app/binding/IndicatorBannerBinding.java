/*
 * Binds a banner layout made of a LoopViewPager and an IndicatorView inside a ConstraintLayout
 * root. It declares no variables, so its work is resolving views and tracking a single dirty flag.
 * The constructor maps the three views, clears the root tag and calls invalidateAll. After that,
 * hasPendingBindings reports true until executeBindings clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.LoopViewPager;

import app.res.ViewIds;

import com.netease.appcommon.ui.banner.IndicatorView;

public class IndicatorBannerBinding extends BannerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The pager and indicator fill slots 1 and 2 of the bindings array through these id
        // mappings; slot 0 is the root, so mapBindings is asked for 3 slots.
        sViewsWithIds.put(ViewIds.bannerPager, 1);
        sViewsWithIds.put(ViewIds.bannerIndicator, 2);
    }

    private long mDirtyFlags = -1L;

    public IndicatorBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IndicatorBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (IndicatorView) bindings[2],
                (LoopViewPager) bindings[1],
                (ConstraintLayout) bindings[0]
                );
        this.rootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no variables declared, this returns true for any id and stores nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is nothing to apply, so a pass only resets the flag that hasPendingBindings checks.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
