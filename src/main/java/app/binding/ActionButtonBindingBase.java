/*
 * Declares the views and variables of the unlock item binding, plus the static entry points that
 * create one. ActionButtonBinding supplies the setters and the binding logic. inflate and bind
 * both end in the same constructor, so every instance is an ActionButtonBinding that reads
 * mCanFreeCall and mClickListener when it rebinds.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Contract of the msg_detail_intimacy_unlock_item layout: the unlock text and a free-call button
 * shown only when canFreeCall is true.
 */
public abstract class ActionButtonBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView unlockText;
    @NonNull
    public final TextView freeCallButton;

    /**
     * Protected so the subclass setters can write it directly; callers read it back through the
     * getters below.
     */
    @Nullable
    protected Boolean mCanFreeCall;
    @Nullable
    protected View.OnClickListener mClickListener;

    /**
     * The view fields are final and set once, from the views the subclass mapped out of the
     * layout.
     */
    protected ActionButtonBindingBase(Object bindingComponent, View root, int localFieldCount, TextView unlockText, TextView freeCallButton) {
        super(bindingComponent, root, localFieldCount);
        this.unlockText = unlockText;
        this.freeCallButton = freeCallButton;
    }

    @NonNull
    public static ActionButtonBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with attachToRoot false and then adds the view itself, so root still supplies
        // the layout params. With a null root the view is returned unattached.
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_intimacy_unlock_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActionButtonBindingBase bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new ActionButtonBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    /**
     * Returns the last value set, or null if setCanFreeCall has never been called.
     */
    @Nullable
    public Boolean getCanFreeCall() {
        return mCanFreeCall;
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public abstract void setCanFreeCall(@Nullable Boolean canFreeCall);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
