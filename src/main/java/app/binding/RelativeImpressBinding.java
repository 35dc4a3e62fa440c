/*
 * Concrete ImpressItemBinding for a RelativeLayout root whose only binding is the click listener
 * on the image view. setClickListener records a dirty bit and requests a rebind. executeBindings
 * then snapshots and clears the flags under the lock. It applies the listener when either the
 * variable bit or the full-invalidation bit is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.BR;
import app.res.ViewIds;

import com.netease.cheers.message.impl.ui.SimpleImpressRecyclerVIew;

public class RelativeImpressBinding extends ImpressItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.impressList, 2);
        sViewsWithIds.put(ViewIds.contentView, 3);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Bit 0x1 marks a changed click listener and bit 0x2 a full invalidation; the initial -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public RelativeImpressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are filled: slots 2 and 3 through the id table, slots 0 and 1 being the root
        // and the image view, whose tags are cleared below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RelativeImpressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1],
                        (SimpleImpressRecyclerVIew) bindings[2],
                        (View) bindings[3]
                );
        this.imageView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickListener == variableId) {
                setClickListener((View.OnClickListener) variable);
        }
        else {
            // An unknown variable id returns false so the caller learns that this layout has no
            // such variable.
            variableSet = false;
        }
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
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x3 joins the listener bit and the invalidation bit, so either a new listener or a
        // full refresh reapplies it; a null listener removes the image's click handler.
        if ((dirtyFlags & 0x3L) != 0) {
            this.imageView.setOnClickListener(clickListener);
        }
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
}
