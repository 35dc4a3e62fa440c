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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta;

import chat.ChatHolder;

/**
 * Binding of the session_item2 layout: a single session row with the avatar, the last message
 * text and the user level. The holders fill the views; sessionMeta and sessionState are kept for
 * the row.
 */
public class SessionItemBinding2 extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 to 3 are the views with ids, 4 and 5 the tagged name and
        // unread count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.avatar, 1);
        sViewsWithIds.put(com.netease.laike.R.id.unreadText, 2);
        sViewsWithIds.put(com.netease.laike.R.id.userLevel, 3);
    }

    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    private final TextView mboundView4;

    @NonNull
    private final TextView mboundView5;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView unreadText;

    @NonNull
    public final TextView userLevel;

    @Nullable
    private SingleSessionViewMeta mSessionMeta;

    @Nullable
    private ChatHolder mSessionState;

    public SessionItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SessionItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.avatar = (SimpleDraweeView) bindings[1];
        this.unreadText = (TextView) bindings[2];
        this.userLevel = (TextView) bindings[3];
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SessionItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(com.netease.laike.R.layout.session_item2, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SessionItemBinding2 bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new SessionItemBinding2(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SingleSessionViewMeta getSessionMeta() {
        return mSessionMeta;
    }

    public void setSessionMeta(@Nullable SingleSessionViewMeta sessionMeta) {
        this.mSessionMeta = sessionMeta;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public ChatHolder getSessionState() {
        return mSessionState;
    }

    public void setSessionState(@Nullable ChatHolder sessionState) {
        this.mSessionState = sessionState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // sessionMeta and sessionState have no variable ids in BR; they are set through their
        // setters only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The holders write the other views themselves after setting sessionMeta; the row's peer
        // name and unread count come from sessionMeta, the count shown only while there is one.
        SingleSessionViewMeta meta = mSessionMeta;
        if (meta != null) {
            mboundView4.setText(meta.getUserInfo().getNickname());
            mboundView5.setText(meta.getShowUnreadCount());
            mboundView5.setVisibility(meta.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
