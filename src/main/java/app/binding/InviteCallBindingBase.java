/*
 * Declares the views and the two bound variables of the invite-call card, and leaves their setters
 * to a subclass that applies them. inflate builds the layout and returns an InviteCallBinding, so
 * callers get that binding typed as this class. The getters return whatever the subclass setters
 * have stored in the protected fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.InviteCallMessage;

/**
 * Contract of the message_detail_voice_invite layout: the invite-call card with its title, body
 * text and call button. InviteCallBinding fills the texts from the message and puts the click
 * listener on the button.
 */
public abstract class InviteCallBindingBase extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatTextView contentText;
    @NonNull
    public final AppCompatTextView callButton;
    @NonNull
    public final AppCompatTextView titleText;
    // variables
    @Bindable
    protected InviteCallMessage message;
    /**
     * Protected, like message, so the subclass setters can store the value before rebinding.
     */
    @Bindable
    protected View.OnClickListener inviteClickListener;

    /**
     * The three views come in already found by the subclass, so this class does no view lookup of
     * its own.
     */
    protected InviteCallBindingBase(Object bindingComponent, View root, int localFieldCount,
            AppCompatTextView contentText, AppCompatTextView callButton, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.contentText = contentText;
        this.callButton = callButton;
        this.titleText = titleText;
    }

    @NonNull
    public static InviteCallBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, inflate does not add the view; it is added below only when a
        // parent exists and the caller asked.
        View view = inflater.inflate(com.netease.laike.R.layout.message_detail_voice_invite, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // Bound directly, so no mapper lookup is needed.
        return new InviteCallBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public InviteCallMessage getMessage() {
        return message;
    }

    @Nullable
    public View.OnClickListener getInviteClickListener() {
        return inviteClickListener;
    }

    /**
     * Left abstract; getMessage returns what the subclass stores in the message field.
     */
    public abstract void setMessage(@Nullable InviteCallMessage message);

    public abstract void setInviteClickListener(@Nullable View.OnClickListener listener);
}
