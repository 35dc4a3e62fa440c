/*
 * Abstract binding that holds four views from one layout: a top divider View, a title and a
 * subtitle TextView, and a bottom divider View. It defines no variables or inflate helpers; a
 * subclass supplies the views from its bindings array.
 */
package app.binding4;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class QuadViewBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final View topDivider;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final View bottomDivider;

    protected QuadViewBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , View topDivider
        , TextView titleText
        , TextView subtitleText
        , View bottomDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomDivider = bottomDivider;
    }
}
