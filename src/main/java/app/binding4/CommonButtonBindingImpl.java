/*
 * Creates the binding for the one-button dialog. mapBindings collects the tagged root and the four
 * views whose ids are in the static map into a five-slot array. The constructor casts slots 1 to 4
 * to the superclass's view types and clears the root's binding tag. No variables exist, so each
 * rebind only resets the dirty bit that invalidateAll sets.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Maps the root (slot 0) and the close icon, title, message and button found by id (slots 1 to 4).
 * No variables are declared.
 */
public class CommonButtonBindingImpl extends CommonButtonBinding {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Each value is the index the view gets in the bindings array. The constructor reads slot
        // 1 as the ImageView close icon, so ids and indices must stay in step.
        viewIdMap.put(com.netease.laike.R.id.close, 1);
        viewIdMap.put(com.netease.laike.R.id.title, 2);
        viewIdMap.put(com.netease.laike.R.id.content, 3);
        viewIdMap.put(com.netease.laike.R.id.button, 4);
    }

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public CommonButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers slot 0 (the root) plus the four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private CommonButtonBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // There is nothing to bind. Zeroing the bit makes hasPendingBindings return false
            // after the scheduled pass.
            dirtyFlags = 0;
        }
    }
}
