/*
 * Binds a sent voice message row. mapBindings finds the bubble and the duration text by id. Each
 * setter stores its value, sets one dirty bit and asks for a rebind. executeBindings later takes
 * the bits and updates only the views whose bits are set, so several setter calls before a pass
 * cost one pass. invalidateAll sets a further bit that every check in executeBindings also tests,
 * so the first pass after construction applies all three updates.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.AudioMessage;

/**
 * Binding of the msg_detail_audio_send_item layout: a sent voice message, a bubble holding the
 * duration text. A click on the bubble goes to clickListener.
 */
public class AudioMsgBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.msgAudioSendBubble, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msgAudioSendText, 2);
    }

    @NonNull
    public final LinearLayout bubble;
    @NonNull
    public final TextView msgDetailAudioTv;

    // seconds
    protected long mDuration;
    @Nullable
    protected AudioMessage mMessage;
    @Nullable
    protected View.OnClickListener mClickListener;

    public AudioMsgBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: index 0 for the root and 1 and 2 for the two ids mapped above, filled
        // before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private AudioMsgBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is watched, which is why onFieldChange can always
        // return false.
        super(bindingComponent, root, 0);
        this.bubble = (LinearLayout) bindings[1];
        this.msgDetailAudioTv = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static AudioMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing false lets root supply layout params without attaching; the view is added by
        // hand only when attachToRoot is true and root is not null.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_audio_send_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AudioMsgBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new AudioMsgBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public long getDuration() {
        return mDuration;
    }

    @Nullable
    public AudioMessage getMessage() {
        return mMessage;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
        // Bits are 0x1 duration, 0x2 message, 0x4 click listener and 0x8 everything. They are set
        // under the lock because executeBindings reads and clears the same word.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setMessage(@Nullable AudioMessage message) {
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, since 0x8 alone passes every mask in executeBindings.
            mDirtyFlags = 0x8L;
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
        // Only message and clickListener are accepted by id. Duration can only be set with
        // setDuration, and any other id returns false.
        if (app.res.BR.message == variableId) {
            setMessage((AudioMessage) variable);
        } else if (app.res.BR.clickListener == variableId) {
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
            // Clearing before the values are read means a setter that runs during this pass marks
            // its bit again and is applied on the next pass.
            mDirtyFlags = 0;
        }
        long duration = mDuration;
        AudioMessage message = mMessage;
        View.OnClickListener clickListener = mClickListener;
        if ((dirtyFlags & 0x9L) != 0) {
            MessageBindings.bindAudioDuration(this.msgDetailAudioTv, duration);
        }
        // 0xa is message or everything. Example: after only setMessage the word is 0x2, so 0x2 &
        // 0x9 is 0, 0x2 & 0xa is 2 and 0x2 & 0xc is 0, and just the bubble background is rebound.
        // The background is always bound here with a null profile.
        if ((dirtyFlags & 0xaL) != 0) {
            MessageBindings.bindMsgBackground(this.bubble, null, message);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.bubble.setOnClickListener(clickListener);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
