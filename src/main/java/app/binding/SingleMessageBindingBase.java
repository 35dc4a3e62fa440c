/*
 * Declares the views and variables of the official message item and how to inflate it. The getters
 * return whatever a concrete subclass's setters last stored in the protected fields, or null
 * before any set. inflate is the only entry point here and always builds a SingleMessageBinding
 * over the new view.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;

/**
 * Contract of the msg_detail_offical_item layout: a template message rendered into the content
 * text, with the message time above it. SingleMessageBinding does the binding.
 */
public abstract class SingleMessageBindingBase extends ViewDataBinding {
    // views
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView timeText;
    // variables
    @Bindable
    protected SingleMessage message;
    /**
     * Kept apart from message, so the rendered text can be replaced without a new message; null
     * until setContent runs.
     */
    @Bindable
    protected SpannableStringBuilder content;

    protected SingleMessageBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView contentText, TextView timeText) {
        super(bindingComponent, root, localFieldCount);
        this.contentText = contentText;
        this.timeText = timeText;
    }

    @NonNull
    public static SingleMessageBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated detached so the returned view is the item itself. It is then attached by hand
        // only when attachToRoot is true and root is non-null.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_offical_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // Bound directly, so no mapper lookup is needed.
        return new SingleMessageBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SingleMessage getMessage() {
        return message;
    }

    @Nullable
    public SpannableStringBuilder getContent() {
        return content;
    }

    /**
     * Subclasses store the value and arrange the rebind; both setters are abstract so callers can
     * set them through this type alone.
     */
    public abstract void setMessage(@Nullable SingleMessage message);

    public abstract void setContent(@Nullable SpannableStringBuilder content);
}
