/*
 * Exposes the back icon, title and confirm text of layout_image_pick_normal_head as typed fields.
 * mapBindings walks the inflated tree and places the root and the three id-mapped children into a
 * four-slot array. The private constructor casts that array into fields, registers the binding on
 * the root and queues a first bind. Because the layout declares no variables, that bind and every
 * later one only reset the dirty flag.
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
 * Binding of layout_image_pick_normal_head: the plain image picker header: back, title and confirm. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class LayoutImagePickNormalHeadBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order back 1, title 2, confirm 3 is the order the constructor reads.
        sViewsWithIds.put(com.netease.laike.R.id.back, 1);
        sViewsWithIds.put(com.netease.laike.R.id.title, 2);
        sViewsWithIds.put(com.netease.laike.R.id.confirm, 3);
    }

    // Views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    @NonNull
    public final android.widget.ImageView back;

    @NonNull
    public final android.widget.TextView title;

    @NonNull
    public final android.widget.TextView confirm;

    private long mDirtyFlags = -1;

    public LayoutImagePickNormalHeadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 is the root plus the three id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutImagePickNormalHeadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Each cast must match the view type in the layout; a mismatch throws ClassCastException
        // when the binding is built.
        this.back = (android.widget.ImageView) bindings[1];
        this.title = (android.widget.TextView) bindings[2];
        this.confirm = (android.widget.TextView) bindings[3];
        // Stores this binding on the root view, so the library can return the same binding for
        // that view later.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LayoutImagePickNormalHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Inflation goes through the library with the default component, and the library builds
        // the binding for the inflated layout.
        return ViewDataBinding.<LayoutImagePickNormalHeadBinding>inflateInternal(inflater, LayoutIds.layout_image_pick_normal_head, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutImagePickNormalHeadBinding bind(@NonNull View view) {
        // The view passed in must be this layout's root, since mapBindings looks for the root tag
        // and child ids beneath it.
        return new LayoutImagePickNormalHeadBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // False tells the caller this id is not handled, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view is written here; clearing the flag is all a rebind does.
            mDirtyFlags = 0;
        }
    }
}
