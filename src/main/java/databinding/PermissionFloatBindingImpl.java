/*
 * Fills the permission note from its meta variable. setMeta or setVariable stores the meta, sets
 * bit 0x1, notifies observers of BR.meta and queues a pass. executeBindings then writes the title
 * and content, or null to both when no meta is set.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cloudmusic.permission.PermissionFloatMeta;

import app.res.BR;

/**
 * Slot 0 is the root, 1 the title and 2 the content, all found without ids.
 */
public class PermissionFloatBindingImpl extends PermissionFloatBinding {

    public PermissionFloatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id table is given: mapBindings finds all 3 views by their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private PermissionFloatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot casts run before super, so the title must be slot 1 and the content slot 2.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.contentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.meta == variableId) {
            setMeta((PermissionFloatMeta) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setMeta(@Nullable PermissionFloatMeta Meta) {
        this.meta = Meta;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change callbacks registered on this binding that meta changed, before the
        // views update.
        notifyPropertyChanged(BR.meta);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PermissionFloatMeta meta = this.meta;
        // Mask 0x3 covers the meta bit and the full-rebind bit 0x2; after invalidateAll the flags
        // are 0x2, 0x2 & 0x3 is 2, and both texts are set.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, meta != null ? meta.getTitle() : null);
            TextViewBindingAdapter.setText(this.contentText, meta != null ? meta.getContent() : null);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
