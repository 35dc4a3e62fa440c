/*
 * Abstract binding for a profile message row with an image view and a text view. It carries four
 * bindable variables: a content string, a Profile, a click listener and the SingleMessage.
 * Subclasses hold the setters that push these into the views; this constructor only stores the two
 * views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cheers.user.i.meta.Profile;

public abstract class ProfileMessageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView textView;
    // variables
    @Bindable
    protected String content;
    @Bindable
    protected Profile profile;
    @Bindable
    protected View.OnClickListener clickListener;
    @Bindable
    protected SingleMessage message;

    protected ProfileMessageBinding(Object bindingTag, View root, int localFieldCount, AppCompatImageView imageView, AppCompatTextView textView) {
        super(bindingTag, root, localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }
}
