/*
 * Binds the two Boolean variables of the list-loading layout onto its root container and drives an
 * included progress-text binding. Each setter stores its value, sets a dirty bit (0x1 for rounded,
 * 0x2 for hidden) and requests a rebind, while invalidateAll sets bit 0x4. executeBindings
 * snapshots and clears the bits under the lock. It then applies visibility for mask 0x6 and the
 * background shape for mask 0x5, and finally executes the included binding so parent and child
 * update in one pass.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColorIds;
import app.constants.MiscConstants;
import app.dimen.CornerRadii;
import app.dimen.Shapes;
import app.util4.ViewStyler;
import app.databinding3.ProgressTextBinding;
import app.ListLayoutIds;

public class ListLoadingBindingImpl extends ListLoadingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(2);

    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = null;
        // The root view in slot 0 holds one include, which is bound into slot 1 from the
        // ListLayoutIds.progressTextLayout layout.
        includes.setIncludes(0, new String[]{"layout_status_loading"}, new int[]{1}, new int[]{ListLayoutIds.progressTextLayout});
    }

    private long dirtyFlags = -1;

    @Nullable
    private final ProgressTextBinding loadingBinding;

    public ListLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private ListLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.loadingBinding = (ProgressTextBinding) bindings[1];
        // Registering the child routes its rebind requests through this binding.
        setContainedBinding(this.loadingBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setRounded(@Nullable Boolean _rounded) {
        this.rounded = _rounded;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // These are the same ids setVariable dispatches on: pageSize selects rounded and
        // pageOffset selects hidden here.
        this.notifyPropertyChanged(MiscConstants.pageSize);
        super.requestRebind();
    }

    @Override
    public void setHidden(@Nullable Boolean _hidden) {
        this.hidden = _hidden;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(MiscConstants.pageOffset);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        Boolean $rounded = this.rounded;
        Boolean $hidden = this.hidden;

        CornerRadii cornerRadii = null;
        int hideSize = 0;

        // safeUnbox turns a null Boolean into false. An unset rounded therefore takes the
        // Shapes.corner(12f) branch, and an unset hidden leaves the container visible.
        boolean nrounded = ViewDataBinding.safeUnbox($rounded);
        // Example: setHidden(true) alone leaves the flags at 0x2, so this block is skipped and
        // only visibility changes. After invalidateAll the flags are 0x4, and both blocks run.
        if ((dirtyFlags & 0x5L) != 0) {
            if ((dirtyFlags & 0x5L) != 0)
                dirtyFlags |= nrounded ? 64L : 32L;

            cornerRadii = nrounded ? Shapes.corner(12, 12, 0, 0) : Shapes.corner(12f);
        }

        boolean nhide = ViewDataBinding.safeUnbox($hidden);
        if ((dirtyFlags & 0x6L) != 0) {
            if ((dirtyFlags & 0x6L) != 0)
                dirtyFlags |= nhide ? 16L : 8L;

            // Unless hidden is true, hideSize stays 0, which is View.VISIBLE.
            if (nhide)
                hideSize = 8; // View.GONE
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.container.setVisibility(hideSize);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Both rounded states use the same COLOR_FLAG fill, and only the corner radii differ.
            int loaderColor = ViewDataBinding.getColorFromResource(this.container, ColorIds.COLOR_FLAG);
            ViewStyler.applyBackground(this.container, Shapes.solid(loaderColor), cornerRadii);
        }

        // Runs the included binding's pending work even when none of this binding's bits were set.
        executeBindingsOn(this.loadingBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts, so this reports true until the child
        // has rebound too.
        if (this.loadingBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        // Invalidating the child as well makes the next pass refresh the whole tree.
        this.loadingBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.loadingBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = false;
        // Any other id returns false, and a non-Boolean value fails the cast with
        // ClassCastException.
        if (MiscConstants.pageSize == variableId) {
            setRounded((Boolean) variable);
            handled = true;
        } else if (MiscConstants.pageOffset == variableId) {
            setHidden((Boolean) variable);
            handled = true;
        }
        return handled;
    }
}
