/*
 * Abstract binding for the progress-and-text layout (ListLayoutIds.progressTextLayout). It exposes
 * the loading progress bar and the TextView as public final fields, and its static inflate methods
 * go through inflateInternal and cast the result, which fails if the id maps to a binding of
 * another type.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonLoadingProgressBar;

import app.ListLayoutIds;

public abstract class ProgressTextBinding extends ViewDataBinding {
    @NonNull
    public final CommonLoadingProgressBar progressBar;
    @NonNull
    public final TextView textView;

    /**
     * The subclass supplies the two views from its mapped view array, and they are stored as
     * given.
     */
    protected ProgressTextBinding(Object obj, View view, int i10, CommonLoadingProgressBar commonLoadingProgressBar, TextView textView) {
        super(obj, view, i10);
        this.progressBar = commonLoadingProgressBar;
        this.textView = textView;
    }

    @NonNull
    public static ProgressTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the library's default component, so both overloads end at the same inflateInternal
        // call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProgressTextBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z10, @Nullable Object obj) {
        return (ProgressTextBinding) ViewDataBinding.inflateInternal(layoutInflater, ListLayoutIds.progressTextLayout, viewGroup, z10, obj);
    }
}
