/*
 * Fills the tab header binding from an inflated view tree and hands the click listener to back and
 * confirm. The public constructor has mapBindings walk the root into a four-slot array. The
 * private one casts slots 1 to 3 into the base fields and schedules the first pass. A dirty mask
 * guarded by synchronized(this) records what changed: 0x1 for a new listener, 0x2 for a full
 * invalidation. executeBindings takes and clears that mask, then rebinds.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;

/**
 * Slot 0 is the root; back, the tab strip and confirm come from the view ids mapped below.
 */
public class TabBindingBaseImpl extends TabBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor: 1 is cast to View, 2
        // to ColorTabLayout and 3 to TextView.
        sViewsWithIds.put(resources.R.id.back, 1);
        sViewsWithIds.put(resources.R.id.pickerTitleTab, 2);
        sViewsWithIds.put(resources.R.id.confirm, 3);
    }

    public TabBindingBaseImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root at 0 plus the three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TabBindingBaseImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (ColorTabLayout) bindings[2]
            , (TextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so it narrows the all-ones mask to 0x2, and the first
        // rebind gives both views the current listener, which may be null.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // ORs rather than assigns, so a pending 0x2 survives alongside the new bit.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns, so a pending 0x1 is dropped; that loses nothing, since either bit
                // triggers the same listener pass.
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The click listener is the only expression: it goes to back and confirm.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock, so a setter that runs during this pass marks the
            // mask dirty again for the next one.
            mDirtyFlags = 0;
        }
        // 0x3 tests both bits. Flags 0x1 or 0x2 give a nonzero result and rebind, while 0 skips
        // the pass.
        if ((dirtyFlags & 0x3L) != 0) {
            View.OnClickListener listener = mClickListener;
            back.setOnClickListener(listener);
            tvConfirm.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
