/*
 * Binds a toolbar text layout. The constructor maps five slots, passes the title, description text
 * and content layout to ToolbarTextBindingBase, and keeps the root and a background view itself.
 * executeBindings reads no variables: when bit 0x8 is set, which only invalidateAll does, it gives
 * the background view and the title solid backgroundColor shapes. The click listener, title and
 * item arrive through setVariable and are stored, but setting them marks nothing dirty.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dimen.Shapes;
import res.BindingVariables;
import res.ColorRes2;
import res.ViewIds;
import app.settings.UpdateViewModel;
import app.util4.ViewStyler;

public class ToolbarTextBinding extends ToolbarTextBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 and 4 are found by id; slots 0 to 2 are tagged, and their tags are cleared in
        // the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.contentLayout, 3);
        sViewsWithIds.put(ViewIds.descriptionText, 4);
    }
    // views
    @NonNull
    private final android.view.View backgroundView;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ToolbarTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, indexes 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ToolbarTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is cast to AppCompatTextView, so the title view in the layout must be that type
        // or a subclass, or the cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backgroundView = (android.view.View) bindings[1];
        this.backgroundView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the only bit executeBindings tests, so this is what triggers the
                // background styling.
                mDirtyFlags = 0x8L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Three ids are accepted; title must be a String and item an UpdateViewModel, or the cast
        // throws ClassCastException.
        if (BindingVariables.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BindingVariables.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BindingVariables.item == variableId) {
            setItem((UpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only: no dirty bit is set, no rebind is requested, and executeBindings
     * reads none of these three fields.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
    }
    public void setItem(@Nullable UpdateViewModel item) {
        this.item = item;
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
        // Runs on the first bind and after each invalidateAll; each color is resolved through the
        // context of the view it styles.
        if ((dirtyFlags & 0x8L) != 0) {
            // Both views use backgroundColor. They differ only in the corner value passed to
            // Shapes.corner: 16 for the background, 68 for the title.
            ViewStyler.applyBackground(this.backgroundView, Shapes.solid(androidx.databinding.ViewDataBinding.getColorFromResource(this.backgroundView, ColorRes2.backgroundColor)), (Shapes.corner(16.0f)));
            ViewStyler.applyBackground(this.titleText, Shapes.solid(androidx.databinding.ViewDataBinding.getColorFromResource(this.titleText, ColorRes2.backgroundColor)), (Shapes.corner(68.0f)));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
