/*
 * Holds the eight views of the layout as final fields, each set once by the constructor from the
 * views a subclass passes in. It also holds two variables, a click listener and a nullable enabled
 * flag. The getters return what the subclass setters last stored; this type does no binding
 * itself.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Contract of the vchat_setting_activity layout: a switch-like button (background, title and
 * subtitle area sharing one click listener) whose title follows the enabled variable, and the
 * label, value, caption, detail and note texts around it.
 */
public abstract class TextButtonBinding extends ViewDataBinding {
    @NonNull
    public final View backgroundView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final View subtitleView;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView captionText;

    @Nullable
    protected View.OnClickListener clickListener;
    /**
     * A boxed Boolean, so null stays distinct from false until a setter stores a value.
     */
    @Nullable
    protected Boolean enabled;

    /**
     * The views arrive in a fixed order that a subclass must match; swapping two TextView
     * arguments would compile but bind the wrong views.
     */
    protected TextButtonBinding(Object bindingComponent, View root, int localFieldCount,
            View backgroundView, TextView titleView, TextView valueText, TextView labelText,
            View subtitleView, TextView noteText, TextView detailText, TextView captionText) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.titleView = titleView;
        this.valueText = valueText;
        this.labelText = labelText;
        this.subtitleView = subtitleView;
        this.noteText = noteText;
        this.detailText = detailText;
        this.captionText = captionText;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Nullable
    public Boolean getEnabled() {
        return enabled;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setEnabled(@Nullable Boolean enabled);
}
