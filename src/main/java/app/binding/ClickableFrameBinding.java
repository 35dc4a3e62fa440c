/*
 * Abstract holder for a frame containing an image and a text view, with a bindable click listener;
 * it stores the views a subclass passes in and has no binding logic of its own.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ClickableFrameBinding extends ViewDataBinding {

    /**
     * Holds the listener for subclasses; nothing in this class attaches it to a view.
     */
    @Bindable
    protected View.OnClickListener clickListener;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    protected ClickableFrameBinding(Object component, View root, int localFieldCount, FrameLayout frameLayout, ImageView imageView, TextView textView) {
        super(component, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.textView = textView;
    }
}
