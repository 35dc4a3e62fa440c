/*
 * Abstract binding for the image-and-text layout (ListLayoutIds.imageTextLayout). It exposes the
 * ImageView and TextView as public final fields so callers can set them directly, and its static
 * inflate methods go through inflateInternal and cast the result to this type.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ListLayoutIds;

public abstract class ImageTextBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    /**
     * The subclass constructor passes in the two child views taken from its mapped view array, and
     * they are stored as given.
     */
    protected ImageTextBinding(Object obj, View view, int i10, ImageView imageView, TextView textView) {
        super(obj, view, i10);
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the library's default component and otherwise behaves like the deprecated
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z10, @Nullable Object obj) {
        return (ImageTextBinding) ViewDataBinding.inflateInternal(layoutInflater, ListLayoutIds.imageTextLayout, viewGroup, z10, obj);
    }
}
