package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.button.CommonButton;

/**
 * Contract of the layout_float_permission_hint layout: a card with a title, a text, an action
 * button and an action image, the last two sharing one click listener.
 */
public abstract class ActionCardBindingBase extends ViewDataBinding {
    @NonNull
    public final CommonButton actionButton;
    @NonNull
    public final ImageView actionImage;
    @NonNull
    public final TextView cardText;
    @NonNull
    public final TextView titleText;

    @Nullable
    protected View.OnClickListener clickListener;

    protected ActionCardBindingBase(Object bindingComponent, View root, int localFieldCount,
            CommonButton actionButton, ImageView actionImage, TextView cardText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.actionImage = actionImage;
        this.cardText = cardText;
        this.titleText = titleText;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
