/*
 * Binds a header card layout to the views that CardLayoutBinding exposes: a background view, a
 * content ConstraintLayout, an icon and a text, all found by id. Only the LinearLayout root at
 * slot 0 carries a binding tag, so it is the only view whose tag is cleared. There are no
 * variables and no view bindings, so executeBindings only clears the dirty flags that
 * invalidateAll sets.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import res.R;

public class HeaderCardBindingImpl extends CardLayoutBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Each child gets its slot from this id map. The constructor then reorders the slots for
        // super; for example, slot 2 is passed third, as the ConstraintLayout.
        viewIdMap.put(R.id.header_background, 1);
        viewIdMap.put(R.id.header_content, 2);
        viewIdMap.put(R.id.header_icon, 3);
        viewIdMap.put(R.id.header_text, 4);
    }

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public HeaderCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap)
        );
    }

    private HeaderCardBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[1],
                (ImageView) bindings[3],
                (ConstraintLayout) bindings[2],
                (TextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);


        // Registers the binding on the root view, then marks it pending so that the first pass
        // runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // The layout declares no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flags are cleared, so after this pass hasPendingBindings returns false until
        // the next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
