/*
 * Sets up the concrete binding for the unlock item. The constructor maps the root's child views
 * into a three-slot array by id and passes the two text views to the base. Each setter stores its
 * value, sets one dirty bit and asks for a rebind. executeBindings later takes and clears the bits
 * under the lock and touches only the views whose bits are set, so the visibility and the click
 * listener update independently.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the msg_detail_intimacy_unlock_item layout. A null canFreeCall hides the button like false.
 */
public class ActionButtonBinding extends ActionButtonBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        // The slot numbers index the array that mapBindings fills: slot 1 becomes unlockText and
        // slot 2 becomes freeCallButton.
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailUnlockText, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailFreeCall, 2);
    }

    public ActionButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots hold the root plus the two mapped views. No include layouts are mapped,
        // hence null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is watched, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setCanFreeCall(@Nullable Boolean canFreeCall) {
        this.mCanFreeCall = canFreeCall;
        synchronized(this) {
            // Bit 0x1 marks canFreeCall as changed.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // Bit 0x2 marks the click listener as changed.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Bit 0x4 is in both masks that executeBindings checks,
            // so it alone forces every view update.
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
        // Only the clickListener id is accepted. Any other id returns false, telling the caller it
        // was not handled.
        if (app.res.BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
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
            // Flags are read and cleared together under the lock. A setter called during the view
            // updates sets a fresh bit and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        Boolean canFreeCall = mCanFreeCall;
        View.OnClickListener clickListener = mClickListener;
        // Mask 0x5 covers canFreeCall or invalidateAll. For example, flags 0x2 after only
        // setClickListener give 0x2 & 0x5 = 0, so visibility is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
            this.freeCallButton.setVisibility(Boolean.TRUE.equals(canFreeCall) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.freeCallButton.setOnClickListener(clickListener);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
