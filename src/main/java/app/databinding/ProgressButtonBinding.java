/*
 * Base binding for a layout with a progress bar, two buttons, a text switcher, a divider and a
 * guideline, driven by an audio view model and one click listener. Callers create it through
 * inflate and then hand data to the abstract setters. The getters return the values those setters
 * store.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.audio.AudioViewModel;
import com.netease.cloudmusic.ui.button.CustomButton;
import com.netease.cloudmusic.ui.progressbar.CommonProgressBar;
import res.LayoutIds;

public abstract class ProgressButtonBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final View divider;
    @NonNull
    public final CommonProgressBar progressBar;
    @NonNull
    public final CustomButton primaryButton;
    @NonNull
    public final CustomButton secondaryButton;
    @NonNull
    public final TextSwitcher textSwitcher;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Bindable
    protected AudioViewModel mModel;
    @Bindable
    protected View.OnClickListener mClickListener;

    protected ProgressButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guideline, View divider, CommonProgressBar progressBar, CustomButton primaryButton, CustomButton secondaryButton, TextSwitcher textSwitcher, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline = guideline;
        this.divider = divider;
        this.progressBar = progressBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.textSwitcher = textSwitcher;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component, which stays null unless the app
        // installs one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // container itself. The cast expects the layout id to map to this binding type.
        return (ProgressButtonBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.progressButton, null, false, bindingComponent);
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setModel(@Nullable AudioViewModel model);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Nullable
    public AudioViewModel getModel() {
        return mModel;
    }

}
