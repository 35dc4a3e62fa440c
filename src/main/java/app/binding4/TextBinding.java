/*
 * Binds a layout that is a single TextView and calls ViewKt2Kt.setPressStyle on it during a full
 * binding pass. The constructor takes the TextView from slot 0 of a one-slot bindings array, hands
 * it to TextLayoutBinding, and calls invalidateAll, which sets dirty bit 0x1 and schedules
 * executeBindings. executeBindings snapshots and clears the flags under the lock, then styles the
 * view only if 0x1 was set.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util4.ViewKt2Kt;

public class TextBinding extends TextLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = null;

    /**
     * All bits are set at start, so a pass is pending even before invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    public TextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));
    }
    private TextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets 0x1, so setPressStyle is reapplied only on a full rebind.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewKt2Kt.setPressStyle(textView, 0, -1f);
        }
    }
}
