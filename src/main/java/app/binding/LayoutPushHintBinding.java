/*
 * Binds the push hint layout: mapBindings fills four slots, the root linear layout, the title
 * found by id and the open and close buttons, and the superclass takes the last three.
 * setClickListener, reached directly or through setVariable with the clickListener id, stores the
 * listener, sets bit 0x1, notifies property callbacks and requests a rebind. executeBindings then
 * copies and clears the mask and gives the same listener to both buttons.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.BindingAttrs;
import hintres.ViewIds;

/**
 * Binds the clickListener variable onto the open and close buttons of layout_push_hint. Dirty
 * bits: 0x1 is clickListener and 0x2 is a full rebind.
 */
public class LayoutPushHintBinding extends TabBindingBase {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The title has no binding expression, so it is found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.titleView, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;

    public LayoutPushHintBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutPushHintBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, so onFieldChange is never given a field to report.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // The tags that mapBindings used to locate the root and both buttons are cleared once they
        // are mapped.
        this.mRootLayout.setTag(null);
        this.openButton.setTag(null);
        this.closeButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so pending bits are dropped; the full-rebind bit covers them
                // in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Any other id returns false, telling the caller this binding holds no such variable.
        if (BindingAttrs.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Callbacks registered for the clickListener property hear of the change before the rebind
        // is queued.
        notifyPropertyChanged(BindingAttrs.clickListener);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: setClickListener then invalidateAll leaves the mask at 0x2; 0x2 & 0x3 is
        // nonzero, so the new listener is still applied.
        android.view.View.OnClickListener clickListener = mClickListener;
        // 0x3 means clickListener or a full rebind. Both buttons get the same listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.openButton.setOnClickListener(clickListener);
            this.closeButton.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
