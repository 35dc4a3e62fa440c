/*
 * Concrete binding for the cancel row, built by the runtime from an inflated root. mapBindings
 * fills three slots, and the constructor passes two of them up as the text view and the divider
 * while keeping the root privately. The only state is the dirty flag, which invalidateAll sets and
 * executeBindings clears.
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

/**
 * Binding of layout_cancel_item, the cancel row of an action dialog. Slot 0 is the root, slot 1
 * the tagged text and slot 2 the divider found by id. It has no variables.
 */
public class TextDividerBindingImpl extends TextDividerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the divider needs an id entry; the text view and the root reach their slots through
        // their build-time tags.
        sViewsWithIds.put(com.netease.laike.R.id.divider, 2);
    }

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public TextDividerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TextDividerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (View) bindings[2]);
        // Both tagged views get their tags cleared once they are mapped. The divider, found by id,
        // keeps whatever tag it had.
        this.textView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: with a single flag bit, a full invalidation and any
            // other pending work look the same.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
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
            mDirtyFlags = 0;
        }
    }
}
