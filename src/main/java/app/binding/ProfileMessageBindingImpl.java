/*
 * Binds a profile message row: the container background follows the profile and message, the text
 * view shows the content string, and clicks on the text view go through a debounced, reusable
 * delegate. Each setter stores its value, sets one dirty bit (content 0x1, profile 0x2, click
 * listener 0x4, message 0x8), notifies observers and requests a rebind. executeBindings copies and
 * clears those bits. It then updates only the views whose bits, or the full-refresh bit 0x10, are
 * set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import app.res.BindingAttrs;
import app.res.ViewIds;
import app.util4.DebounceBindingAdaptersKt;

public class ProfileMessageBindingImpl extends ProfileMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the image view is found by id, in slot 2; the container and text view come from
        // binding tags in slots 0 and 1.
        sViewsWithIds.put(ViewIds.messageImage, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    // listeners
    private ClickDelegate clickDelegate;

    public ProfileMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProfileMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit, and every update group in executeBindings includes
                // it in its mask.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than the four declared variables.
        if (BindingAttrs.content == variableId) {
            setContent((java.lang.String) variable);
        }
        else if (BindingAttrs.profile == variableId) {
            setProfile((com.netease.cheers.user.i.meta.Profile) variable);
        }
        else if (BindingAttrs.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BindingAttrs.message == variableId) {
            setMessage((com.netease.cheers.message.impl.message.SingleMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable java.lang.String Content) {
        this.content = Content;
        synchronized(this) {
            // Sets 0x1, which executeBindings reads through the 0x11 mask to reset the text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingAttrs.content);
        super.requestRebind();
    }
    public void setProfile(@Nullable com.netease.cheers.user.i.meta.Profile Profile) {
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingAttrs.profile);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingAttrs.clickListener);
        super.requestRebind();
    }
    public void setMessage(@Nullable com.netease.cheers.message.impl.message.SingleMessage Message) {
        this.message = Message;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingAttrs.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because the local field count is 0, so no observed field feeds into
        // rebinding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock; a setter called during this pass sets its bit again
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String content = this.content;
        com.netease.cheers.user.i.meta.Profile profile = this.profile;
        android.view.View.OnClickListener clickListener = this.clickListener;
        com.netease.cheers.message.impl.message.SingleMessage message = this.message;
        ClickDelegate clickListenerClickDelegate = null;

        // 0x1a covers profile 0x2, message 0x8 and full refresh 0x10. For example, setting only
        // the content (0x1) leaves the background untouched.
        if ((dirtyFlags & 0x1aL) != 0) {

            MessageBindings.bindMsgBackground(this.container, profile, message);
        }
        // 0x11 means content or full refresh.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, content);
        }
        // 0x14 means click listener or full refresh; with a null listener the delegate variable
        // stays null, so setOnDebounceClick receives null.
        if ((dirtyFlags & 0x14L) != 0) {

            // read clickListener != null
            if (clickListener != null) {
                if (this.clickDelegate == null) {
                    this.clickDelegate = new ClickDelegate();
                }
                // setListener returns the delegate itself here, because the listener is non-null
                // in this branch.
                clickListenerClickDelegate = this.clickDelegate.setListener(clickListener);
            }
            DebounceBindingAdaptersKt.setOnDebounceClick(this.textView, clickListenerClickDelegate);
        }
    }
    public static class ClickDelegate implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener listener;

        public ClickDelegate setListener(android.view.View.OnClickListener listener) {
            // Returns null for a null listener, so callers pass null to the click adapter instead
            // of a delegate with no target.
            this.listener = listener; return (listener == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.listener.onClick(view);

        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
