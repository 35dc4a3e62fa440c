/*
 * Binds a received-message frame: the constructor maps the time text, avatar and container by id
 * into public fields, and two variables, the message and the chat view model, drive what
 * executeBindings redraws. Each setter sets its own dirty bit and invalidateAll sets a
 * full-refresh bit. executeBindings takes and clears the mask under the lock, formats the time
 * through MessageBindings when the message or a full refresh is pending, and loads the peer avatar
 * through the image service when the view model or a full refresh is pending. inflate and bind
 * build instances with the default component.
 */
package app.binding;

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

import app.ServiceFacade;
import app.message.effect.MessageBindings;
import app.message.effect.MessageListViewModel;
import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cheers.user.i.meta.Profile;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the message_detail_receive_item_base layout: the frame of a received message, the
 * time, the peer's avatar and a container into which the holder adds the message card. userInfo is
 * the chat's view model; the avatar is its peer profile's.
 */
public class MessageCardBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.msgReceiveTime, 1);
        sViewsWithIds.put(com.netease.laike.R.id.avatar, 2);
        sViewsWithIds.put(com.netease.laike.R.id.msgReceiveContainer, 3);
    }

    @NonNull
    public final TextView timeText;
    @NonNull
    public final CommonSimpleDraweeView avatarView;
    @NonNull
    public final FrameLayout container;

    @Nullable
    protected SingleMessage mMessage;
    @Nullable
    protected MessageListViewModel mUserInfo;

    public MessageCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private MessageCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; neither variable is watched for inner changes, so only the setters
        // trigger a rebind.
        super(bindingComponent, root, 0);
        this.timeText = (TextView) bindings[1];
        this.avatarView = (CommonSimpleDraweeView) bindings[2];
        this.container = (FrameLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MessageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated with attachToRoot false so the view gets root's layout params without being
        // added; it is added by hand before binding.
        View view = inflater.inflate(com.netease.laike.R.layout.message_detail_receive_item_base, root, false);
        // A null root with attachToRoot true leaves the view detached.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MessageCardBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new MessageCardBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SingleMessage getMessage() {
        return mMessage;
    }

    @Nullable
    public MessageListViewModel getUserInfo() {
        return mUserInfo;
    }

    public void setMessage(@Nullable SingleMessage message) {
        this.mMessage = message;
        synchronized(this) {
            // Bits: 0x1 is message, 0x2 is userInfo and 0x4 is a full refresh.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setUserInfo(@Nullable MessageListViewModel userInfo) {
        this.mUserInfo = userInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment drops pending per-variable bits, since 0x4 satisfies both checks in
            // executeBindings.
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
        // Dispatches on the variable id; a value of the wrong type throws ClassCastException, and
        // an unknown id returns false without touching the mask.
        if (app.res.BR.message == variableId) {
            setMessage((SingleMessage) variable);
        } else if (app.res.BR.userInfo == variableId) {
            setUserInfo((MessageListViewModel) variable);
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
        // Each field is read once, so both blocks below use the same values.
        SingleMessage message = mMessage;
        MessageListViewModel userInfo = mUserInfo;
        // Example: only setUserInfo gives 0x2; 0x2 & 0x5 is 0, so the time is skipped, while 0x2 &
        // 0x6 is 2, so the avatar reloads.
        if ((dirtyFlags & 0x5L) != 0) {
            MessageBindings.bindTime(this.timeText, message);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null view model or profile passes a null URL to loadImage.
            Profile profile = userInfo != null ? userInfo.getUserProfile() : null;
            ServiceFacade.getService(IImage.class).loadImage(this.avatarView, profile != null ? profile.getAvatarImgUrl() : null);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
