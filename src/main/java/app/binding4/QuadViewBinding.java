/*
 * Exposes four views of a card layout: a container view, an icon, a title and a subtitle. A
 * subclass locates them and hands them to the protected constructor.
 */
package app.binding4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class QuadViewBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView title;

    /**
     * The argument order is rootView, icon, title, subtitle, which differs from the field order
     * above, so subclasses must pass the views in this sequence.
     */
    protected QuadViewBinding(Object bindingComponent, View root, int localFieldCount, View rootView, ImageView icon, TextView title, TextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
