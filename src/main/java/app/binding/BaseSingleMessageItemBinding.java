/*
 * Holds the five views of an official message row and the message and click listener that a
 * subclass binds to them. The views are final and fixed at construction. The getters return the
 * protected variables as they are, which is null until a subclass setter stores a value.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Contract of the message_official_small_image_item layout: an official message row with its
 * title, a container holding the small image and its label, and a divider.
 */
public abstract class BaseSingleMessageItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final AppCompatTextView label;
    @NonNull
    public final CommonSimpleDraweeView image;
    @NonNull
    public final View divider;

    @Nullable
    protected SingleMessage message;
    @Nullable
    protected View.OnClickListener clickListener;

    /**
     * The views arrive already found. This constructor only keeps them and passes the rest to
     * ViewDataBinding.
     */
    protected BaseSingleMessageItemBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleView, ConstraintLayout container, AppCompatTextView label,
            CommonSimpleDraweeView image, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.container = container;
        this.label = label;
        this.image = image;
        this.divider = divider;
    }

    @Nullable
    public SingleMessage getMessage() {
        return message;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Implementations store into message; getMessage reads that field directly with no copy.
     */
    public abstract void setMessage(@Nullable SingleMessage message);

    /**
     * Implementations store into clickListener, which is what getClickListener returns.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
