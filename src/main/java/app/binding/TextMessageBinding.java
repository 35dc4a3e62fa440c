/*
 * Abstract binding for a text message row that exposes title and time text views and a bindable
 * TextMessage. Subclasses implement setMessage to push the message into the views, and this
 * constructor only stores the views.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.TextMessage;

public abstract class TextMessageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView time;
    // variables
    @Bindable
    protected TextMessage message;

    // methods
    public abstract void setMessage(@Nullable TextMessage message);

    protected TextMessageBinding(Object bindingTag, View root, int localFieldCount, TextView title, TextView time) {
        super(bindingTag, root, localFieldCount);
        this.title = title;
        this.time = time;
    }
}
