/*
 * Abstract data-binding base for a message row with a primary and a secondary text view and two
 * bindable properties, styled text and message, that a concrete binding sets through the abstract
 * setters.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;

public abstract class SingleMessageBindingBase2 extends ViewDataBinding {
    @Bindable
    protected SpannableStringBuilder styledText;
    @Bindable
    protected SingleMessage message;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    protected SingleMessageBindingBase2(Object _bindingComponent, View _root, int _localFieldCount
        , TextView primaryText, TextView secondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
    public abstract void setStyledText(@Nullable SpannableStringBuilder styledText);
    public abstract void setMessage(@Nullable SingleMessage message);
}
