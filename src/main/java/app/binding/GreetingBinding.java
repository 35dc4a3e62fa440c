package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

/**
 * Binding of the entrance row above the chat input (layout_entrance_container): the gallery, the
 * red pack and the say-hi entrances, which share one click listener. visible shows the red pack
 * entrance (for diamond merchants). LayoutEntranceContainerBinding is the concrete binding the
 * message module's mapper builds.
 */
public abstract class GreetingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView topGalleryBtn;
    @NonNull
    public final ImageView topRedPackBtn;
    @NonNull
    public final ImageView parrotLayout;
    @Nullable
    protected View.OnClickListener mClickListener;
    @Nullable
    protected ChatInputViewModel mVm;
    @Nullable
    protected String mUserId;
    @Nullable
    protected Boolean mVisible;

    protected GreetingBinding(Object bindingComponent, View root, int localFieldCount,
                              ImageView topGalleryBtn, ImageView topRedPackBtn, ImageView parrotLayout) {
        super(bindingComponent, root, localFieldCount);
        this.topGalleryBtn = topGalleryBtn;
        this.topRedPackBtn = topRedPackBtn;
        this.parrotLayout = parrotLayout;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setVm(@Nullable ChatInputViewModel vm);

    public abstract void setUserId(@Nullable String userId);

    public abstract void setVisible(@Nullable Boolean visible);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Nullable
    public ChatInputViewModel getVm() {
        return mVm;
    }

    @Nullable
    public String getUserId() {
        return mUserId;
    }

    @Nullable
    public Boolean getVisible() {
        return mVisible;
    }
}
