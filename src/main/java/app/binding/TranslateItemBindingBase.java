/*
 * Declares the name view of a translate option row and two variables, a TranslateMeta and a click
 * listener. A subclass's setters store these, and the getters here read them back.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.translate.meta.TranslateMeta;

/**
 * Contract of the translate_setting_item layout: one translate option row with its name, bound
 * to a TranslateMeta and a row click listener.
 */
public abstract class TranslateItemBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView nameText;

    /**
     * Both variables start null and stay null until a subclass setter runs; the getters then
     * return the stored value unchanged.
     */
    @Nullable
    protected TranslateMeta meta;
    @Nullable
    protected View.OnClickListener itemClickListener;

    protected TranslateItemBindingBase(Object bindingComponent, View root, int localFieldCount, TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
    }

    @Nullable
    public TranslateMeta getMeta() {
        return meta;
    }

    @Nullable
    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Abstract so the subclass can mark its own dirty bits and request a rebind when a value
     * changes.
     */
    public abstract void setMeta(@Nullable TranslateMeta meta);

    public abstract void setItemClickListener(@Nullable View.OnClickListener listener);
}
