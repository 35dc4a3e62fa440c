/*
 * Declares the six views of the folded-sessions entry row and three bound inputs. A subclass finds
 * the views and passes them in. It also implements the setters that fill foldMeta, selected and
 * clickListener, and the getters read those fields back as they are.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.session2.meta.FoldSessionMeta;

/**
 * Contract of the fold_session_list_item layout: the folded sessions' entry row with its icon,
 * title, unread badge and the images at either end, bound to the fold meta, a selected flag and a
 * click listener.
 */
public abstract class FoldSessionListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView startImage;
    /**
     * Holds the rootLayout argument, not the view passed to super; getRoot() returns the latter.
     * The constructor parameter named root shadows this field, so it is assigned through this.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView unreadCountView;
    @NonNull
    public final TextView iconView;
    @NonNull
    public final ImageView endImage;
    @NonNull
    public final TextView titleView;

    @Nullable
    protected FoldSessionMeta foldMeta;
    /**
     * A boxed Boolean has three states: null until set, then true or false. A caller that unboxes
     * it must handle null.
     */
    @Nullable
    protected Boolean selected;
    @Nullable
    protected View.OnClickListener clickListener;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
     * watches.
     */
    protected FoldSessionListItemBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView startImage, ConstraintLayout rootLayout, TextView unreadCountView, TextView iconView,
            ImageView endImage, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.startImage = startImage;
        this.root = rootLayout;
        this.unreadCountView = unreadCountView;
        this.iconView = iconView;
        this.endImage = endImage;
        this.titleView = titleView;
    }

    @Nullable
    public FoldSessionMeta getFoldMeta() {
        return foldMeta;
    }

    @Nullable
    public Boolean getSelected() {
        return selected;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Implementations store into foldMeta for getFoldMeta to return it.
     */
    public abstract void setFoldMeta(@Nullable FoldSessionMeta foldMeta);

    public abstract void setSelected(@Nullable Boolean selected);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
