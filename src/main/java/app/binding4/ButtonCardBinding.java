/*
 * Holds typed references to six views of a card layout, so callers can reach them without
 * searching the view tree. A subclass finds the views and passes them to the protected
 * constructor, which stores them once the ViewDataBinding base has been set up with the root.
 */
package app.binding4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.button.CommonButton;

public abstract class ButtonCardBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonButton actionButton;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final SimpleDraweeView coverImage;
    /**
     * This is a separate view from the layout root: ButtonCardBindingImpl passes slot 1 of its
     * binding array here, while the ConstraintLayout root sits at slot 0.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView titleView;

    /**
     * The argument order differs from the field order: rootView comes before actionButton, and
     * coverImage sits between subtitleView and titleView, so subclasses must pass the views in
     * exactly this sequence.
     */
    protected ButtonCardBinding(Object bindingComponent, View root, int localFieldCount, View rootView, CommonButton actionButton, ImageView iconView, TextView subtitleView, SimpleDraweeView coverImage, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.coverImage = coverImage;
        this.titleView = titleView;
    }
}
