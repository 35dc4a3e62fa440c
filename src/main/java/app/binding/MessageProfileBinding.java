/*
 * Binds a received template message: one text view found by id becomes the public nameText, and
 * the profile and message variables feed a single background binding. setProfile sets bit 0x1,
 * setMessage sets 0x2 and invalidateAll sets 0x4, each requesting a rebind. executeBindings takes
 * and clears the mask under the lock and, if any of the three bits is set, passes the text view
 * and both values to MessageBindings.bindMsgBackground. inflate and bind build instances with the
 * default binding component.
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
import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cheers.user.i.meta.Profile;

/**
 * Binding of the message_template_receive_item layout: a received template message. The holder
 * sets the rendered text; the bubble background follows the peer profile and the message.
 */
public class MessageProfileBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.msgTemplateReceiveText, 1);
    }

    @NonNull
    public final TextView nameText;

    @Nullable
    protected Profile mProfile;
    @Nullable
    protected SingleMessage mMessage;

    public MessageProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the template text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private MessageProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.nameText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MessageProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated with attachToRoot false so the view gets root's layout params without being
        // added; a null root leaves it detached.
        View view = inflater.inflate(com.netease.laike.R.layout.message_template_receive_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MessageProfileBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new MessageProfileBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public Profile getProfile() {
        return mProfile;
    }

    @Nullable
    public SingleMessage getMessage() {
        return mMessage;
    }

    /**
     * setVariable does not route to this setter, so the profile is set only by a direct call.
     */
    public void setProfile(@Nullable Profile profile) {
        this.mProfile = profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setMessage(@Nullable SingleMessage message) {
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment drops pending bits; 0x4 alone already satisfies the 0x7 check.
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
        // Only the message id is accepted; every other id returns false and leaves the mask
        // unchanged.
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
            mDirtyFlags = 0;
        }
        Profile profile = mProfile;
        SingleMessage message = mMessage;
        // Example: only setProfile gives 0x1; 0x1 & 0x7 is nonzero, so the background is redrawn
        // with the new profile and the current message together.
        if ((dirtyFlags & 0x7L) != 0) {
            // Null profile or message values are passed through unchanged to bindMsgBackground.
            MessageBindings.bindMsgBackground(this.nameText, profile, message);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
