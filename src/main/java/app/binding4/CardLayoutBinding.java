package app.binding4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_image_title, the image browser's title bar: a status-bar spacer (divider),
 * the back icon, the index text and the layout that title extras are added to. It has no
 * variables.
 */
public abstract class CardLayoutBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final TextView titleView;

    protected CardLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            View divider, ImageView icon, ConstraintLayout titleLayout, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.icon = icon;
        this.titleLayout = titleLayout;
        this.titleView = titleView;
    }
}
