/*
 * Finds the time and tip text views by id, hands them to TipMessageBindingBase and schedules a
 * first bind. setMessage or setVariable stores the tip and raises a dirty bit. executeBindings
 * then clears the bits and, if any were set, writes the tip's content and passes the message to
 * MessageBindings.bindTime for the time view.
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

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.TipMessage;

/**
 * Binds the message_detail_tips_item layout: the tip's content and the message time.
 */
public class TipMessageBinding extends TipMessageBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailTipTime, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailTipText, 2);
    }

    public TipMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TipMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matters: slot 1, the time id, becomes timeText and slot 2 becomes tipText, as
        // the base constructor expects.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setMessage(@Nullable TipMessage message) {
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit; setMessage sets 0x1.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (app.res.BR.message == variableId) {
            setMessage((TipMessage) variable);
        } else {
            // Returning false tells the caller the id is not one of this layout's variables.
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
            // Reading and clearing together under the lock means a setMessage made while binding
            // triggers another pass.
            mDirtyFlags = 0;
        }
        TipMessage message = mMessage;
        // 0x3 fires on either bit. With a null message the tip text is cleared to null and
        // bindTime still receives the null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tipText.setText(message != null ? message.getContent() : null);
            MessageBindings.bindTime(this.timeText, message);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
