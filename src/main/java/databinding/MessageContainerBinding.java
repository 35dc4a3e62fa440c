/*
 * Binds a system row of the chat list whose only expression is the message time. setMessage or
 * setVariable stores the message, sets bit 0x1 and queues a pass. executeBindings then hands the
 * time view and the message to MessageBindings.bindTime when the message bit or the full-rebind
 * bit is set. The container frame is exposed but never bound here.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.SingleMessage;

/**
 * Binding of the msg_detail_holder_container layout: a system row of the chat list. The message
 * time shows above the container, into which the holder adds its own card.
 */
public class MessageContainerBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here match the casts in the private constructor; mapBindings is given 3
        // slots, one past the highest.
        sViewsWithIds.put(com.netease.laike.R.id.msg_detail_holder_container_time, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msg_detail_holder_container_container, 2);
    }

    @NonNull
    public final TextView timeText;
    @NonNull
    public final FrameLayout container;

    @Nullable
    protected SingleMessage mMessage;

    public MessageContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private MessageContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.timeText = (TextView) bindings[1];
        this.container = (FrameLayout) bindings[2];
        setRootTag(root);
        // Overwrites the all-ones start value with 0x2 and queues the first pass, so bindTime runs
        // once even before a message is set.
        invalidateAll();
    }

    @NonNull
    public static MessageContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_holder_container, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MessageContainerBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new MessageContainerBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SingleMessage getMessage() {
        return mMessage;
    }

    public void setMessage(@Nullable SingleMessage message) {
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full rebind; it is kept apart from the message bit so both pass the 0x3
            // mask below.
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
        // Any other id returns false to say the variable is not declared here; a value that is not
        // a SingleMessage fails the cast with ClassCastException.
        if (app.res.BR.message == variableId) {
            setMessage((SingleMessage) variable);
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
            // Bits are read and cleared under the lock, so a setMessage racing with the pass
            // either lands in this pass or queues the next one.
            mDirtyFlags = 0;
        }
        SingleMessage message = mMessage;
        // Example: after only setMessage the flags are 0x1, and 0x1 & 0x3 is 1, so the time binds;
        // with no bits set nothing is redone.
        if ((dirtyFlags & 0x3L) != 0) {
            MessageBindings.bindTime(this.timeText, message);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
