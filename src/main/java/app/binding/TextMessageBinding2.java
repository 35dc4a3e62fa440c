/*
 * Binds a text message and its sender profile to a bubble layout that has a translate control.
 * Each setter sets one bit in mDirtyFlags and requests a rebind: 0x2 for the profile, 0x4 for the
 * click listener and 0x8 for the message, while invalidateAll sets 0x10. executeBindings takes and
 * clears the bits under the lock, derives the text and the visibilities from the message, and
 * updates only the views whose inputs changed. The translate background is styled only on a full
 * refresh. The view model is stored, but no bind step reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.message.impl.message.TextMessage;
import com.netease.cheers.user.i.meta.Profile;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import message.TranslatedTextBinding;
import app.res.BR;
import app.R;
import app.message.effect.MessageBindings;
import app.dimen.Shapes;
import app.util4.ViewStyler;
import translate.setting.TranslateSettingViewModel;

public class TextMessageBinding2 extends BaseTextMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final com.netease.cloudmusic.ui.CommonSimpleDraweeView avatarView;
    @NonNull
    private final android.widget.TextView nameView;

    public TextMessageBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, all found by binding tag. The root, the avatar and the name view stay in
        // this class, and the other four go to the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private TextMessageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means nothing is observed, so onFieldChange has nothing to
        // report.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[5]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (CommonSimpleDraweeView) bindings[4];
        this.avatarView.setTag(null);
        this.nameView = (TextView) bindings[6];
        this.nameView.setTag(null);
        this.backgroundView.setTag(null);
        this.contentView.setTag(null);
        this.originView.setTag(null);
        this.translateView.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x10 alone, which passes every mask used in executeBindings (0x1a,
        // 0x18, 0x14 and 0x10), so the first bind fills every view.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.translateListener);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable com.netease.cheers.message.impl.message.TextMessage Message) {
        this.message = Message;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setProfile(@Nullable com.netease.cheers.user.i.meta.Profile Profile) {
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.cheers.user.i.meta.Profile ProfileVar = this.profile;
        android.view.View.OnClickListener ClickListener = this.clickListener;
        com.netease.cheers.message.impl.message.TextMessage MessageVar = this.message;
        int contentVisibility = 0;
        java.lang.String content = null;
        int translateVisibility = 0;

        // Mask 0x1a covers the profile, the message or a full refresh. The inner mask 0x18 leaves
        // the profile out, so a profile-only change skips reading the message.
        if ((dirtyFlags & 0x1aL) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                boolean MessageTranslated = false;
                if(MessageVar != null) {
                    // With a null message, content stays null and MessageTranslated stays false,
                    // so the translate view is shown and the content view is hidden.
                    content = MessageVar.getContent();
                    MessageTranslated = MessageVar.getHasTranslate();
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(MessageTranslated) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20L;
                    }
                }

                // the translate button is hidden once a translation exists, the content shows only then
                translateVisibility = MessageTranslated ? android.view.View.GONE : android.view.View.VISIBLE;
                contentVisibility = MessageTranslated ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The bubble and the background each take both the profile and the message, so they
            // rerun when either one changes. For example, setProfile sets 0x2, which passes 0x1a
            // but not 0x18 or 0x14, so only these two calls run.
            MessageBindings.bindMsgBubble(this.avatarView, ProfileVar, MessageVar);
            MessageBindings.bindMsgBackground(this.backgroundView, ProfileVar, MessageVar);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Everything in this block is derived from the message alone, so a change to the
            // profile or the listener does not reach it.
            TranslatedTextBinding.bindTranslatedText(this.nameView, MessageVar);
            TextViewBindingAdapter.setText(this.contentView, content);
            this.contentView.setVisibility(contentVisibility);
            MessageBindings.bindOriginText(this.originView, MessageVar);
            this.translateView.setVisibility(translateVisibility);
        }
        // Mask 0x14 covers a listener change (0x4) or a full refresh. A null listener clears the
        // translate view's click handler.
        if ((dirtyFlags & 0x14L) != 0) {
            this.translateView.setOnClickListener(ClickListener);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Depends only on a color resource, so bit 0x10 alone triggers it, once per full
            // invalidation.
            ViewStyler.applyBackground(this.translateView, Shapes.solid(ViewDataBinding.getColorFromResource(this.translateView, R.color.translate_background)), Shapes.corner(11.0f));
        }
    }

    public void setViewModel(@Nullable TranslateSettingViewModel ViewModel) {
        // Stores the view model without setting a bit or requesting a rebind; executeBindings
        // never reads it.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id to the typed setters, and the translateListener id reaches
        // setClickListener. Unknown ids return false, and a value of the wrong type fails its
        // cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((TranslateSettingViewModel) variable);
        }
        else if (BR.profile == variableId) {
            setProfile((Profile) variable);
        }
        else if (BR.translateListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.message == variableId) {
            setMessage((TextMessage) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
