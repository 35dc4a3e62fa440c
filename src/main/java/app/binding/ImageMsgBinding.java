/*
 * Wraps a sent-picture row and binds a click listener and a picture message onto its one image
 * view. setClickListener sets dirty bit 0x1 and setMessage bit 0x2, while invalidateAll uses 0x4
 * for a full pass. executeBindings clears the flags and applies only the changed parts: the
 * listener straight onto the image, and the message through MessageBindings.bindMsgImage.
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
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the msg_detail_image_item layout: a sent picture. A click on the picture goes to
 * clickListener.
 */
public class ImageMsgBinding extends ViewDataBinding {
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
    protected ImageMessage mMessage;

    public ImageMsgBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root at 0 and the messageImage view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ImageMsgBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.image = (CommonSimpleDraweeView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ImageMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is not attached by inflate; the check below adds it only when a parent exists
        // and the caller asked.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_image_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ImageMsgBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new ImageMsgBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Nullable
    public ImageMessage getMessage() {
        return mMessage;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setMessage(@Nullable ImageMessage message) {
        this.mMessage = message;
        synchronized(this) {
            // Bit 0x2 selects the picture branch in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 forces both branches, since masks 0x5 and 0x6 both include it.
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
        // Both variables have ids here, so either can be set through setVariable; an unknown id
        // returns false and changes nothing.
        if (app.res.BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (app.res.BR.message == variableId) {
            setMessage((ImageMessage) variable);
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
            // Copying and clearing under one lock means a setter called during the pass marks bits
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        ImageMessage message = mMessage;
        // 0x5 is the listener bit 0x1 or the full bit 0x4. For example, setMessage alone leaves
        // the flags at 0x2, and 0x2 & 0x5 is 0, so the listener is not set again.
        if ((dirtyFlags & 0x5L) != 0) {
            this.image.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // 0x6 is the message bit 0x2 or the full bit 0x4, so the picture is rebound only when
            // the message changed or a full pass was asked for.
            MessageBindings.bindMsgImage(this.image, message);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
