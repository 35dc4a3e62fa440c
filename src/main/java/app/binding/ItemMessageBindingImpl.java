/*
 * Wraps the message card row. The binding pass applies only the click listener, setting it on the
 * card's inner root view. The constructor maps five slots, hands the four views with ids to the
 * ItemMessageBinding super constructor and requests a full bind. setMessage sets dirty bit 0x1,
 * setClickListener sets 0x2 and invalidateAll sets 0x4, and executeBindings clears them and tests
 * its mask.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the message_item_card layout: the click listener is set on the card; the holder
 * fills the texts and the image itself.
 */
public class ItemMessageBindingImpl extends ItemMessageBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the outer frame; slots 1 to 4 are the views with ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.root, 1);
        sViewsWithIds.put(com.netease.laike.R.id.avatarView, 2);
        sViewsWithIds.put(com.netease.laike.R.id.subtitle, 3);
        sViewsWithIds.put(com.netease.laike.R.id.title, 4);
    }

    public ItemMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the outer frame at 0 and the four views with ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the super constructor's parameter order, not slot order: title 4,
        // root 1, subtitle 3, avatar 2. A wrong index would throw ClassCastException, or, for the
        // two TextViews, wire the wrong view.
        super(bindingComponent, root, 0, (TextView) bindings[4], (ConstraintLayout) bindings[1],
                (TextView) bindings[3], (CommonSimpleDraweeView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-pass bit, and the 0x6 mask in executeBindings includes it.
            mDirtyFlags = 0x4L;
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
        // No variable can be set by id; callers must use setMessage and setClickListener directly.
        return false;
    }

    @Override
    public void setMessage(@Nullable SingleMessage message) {
        this.message = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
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
        // 0x6 is the listener bit 0x2 or the full bit 0x4. setMessage alone gives flags 0x1, which
        // skips this branch, so a message change never resets the listener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.root.setOnClickListener(clickListener);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
