/*
 * Binds the sent-message row. The views are mapped once from the inflated layout. Each of the four
 * setters stores its value, sets one dirty bit under the instance lock and requests a rebind.
 * executeBindings later takes and clears those bits and updates only the avatar image and the time
 * text whose bits changed. The view model and profile are stored but drive no view here.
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
 * Binding of the message_detail_send_item_base layout: the frame of a sent message, the time, a
 * container into which the holder adds the message card, and the user's own avatar.
 */
public class MsgDetailSendBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        // Each slot number here is the index the constructor reads from the bindings array, so
        // these numbers and the casts there must change together.
        sViewsWithIds.put(com.netease.laike.R.id.msgSendTime, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msgSendContainer, 2);
        sViewsWithIds.put(com.netease.laike.R.id.avatar, 3);
    }

    @NonNull
    public final TextView timeText;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final CommonSimpleDraweeView avatarView;

    @Nullable
    protected String mAvatarUrl;
    @Nullable
    protected SingleMessage mMessage;
    @Nullable
    protected MessageListViewModel mViewModel;
    @Nullable
    protected Profile mProfile;

    public MsgDetailSendBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the slot count: the root plus the three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private MsgDetailSendBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, so onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        this.timeText = (TextView) bindings[1];
        this.container = (FrameLayout) bindings[2];
        this.avatarView = (CommonSimpleDraweeView) bindings[3];
        setRootTag(root);
        // This replaces the all-ones start value with 0x10, the bit that both update checks in
        // executeBindings accept, so the first pass loads the avatar and binds the time.
        invalidateAll();
    }

    @NonNull
    public static MsgDetailSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater is told not to attach, so bind maps the layout's own root; the view is
        // added to the parent by hand just below.
        View view = inflater.inflate(com.netease.laike.R.layout.message_detail_send_item_base, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MsgDetailSendBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new MsgDetailSendBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    @Nullable
    public SingleMessage getMessage() {
        return mMessage;
    }

    @Nullable
    public MessageListViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public Profile getProfile() {
        return mProfile;
    }

    /**
     * Bit 0x1 belongs to avatarUrl; the other setters use 0x2, 0x4 and 0x8, and invalidateAll uses
     * 0x10.
     */
    public void setAvatarUrl(@Nullable String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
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

    public void setViewModel(@Nullable MessageListViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    public void setProfile(@Nullable Profile profile) {
        this.mProfile = profile;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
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
        // Only the message and viewModel ids are accepted; avatarUrl and profile can be set only
        // through their setters, and any other id returns false.
        if (app.res.BR.message == variableId) {
            setMessage((SingleMessage) variable);
        } else if (app.res.BR.viewModel == variableId) {
            setViewModel((MessageListViewModel) variable);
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
            // The flags are copied and cleared in one locked step, so a setter called during this
            // pass marks work for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String avatarUrl = mAvatarUrl;
        SingleMessage message = mMessage;
        // For example, calling setAvatarUrl and then setMessage leaves 0x3; 0x3 & 0x11 is 0x1, so
        // the avatar loads, and 0x3 & 0x12 is 0x2, so the time is bound.
        if ((dirtyFlags & 0x11L) != 0) {
            ServiceFacade.getService(IImage.class).loadImage(this.avatarView, avatarUrl);
        }
        // A change to only the view model or the profile sets 0x4 or 0x8, which neither mask
        // contains, so no view is touched.
        if ((dirtyFlags & 0x12L) != 0) {
            MessageBindings.bindTime(this.timeText, message);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
