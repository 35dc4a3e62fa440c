/*
 * Binds a LinearLayout container to a checked flag, choosing its background corner shape from that
 * flag. setVariable and setChecked store the value, set dirty bit 0x1 and request a rebind, while
 * invalidateAll sets bit 0x2 instead. executeBindings snapshots and clears the flags under the
 * lock, then recomputes the shape and passes it to ViewStyler.applyBackground whenever either bit
 * is set.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.dimen.CornerRadii;
import app.dimen.Shapes;
import app.util4.ViewStyler;
import ww.BindingVariables;

public class LinearToggleBinding extends BaseLinearToggleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = null;

    /**
     * Bit 0x1 marks a checked change and bit 0x2 a full invalidation; the initial -1 keeps
     * hasPendingBindings true until the first pass.
     */
    private long dirtyFlags = -1L;
    public LinearToggleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));
    }
    private LinearToggleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than checked, telling the caller the variable does not belong
     * to this layout.
     */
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
        // Setting the bit under the lock means a concurrent executeBindings either sees it in its
        // snapshot or leaves it set for the next pass, so the change is not dropped.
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
            // safeUnbox turns a null checked into false, so setChecked(null) selects the
            // Shapes.corner(12f) shape.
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
            ViewStyler.applyBackground(container, null, null, null, null, null, shapeDrawable);
        }
    }
}
