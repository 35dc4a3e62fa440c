/*
 * Holds the five views of the title row as final fields, each set once by the constructor from
 * what a subclass supplies; with no variables there is nothing here to bind or rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Contract of the live_invite_in_message layout: a title row with its icon, title, divider and
 * subtitle. It declares no variables.
 */
public abstract class TitleTextBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView titleIcon;
    @NonNull
    public final ConstraintLayout titleLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final View titleDivider;

    /**
     * The argument order (icon, layout, title, subtitle, divider) must match what a subclass
     * passes; the two TextViews could be swapped without a compile error.
     */
    protected TitleTextBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView titleIcon, ConstraintLayout titleLayout, TextView titleText, TextView subtitleText,
            View titleDivider) {
        super(bindingComponent, root, localFieldCount);
        this.titleIcon = titleIcon;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.titleDivider = titleDivider;
    }
}
