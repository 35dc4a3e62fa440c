/*
 * Binds a LinearLayout root that holds a toolbar and three copies of layout_common_empty, exposing
 * the toolbar through ToolbarBinding. It binds no variables of its own: invalidateAll sets the
 * single dirty bit and cascades to the included bindings, while executeBindings clears that bit
 * and then runs each included binding. hasPendingBindings and setLifecycleOwner also reach the
 * three includes, so the container's pending state covers all four bindings.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.netease.cloudmusic.ui.NeteaseMusicToolbar;

import ww.LayoutIds;
import ww.ViewIds;

public class ToolbarContainerBinding extends ToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(5);
    @Nullable
    private static final SparseIntArray viewIds;
    static {
        includes.setIncludes(0,
            new String[] {"layout_common_empty", "layout_common_empty", "layout_common_empty"},
            new int[] {1, 2, 3},
            new int[] {LayoutIds.layout_common_empty,
                LayoutIds.layout_common_empty,
                LayoutIds.layout_common_empty});
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.container, 4);
    }
    // views
    @NonNull
    private final LinearLayout container;

    @Nullable
    private final CheckableImageBinding emptyStateFirst;
    @Nullable
    private final CheckableImageBinding emptyStateSecond;
    @Nullable
    private final CheckableImageBinding emptyStateThird;
    private long dirtyFlags = -1L;
    public ToolbarContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }
    private ToolbarContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NeteaseMusicToolbar) bindings[4]
            );
        // Each included binding is registered with setContainedBinding right after it is read, so
        // its rebind requests are routed through this binding.
        this.emptyStateFirst = (CheckableImageBinding) bindings[1];
        setContainedBinding(this.emptyStateFirst);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.emptyStateSecond = (CheckableImageBinding) bindings[2];
        setContainedBinding(this.emptyStateSecond);
        this.emptyStateThird = (CheckableImageBinding) bindings[3];
        setContainedBinding(this.emptyStateThird);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Included bindings are invalidated too, so a full rebind refreshes all three rather than
        // just the container.
        emptyStateFirst.invalidateAll();
        emptyStateSecond.invalidateAll();
        emptyStateThird.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Own flags first, then each include in order; the first pending one ends the check with
        // true.
        if (emptyStateFirst.hasPendingBindings()) {
            return true;
        }
        if (emptyStateSecond.hasPendingBindings()) {
            return true;
        }
        if (emptyStateThird.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared without being read, since no view in this layout depends on a bound
        // value; only the includes have work to do.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        executeBindingsOn(emptyStateFirst);
        executeBindingsOn(emptyStateSecond);
        executeBindingsOn(emptyStateThird);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Each include gets the same owner, keeping its lifecycle-aware observation tied to this
        // container's owner.
        super.setLifecycleOwner(lifecycleOwner);
        emptyStateFirst.setLifecycleOwner(lifecycleOwner);
        emptyStateSecond.setLifecycleOwner(lifecycleOwner);
        emptyStateThird.setLifecycleOwner(lifecycleOwner);
    }
}
