/*
 * Abstract data-binding base for a chat input bar that keeps non-null references to its icons,
 * edit field, root layout, system-window frame, send icon and send button. It also holds three
 * bindable properties, view model, expanded flag and click listener, which a concrete binding sets
 * through the abstract setters.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2;
import com.netease.cloudmusic.ui.button.CommonButton;

import chat.input.ChatInputViewModel;

public abstract class InputBarBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final EditText inputField;
    @Bindable
    protected ChatInputViewModel viewModel;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Bindable
    protected Boolean expanded;
    @NonNull
    public final FitSystemWindowHackFrameLayout2 windowHackLayout;
    @NonNull
    public final ImageView sendIcon;
    @NonNull
    public final CommonButton sendButton;
    @Bindable
    protected View.OnClickListener clickListener;
    /**
     * Only stores the resolved views; the bindable properties start null until a setter runs.
     */
    protected InputBarBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon, ImageView rightIcon, ImageView closeIcon, EditText inputField
        , ConstraintLayout rootLayout, FitSystemWindowHackFrameLayout2 windowHackLayout, ImageView sendIcon
        , CommonButton sendButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.closeIcon = closeIcon;
        this.inputField = inputField;
        this.rootLayout = rootLayout;
        this.windowHackLayout = windowHackLayout;
        this.sendIcon = sendIcon;
        this.sendButton = sendButton;
    }
    /**
     * Each setter accepts null; what a null value does is left to the implementation.
     */
    public abstract void setViewModel(@Nullable ChatInputViewModel viewModel);
    public abstract void setExpanded(@Nullable Boolean expanded);
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
