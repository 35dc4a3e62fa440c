/*
 * Concrete banner binding. setPicture and invalidateAll each set a dirty bit under the instance
 * lock and schedule a rebind. executeBindings takes and clears the bits, then loads the current
 * picture into bannerImage when either bit was set. mapBindings supplies two tagged slots, the
 * root frame and the image.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.image2.ImageBindings;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Loads the picture variable into the banner image. Flag bit 0x1 means picture changed; bit 0x2
 * means invalidateAll.
 */
public class TitleDraweeBinding extends TitleDraweeLayoutBase {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap = null;

    // Views
    @NonNull
    private final FrameLayout rootFrame;

    // Dirty flags
    private long dirtyFlags = -1;

    public TitleDraweeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private TitleDraweeBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CommonSimpleDraweeView) bindings[1]);
        this.bannerImage.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPicture(@Nullable String picture) {
        // The url is written before the flag is set under the lock, so a rebind that sees the flag
        // also reads this url.
        this.picture = picture;
        synchronized (this) {
            // ORs so that a pending invalidateAll bit survives. Several calls before a frame
            // coalesce into one load of the last url.
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        // The picture is set through setPicture only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a setPicture arriving during the load
            // sets a fresh bit and gets its own rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String picture = this.picture;
        // Mask 0x3 covers both bits. Flags of 0x1 after setPicture or 0x2 after invalidateAll both
        // give a non-zero result and reload the image, while 0 skips the call.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindings.bindDraweeSrc(this.bannerImage, picture);
        }
    }
}
