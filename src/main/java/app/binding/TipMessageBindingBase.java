/*
 * Declares the tip's two text views and its single message variable, and offers inflate and bind.
 * bind always builds a TipMessageBinding with the default component, and inflate goes through
 * bind. getMessage returns what the subclass's setMessage last stored.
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

import app.message.effect.MessageBindings;
import com.netease.cheers.message.impl.message.TipMessage;

/**
 * Contract of the message_detail_tips_item layout: a centred tip line and its time.
 */
public abstract class TipMessageBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView tipText;

    @Nullable
    protected TipMessage mMessage;

    /**
     * The time view comes before the tip view here; a subclass must pass them in that order.
     */
    protected TipMessageBindingBase(Object bindingComponent, View root, int localFieldCount, TextView timeText, TextView tipText) {
        super(bindingComponent, root, localFieldCount);
        this.timeText = timeText;
        this.tipText = tipText;
    }

    @NonNull
    public static TipMessageBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated detached so the returned view is the item itself; it is added to root only when
        // attachToRoot is set and root is non-null.
        View view = inflater.inflate(com.netease.laike.R.layout.message_detail_tips_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TipMessageBindingBase bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new TipMessageBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public TipMessage getMessage() {
        return mMessage;
    }

    public abstract void setMessage(@Nullable TipMessage message);
}
