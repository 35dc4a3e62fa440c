/*
 * Declares the views and variables that a concrete binding of the quick-reply voice layout
 * supplies. The constructor keeps five views that the subclass has already found. The getters only
 * return what a subclass setter has stored in the protected fields, so they give null until then.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.ui.SimpleImpressRecyclerVIew;

import quickreply.QuickReplyViewModel;

/**
 * Contract of the biz_message_fragment_quick_reply_voice layout: the voice list under its title,
 * or, when there are no voices, the subtitle, divider and count in its place.
 */
public abstract class BaseImpressBinding extends ViewDataBinding {
    @NonNull
    public final TextView SubtitleView;
    @NonNull
    public final TextView TitleView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView countView;
    @NonNull
    public final SimpleImpressRecyclerVIew impressRecyclerView;

    @Nullable
    protected QuickReplyViewModel viewModel;
    @Nullable
    protected View.OnClickListener clickListener;

    /**
     * localFieldCount is handed to ViewDataBinding unchanged; it is the number of observable
     * fields the subclass watches.
     */
    protected BaseImpressBinding(Object bindingComponent, View root, int localFieldCount,
            TextView SubtitleView, TextView TitleView, View divider, TextView countView,
            SimpleImpressRecyclerVIew impressRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.SubtitleView = SubtitleView;
        this.TitleView = TitleView;
        this.divider = divider;
        this.countView = countView;
        this.impressRecyclerView = impressRecyclerView;
    }

    @Nullable
    public QuickReplyViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * An implementation has to store into viewModel for getViewModel to return the value.
     */
    public abstract void setViewModel(@Nullable QuickReplyViewModel viewModel);

    /**
     * Likewise, the value has to land in clickListener for getClickListener to see it.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
