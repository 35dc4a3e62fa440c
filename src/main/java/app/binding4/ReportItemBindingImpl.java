/*
 * Concrete binding for the report row, built by the data binding runtime from an already inflated
 * root. The constructor maps the tagged views, records the binding on the root and marks
 * everything dirty, after which a rebind only clears the flag.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The name view is the root, so one slot holds it. No variables are declared; the holder sets the
 * text style itself.
 */
public class ReportItemBindingImpl extends ReportItemBinding {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap = null;

    // Dirty flags
    private long dirtyFlags = -1;

    public ReportItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
    }

    private ReportItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // localFieldCount 0 means nothing observable is tracked, which is why onFieldChange always
        // answers false.
        super(bindingComponent, root, 0, (TextView) bindings[0]);
        // Clears the build-time binding tag from the view once it has been mapped, so the tag is
        // free again; setRootTag then records this binding on the root.
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the starting -1 (every bit set) with the single bit this layout uses. Any
            // non-zero value keeps hasPendingBindings true until executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
