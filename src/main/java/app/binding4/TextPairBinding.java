/*
 * Abstract binding for a row of two AppCompatTextViews inside a ConstraintLayout, driven by a
 * VideoPickerState item and a click listener. Subclasses implement setItem and setClickListener,
 * storing the values into the protected bindable fields that their binding pass reads. Inflation
 * always creates a detached view, with no parent and attachToRoot false, so the caller adds it to
 * a container itself.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.video2.VideoPickerState;
import ww.LayoutIds;

public abstract class TextPairBinding extends ViewDataBinding {
    // bindable
    @Bindable
    protected VideoPickerState item;
    @Bindable
    protected View.OnClickListener clickListener;
    // views
    @NonNull
    public final AppCompatTextView firstText;
    @NonNull
    public final AppCompatTextView secondText;
    @NonNull
    public final ConstraintLayout container;

    protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView firstText
        , AppCompatTextView secondText
        , ConstraintLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.container = container;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // With no parent the root view gets no layout params from inflation; the caller has to
        // supply them when attaching it.
        return (TextPairBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layout_common_list_text_pair, null, false, bindingComponent);
    }

    public abstract void setItem(@Nullable VideoPickerState item);
}
