/*
 * Holds a panel layout with a value label and a seek bar, neither of which has binding
 * expressions. Both views come from ids listed in sViewsWithIds, and only the root's tag is
 * cleared. The binding pass just resets the dirty flag, so invalidateAll and rebinds change no
 * view.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ViewIds;

public class SeekBarPanelBinding extends SeekBarPanelBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 and 2 are found by view id, and slot 0 is the root.
        sViewsWithIds.put(ViewIds.seek_value, 1);
        sViewsWithIds.put(ViewIds.seek_bar, 2);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // dirty flag
    private long mDirtyFlags = -1;

    public SeekBarPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SeekBarPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is passed as the TextView and slot 2 as the SeekBar.
        super(bindingComponent, root, 0, (TextView) bindings[1], (SeekBar) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as handled and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no values to read, so the flag is cleared without taking a local copy.
            mDirtyFlags = 0;
        }
    }
}
