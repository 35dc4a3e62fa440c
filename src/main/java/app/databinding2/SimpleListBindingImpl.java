/*
 * Binding for the simple list layout that styles its two views in code and binds no variables.
 * Both views are found by binding tag: the LinearLayout root in slot 0 and the RecyclerView in
 * slot 1. On the first executeBindings pass after invalidateAll, the root gets a solid background
 * from ColorIds.colorCard and the list gets a stroked background from ColorIds.colorDivider. Both
 * colors are resolved through each view's own resources.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.dimen.Shapes;
import app.util4.ViewStyler;
import app.webcache3.ColorIds;

public class SimpleListBindingImpl extends SimpleListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No id-only views exist; both views carry expressions and so are located through tags.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public SimpleListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root layout in slot 0 and the list in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SimpleListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Both tags are reset to null once mapBindings has placed the views in the array.
        this.rootLayout.setTag(null);
        this.list.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit both requests the first styling pass and serves as the only dirty
                // bit.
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
        // The backgrounds are built only when bit 0x1 is set, so repeated rebind requests without
        // invalidateAll do not recreate the drawables.
        if ((dirtyFlags & 0x1L) != 0) {
            LinearLayout rootLayout = this.rootLayout;
            // Shapes.solid gets the colorCard value resolved against rootLayout.
            // ViewStyler.applyBackground then receives that shape and 16.0f.
            ViewStyler.applyBackground(rootLayout, Shapes.solid(ViewDataBinding.getColorFromResource(rootLayout, ColorIds.colorCard)), 16.0f);
            RecyclerView list = this.list;
            // The list's shape is a stroke in the colorDivider color with width argument 0.5f, and
            // null is passed as the third argument where the root passed 16.0f.
            ViewStyler.applyBackground(list, Shapes.stroke(ViewDataBinding.getColorFromResource(list, ColorIds.colorDivider), 0.5f), null);
        }
    }
}
