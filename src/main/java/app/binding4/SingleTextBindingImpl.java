/*
 * Binds the single-text layout. mapBindings fills two slots, the LinearLayout root at 0 and the
 * title found by id at 1, and these go to SingleTextBinding. No variables or view bindings are
 * declared, so executeBindings only consumes the dirty flags. The binding is pending from
 * construction until that first pass.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import res.R;

public class SingleTextBindingImpl extends SingleTextBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The title has no binding tag; this entry places it in slot 1, so only the root's tag is
        // cleared below.
        viewIdMap.put(R.id.title_text, 1);
    }

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public SingleTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap)
        );
    }

    private SingleTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);


        // Stores the binding on the root, then schedules a pass through invalidateAll.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0 is the only flag; it replaces the initial -1, which already marked the
                // binding as pending.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id reports success with no effect.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and zeroed under the lock; no view updates follow, because the
        // layout binds nothing.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
