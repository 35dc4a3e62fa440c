/*
 * Defines the received text bubble binding and its inflate entry point. inflate always builds
 * TextMessageBinding2 over the inflated view with the default binding component. The four views
 * are fixed at construction. The four variables are marked @Bindable, and the setters for three of
 * them are left to the subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.TextMessage;
import com.netease.cheers.user.i.meta.Profile;

import translate.setting.TranslateSettingViewModel;

/**
 * Contract of the msg_detail_text_receive_item layout: a received text bubble with the content, the
 * original text and a translate button. TextMessageBinding2 decides which of them show.
 */
public abstract class BaseTextMessageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final LinearLayout backgroundView;
    @NonNull
    public final TextView contentView;
    @NonNull
    public final TextView originView;
    @NonNull
    public final TextView translateView;
    // variables
    @Bindable
    protected View.OnClickListener clickListener;
    @Bindable
    protected TextMessage message;
    @Bindable
    protected Profile profile;
    /**
     * viewModel has no getter or setter in this class, so only a subclass reads or writes it.
     */
    @Bindable
    protected TranslateSettingViewModel viewModel;

    /**
     * Stores the views already found by the subclass; no lookup happens here.
     */
    protected BaseTextMessageBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout backgroundView, TextView contentView, TextView originView, TextView translateView) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.contentView = contentView;
        this.originView = originView;
        this.translateView = translateView;
    }

    @NonNull
    public static BaseTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing false lets root supply layout params without attaching. The view is added only
        // when attachToRoot is true and root is not null, and it is wrapped either way.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_text_receive_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // Bound directly, so no mapper lookup is needed.
        return new TextMessageBinding2(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Nullable
    public TextMessage getMessage() {
        return message;
    }

    @Nullable
    public Profile getProfile() {
        return profile;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setMessage(@Nullable TextMessage message);

    public abstract void setProfile(@Nullable Profile profile);
}
