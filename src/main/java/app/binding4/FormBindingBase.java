package app.binding4;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a form card: a header background with an icon, title and subtitle, a labelled input
 * field with its caption, a divider and a bottom line. FormBinding styles it; it has no variables.
 */
public abstract class FormBindingBase extends ViewDataBinding {

    @NonNull
    public final View headerBackground;
    @NonNull
    public final View formDivider;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView formCaption;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView formLabel;
    @NonNull
    public final View formBottomLine;

    protected FormBindingBase(Object bindingComponent, View root, int localFieldCount,
            View headerBackground, View formDivider, ImageView iconView, TextView formCaption,
            EditText inputField, TextView titleText, TextView subtitleText, TextView formLabel,
            View formBottomLine) {
        super(bindingComponent, root, localFieldCount);
        this.headerBackground = headerBackground;
        this.formDivider = formDivider;
        this.iconView = iconView;
        this.formCaption = formCaption;
        this.inputField = inputField;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.formLabel = formLabel;
        this.formBottomLine = formBottomLine;
    }
}
