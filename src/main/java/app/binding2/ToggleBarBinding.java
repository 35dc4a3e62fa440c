/*
 * Base binding for the layout identified by LayoutIds.TOGGLE_BAR. It exposes five views (a
 * background View, a title, a ConstraintLayout container, an editable input and the root content
 * frame) plus one nullable Boolean variable, toggled, whose setter a subclass implements. Its
 * inflate methods create the layout without a parent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2;

import app.constants.LayoutIds;

public abstract class ToggleBarBinding extends ViewDataBinding {
    @NonNull
    public final View background;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatEditText input;

    @NonNull
    public final FitSystemWindowHackFrameLayout2 contentFrame;

    /**
     * Holds the last value given to setToggled; null is permitted here.
     */
    @Bindable
    protected Boolean toggled;

    protected ToggleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, View background, AppCompatTextView title, ConstraintLayout container, AppCompatEditText input, FitSystemWindowHackFrameLayout2 contentFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.title = title;
        this.container = container;
        this.input = input;
        this.contentFrame = contentFrame;
    }

    public abstract void setToggled(@Nullable Boolean toggled);

    @NonNull
    public static ToggleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToggleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and a false attach flag, the caller must add the returned root to a
        // hierarchy itself, and the root's XML layout params are not resolved against a parent.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.TOGGLE_BAR, null, false, component);
    }

}
