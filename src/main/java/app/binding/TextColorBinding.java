/*
 * Gives a single title TextView a solid, rounded background in a resource color, inside a
 * ConstraintLayout root, and binds no variables. With a null id table, the two binding slots are
 * filled only from tagged views: slot 0 is the root and slot 1 is the title. The constructor
 * invalidates, so the first executeBindings applies the background.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.dimen.Shapes;
import app.util4.ViewStyler;
import app.res.ColorRes2;

public class TextColorBinding extends ContainerBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    /**
     * Kept private here because the base class exposes only the root layout.
     */
    @NonNull
    private final TextView titleView;

    private long mDirtyFlags = -1L;

    public TextColorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TextColorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0]);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every id is reported as set without storing anything, since the layout declares no
     * variables.
     */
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so the background is built once per full
        // invalidation. The color is resolved against the title view, and the corner radius is 30.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewStyler.applyBackground(this.titleView, Shapes.solid(getColorFromResource(titleView, ColorRes2.textBackground)), Shapes.corner(30.0f));
        }
    }
}
