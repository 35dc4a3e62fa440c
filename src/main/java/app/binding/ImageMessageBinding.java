/*
 * Wraps a received-picture row and binds a click listener and a picture message onto its one image
 * view. Each of the three setters stores a value, sets its own dirty bit (listener 0x1, message
 * 0x2, profile 0x4) and calls requestRebind; invalidateAll uses 0x8. executeBindings clears the
 * flags and updates only what its masks select. The listener goes straight onto the image, and the
 * message is drawn through MessageBindings.bindMsgImage.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.ImageMessage;
import com.netease.cheers.user.i.meta.Profile;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the msg_detail_image_receive_item layout: a received picture. A click on the picture
 * goes to clickListener.
 */
public class ImageMessageBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.messageImage, 1);
    }

    @NonNull
    public final CommonSimpleDraweeView image;

    @Nullable
    protected View.OnClickListener mClickListener;
    @Nullable
    protected ImageMessage mImageMessage;
    @Nullable
    protected Profile mProfile;

    public ImageMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root at 0 and the messageImage view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ImageMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, so onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        this.image = (CommonSimpleDraweeView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ImageMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false keeps inflate from adding the view itself; the check below adds it
        // only when a parent exists and the caller asked.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_image_receive_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ImageMessageBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new ImageMessageBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Nullable
    public ImageMessage getImageMessage() {
        return mImageMessage;
    }

    @Nullable
    public Profile getProfile() {
        return mProfile;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // Bit 0x1 selects the listener branch in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setImageMessage(@Nullable ImageMessage imageMessage) {
        this.mImageMessage = imageMessage;
        synchronized(this) {
            // Bit 0x2 selects the picture branch in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    public void setProfile(@Nullable Profile profile) {
        this.mProfile = profile;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 forces both branches of executeBindings, since both masks, 0x9 and 0xa, include
            // it.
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
        // Only clickListener can be set by variable id. Any other id returns false, telling the
        // caller nothing was set here, so the image message and profile need their typed setters.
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
            // Flags are copied and cleared in one locked step, so a setter running during the pass
            // marks bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        ImageMessage imageMessage = mImageMessage;
        // 0x9 is the listener bit 0x1 or the full bit 0x8. For example, after setClickListener
        // alone the flags are 0x1, so only this branch runs and the picture is not reloaded.
        if ((dirtyFlags & 0x9L) != 0) {
            this.image.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // 0xa is the message bit 0x2 or the full bit 0x8. The current message, even null, is
            // handed to bindMsgImage as is.
            MessageBindings.bindMsgImage(this.image, imageMessage);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
