/*
 * Abstract data-binding base that keeps non-null references to a title text view and an icon image
 * view, plus bindable text and click-listener properties for a concrete binding to fill.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TipTextBindingBase extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatImageView iconView;
    @Bindable
    protected String text;
    @Bindable
    protected View.OnClickListener clickListener;
    /**
     * Stores only the resolved views; both bindable properties start null.
     */
    protected TipTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView titleText, AppCompatImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconView = iconView;
    }
}
