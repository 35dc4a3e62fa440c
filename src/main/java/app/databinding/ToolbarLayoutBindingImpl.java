/*
 * Binds a toolbar layout made of several root views. mapBindings gathers six slots, the
 * constructor assigns them, and any executeBindings pass that finds bit 0x1 set applies
 * applyRippleBackground to the icon. With no variables, only invalidateAll sets that bit, so this
 * happens on the first bind and after each later invalidateAll.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bind.ViewBindingAdaptersKt;
import res.ViewIds;

public class ToolbarLayoutBindingImpl extends ToolbarLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 5 are found by view id; slot 0 (the toolbar) and slot 1 (the icon) are
        // tagged, so only those two get setTag(null) below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.subtitleText, 2);
        // The toolbarTitleText id fills slot 3, which the constructor passes on as titleText.
        sViewsWithIds.put(ViewIds.toolbarTitleText, 3);
        sViewsWithIds.put(ViewIds.imgMore, 4);
        sViewsWithIds.put(ViewIds.imgEdit, 5);
    }

    public ToolbarLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 6 slots across all roots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private ToolbarLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the view returned as the binding root; the other views are reached only
        // through their slots.
        super(bindingComponent, roots[0], 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.netease.cloudmusic.ui.NeteaseMusicToolbar) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        this.iconImage.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(roots);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The constructor's invalidateAll guarantees this runs once on the first bind.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdaptersKt.applyRippleBackground(this.iconImage, 0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
