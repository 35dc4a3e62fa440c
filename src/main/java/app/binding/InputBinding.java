/*
 * Holds typed references to four views of an input layout: two icons, a text field and a hint
 * label. It also holds a bindable ChatInputViewModel and a click listener. Both values are set
 * only through abstract setters, so reacting to them is left to a concrete subclass; the
 * constructor just stores the views it is given.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

public abstract class InputBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView leftIcon;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final android.widget.EditText inputField;
    @NonNull
    public final android.widget.TextView hintView;
    @Bindable
    protected ChatInputViewModel mViewModel;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;

    public abstract void setViewModel(@Nullable ChatInputViewModel ViewModel);
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener ClickListener);
    protected InputBinding(Object bindingComponent,
                           @NonNull android.view.View root,
                           int localFieldCount,
                           android.widget.ImageView LeftIcon,
                           android.widget.ImageView RightIcon,
                           android.widget.EditText InputField,
                           android.widget.TextView HintView) {
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = LeftIcon;
        this.rightIcon = RightIcon;
        this.inputField = InputField;
        this.hintView = HintView;
    }

}
