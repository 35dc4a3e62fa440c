/*
 * Shows the icon of an ImagePendantMeta in the avatar view. setPendantMeta stores the meta, sets
 * bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings runs its work
 * when either bit is set: it reads the icon URL and hands it to
 * ViewBindingAdapters.bindAnimatedSrc. Nothing observable is tracked, so onFieldChange always
 * reports no change.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.res.BR;
import app.bind.ViewBindingAdapters;

public class PendantMetaBindingImpl extends PendantMetaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PendantMetaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped by binding tag: the root at index 0 and the avatar at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PendantMetaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 matches the absence of any observed LiveData or observable
        // field here.
        super(bindingComponent, root, 0, (CommonSimpleDraweeView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, which still passes mask 0x3, so the first
        // bind loads the icon even before any meta is set.
        invalidateAll();
    }

    public void setPendantMeta(@Nullable com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta PendantMeta) {
        this.mPendantMeta = PendantMeta;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pendantMeta);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta PendantMetaVar = this.mPendantMeta;
        java.lang.String PendantMetaIconUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null meta yields a null URL rather than an exception. For example,
                // setPendantMeta(null) sets 0x1, and the avatar is then bound with null.
                PendantMetaIconUrl = ((PendantMetaVar) != null) ? PendantMetaVar.getIconUrl() : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapters.bindAnimatedSrc(this.avatarView, PendantMetaIconUrl);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and leaves the binding untouched.
        if (BR.pendantMeta == variableId) {
            setPendantMeta((ImagePendantMeta) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
