/*
 * Binding for a bubble layout holding a root FrameLayout and a TextView. Instances come from
 * inflate or bind, and both paths go through the public constructor. That constructor maps the
 * views into a two-slot array and wires them up. The only mutable state is mDirtyFlags, read and
 * written under the object's lock by invalidateAll, hasPendingBindings and executeBindings.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of view_bubble_content: the content of a bubble tip: its message text. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class ViewBubbleContentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // bubble_text goes to slot 1, so mapBindings leaves the TextView at bindings[1]; the count
        // 2 passed at construction covers slots 0 and 1.
        sViewsWithIds.put(com.netease.laike.R.id.bubble_text, 1);
    }

    // Views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    @NonNull
    public final android.widget.TextView bubbleText;

    /**
     * Starting at -1 sets every bit, so pending bindings are reported even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ViewBubbleContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewBubbleContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.bubbleText = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ViewBubbleContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<ViewBubbleContentBinding>inflateInternal(inflater, LayoutIds.view_bubble_content, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewBubbleContentBinding bind(@NonNull View view) {
        return new ViewBubbleContentBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the one bit this layout uses; requestRebind later leads to executeBindings,
            // which sets it back to 0.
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
        // Any variable id is refused because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
