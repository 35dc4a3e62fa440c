/*
 * Binds a LinearLayout container that includes three copies of layout_common_empty, giving it a
 * white background whose corners follow the checked flag. setChecked or setVariable store the
 * flag, set dirty bit 0x1 and request a rebind; invalidateAll sets 0x2 and cascades into the three
 * included bindings. executeBindings first applies the background if either bit was set, then runs
 * each included binding's pending work. hasPendingBindings and setLifecycleOwner likewise reach
 * the included bindings, so the four bindings stay in step.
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

import app.dimen.CornerRadii;
import app.dimen.Shapes;
import app.util4.ViewStyler;
import ww.BindingVariables;
import ww.ColorRes2;
import ww.LayoutIds;

public class ToggleContainerBinding extends BaseLinearBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
    @Nullable
    private static final SparseIntArray viewIds = null;
    static {
        // The three includes sit inside the view at slot 0 and receive slots 1, 2 and 3 of the
        // four-slot bindings array, each inflated from the same layout id.
        includes.setIncludes(0,
            new String[] {"layout_common_empty", "layout_common_empty", "layout_common_empty"},
            new int[] {1, 2, 3},
            new int[] {LayoutIds.layout_common_empty,
                LayoutIds.layout_common_empty,
                LayoutIds.layout_common_empty});
    }

    @Nullable
    private final CheckableImageBinding emptyStateFirst;
    @Nullable
    private final CheckableImageBinding emptySateSecond;
    @Nullable
    private final CheckableImageBinding emptyStateThird;
    private long dirtyFlags = -1L;
    public ToggleContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }
    private ToggleContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.container.setTag(null);
        this.emptyStateFirst = (CheckableImageBinding) bindings[1];
        // setContainedBinding registers this binding as the parent of the included one, so the
        // included binding's rebind requests go through this binding's pass.
        setContainedBinding(this.emptyStateFirst);
        this.emptySateSecond = (CheckableImageBinding) bindings[2];
        setContainedBinding(this.emptySateSecond);
        this.emptyStateThird = (CheckableImageBinding) bindings[3];
        setContainedBinding(this.emptyStateThird);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit and 0x1 the checked-change bit; the 0x3 mask in
                // executeBindings reacts to either.
                dirtyFlags = 0x2L;
        }
        emptyStateFirst.invalidateAll();
        emptySateSecond.invalidateAll();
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
        // Own flags are checked first; otherwise any included binding with pending work makes the
        // whole container pending.
        if (emptyStateFirst.hasPendingBindings()) {
            return true;
        }
        if (emptySateSecond.hasPendingBindings()) {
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
        if (BindingVariables.checked == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChecked(@Nullable Boolean checked) {
        this.checked = checked;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.checked);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean checked = this.checked;
        CornerRadii shapeDrawable = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null checked unboxes to false, so setChecked(null) selects the Shapes.corner(12f)
            // shape.
            boolean checkedValue = safeUnbox(checked);
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= checkedValue ? 0x8L : 0x4L;
            }
            // checked: only the top corners are rounded
            shapeDrawable = checkedValue
                ? Shapes.corner(12f, 12f, 0f, 0f)
                : Shapes.corner(12f);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The white fill is read from the container's color resource on each qualifying pass
            // and combined with the chosen corner shape.
            ViewStyler.applyBackground(container, Shapes.solid(getColorFromResource(container, ColorRes2.white)), shapeDrawable);
        }
        // Included bindings run after the container is styled, each doing work only if it has
        // pending bindings.
        executeBindingsOn(emptyStateFirst);
        executeBindingsOn(emptySateSecond);
        executeBindingsOn(emptyStateThird);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the same owner down lets the included layouts observe lifecycle-aware data on
        // the container's owner.
        super.setLifecycleOwner(lifecycleOwner);
        emptyStateFirst.setLifecycleOwner(lifecycleOwner);
        emptySateSecond.setLifecycleOwner(lifecycleOwner);
        emptyStateThird.setLifecycleOwner(lifecycleOwner);
    }
}
