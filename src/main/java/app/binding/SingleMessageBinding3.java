/*
 * Binds a single message row whose LinearLayout root and content text view are mapped from the
 * layout, passing the message to MessageBindings.bindTime for that text view. Setting the message
 * sets bit 0x1 and requests a rebind, and invalidateAll sets the full-rebind bit 0x4.
 * executeBindings makes the call whenever either bit, mask 0x5, is present.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.SingleMessage;
import res.BR;
import res.Ids;

public class SingleMessageBinding3 extends SingleMessageBinding2  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slot 2 is looked up by Ids.tag; slots 0 and 1 come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.tag, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public SingleMessageBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SingleMessageBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 0 means no observed fields, so onFieldChange never receives a change.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type fails at the cast.
        if (BR.message == variableId) {
            setMessage((SingleMessage) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMessage(@Nullable SingleMessage Message) {
        // The field is written before the dirty bit so the scheduled pass reads the new message.
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are read and cleared under the lock so a message set during the pass schedules
        // another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SingleMessage message = this.mMessage;

        // A null message is passed through unchanged; handling it is left to bindTime.
        if ((dirtyFlags & 0x5L) != 0) {
            MessageBindings.bindTime(this.contentView, message);
        }
    }
    // all bindings start dirty
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
