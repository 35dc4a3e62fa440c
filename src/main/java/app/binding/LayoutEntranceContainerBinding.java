/*
 * Wires the chat input's entrance row: three views found by id become the superclass's gallery,
 * red pack and parrot fields, and a dirty-bit mask decides what executeBindings reapplies. Setting
 * the click listener or visible sets that value's bit and requests a rebind; setVm and setUserId
 * only store their value. executeBindings takes and clears the mask under the object's lock and
 * writes only the views whose bits are set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

/**
 * Binding of the layout_entrance_container layout, built by the message module's mapper: the
 * entrance row above the chat input (GreetingBinding). The click listener goes to the three
 * entrances; visible shows or hides the red pack entrance.
 */
public class LayoutEntranceContainerBinding extends GreetingBinding {

    public LayoutEntranceContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots with no included layouts: slot 0 is the root and slots 1 to 3 hold the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.netease.laike.R.id.topGalleryBtn, 1);
        sViewsWithIds.put(com.netease.laike.R.id.topRedPackBtn, 2);
        sViewsWithIds.put(com.netease.laike.R.id.parrotLayout, 3);
    }

    private LayoutEntranceContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts throw ClassCastException during construction if a mapped view is not an
        // ImageView; 0 observed fields matches onFieldChange having nothing to report.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3]);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x1, so the first pass is a full refresh.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // The mask is changed only under this lock, and executeBindings reads and clears it under
        // the same lock, so a bit set meanwhile is not lost.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setVm(@Nullable ChatInputViewModel vm) {
        this.mVm = vm;
    }

    @Override
    public void setUserId(@Nullable String userId) {
        this.mUserId = userId;
    }

    @Override
    public void setVisible(@Nullable Boolean visible) {
        this.mVisible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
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
        // 0x1 is a full refresh, 0x2 the click listener, 0x4 visible.
        if ((dirtyFlags & 0x3L) != 0) {
            this.topGalleryBtn.setOnClickListener(mClickListener);
            this.topRedPackBtn.setOnClickListener(mClickListener);
            this.parrotLayout.setOnClickListener(mClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // safeUnbox turns a null visible into false, which hides the red pack button with
            // GONE.
            this.topRedPackBtn.setVisibility(ViewDataBinding.safeUnbox(mVisible) ? View.VISIBLE : View.GONE);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
