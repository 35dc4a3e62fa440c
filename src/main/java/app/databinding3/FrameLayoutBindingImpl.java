/*
 * Concrete binding for the frame layout. The public constructor asks mapBindings for one view
 * slot, and the private one stores the root FrameLayout, tags the root and marks everything dirty.
 * With no variables or observed fields, dirtyFlags is the only state, and each bind pass just
 * clears it.
 */
package app.databinding3;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameLayoutBindingImpl extends FrameLayoutBinding {

    @Nullable
    private static final SparseIntArray sparseIntArray = null;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private long dirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;


    public FrameLayoutBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {

        // The array has size 1, and slot 0 holds the root; the null includes and null id map mean
        // no included layouts or id-tagged children are looked up.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, includes, sparseIntArray));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (FrameLayoutBindingImpl.this) {
            dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (FrameLayoutBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {

        synchronized (FrameLayoutBindingImpl.this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int fieldId, Object obj, int index) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }

    private FrameLayoutBindingImpl(DataBindingComponent component, @NonNull View view, @NonNull Object[] objArr) {
        super(component, view, 0);
        // Starts with every bit set; invalidateAll below then narrows it to 1.
        this.dirtyFlags = -1;
        this.rootLayout = (FrameLayout) objArr[0];
        // Clears the tag left on the view from mapping; setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets dirtyFlags to 1 and schedules a rebind, whose executeBindings resets it to 0.
        invalidateAll();
    }
}
