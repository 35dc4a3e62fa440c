/*
 * Holds the title and content text views of a message layout, along with a bindable SingleMessage
 * and a click listener. Only the message has an abstract setter. The listener field has none here,
 * so any setter for it must come from a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;

public abstract class SingleMessageBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView contentView;
    @Bindable
    protected com.netease.cheers.message.impl.message.SingleMessage mMessage;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;

    public abstract void setMessage(@Nullable com.netease.cheers.message.impl.message.SingleMessage Message);
    protected SingleMessageBinding2(Object bindingComponent,
                                    @NonNull android.view.View root,
                                    int localFieldCount,
                                    android.widget.TextView TitleView,
                                    android.widget.TextView ContentView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = TitleView;
        this.contentView = ContentView;
    }

}
