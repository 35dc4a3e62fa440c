/*
 * Holds the single text view of a layout, stored as a subclass passes it in. With no bindable
 * field or setter, this class binds no data to the view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TextBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textView;

    protected TextBinding(Object bindingComponent,
                          @NonNull android.view.View root,
                          int localFieldCount,
                          androidx.appcompat.widget.AppCompatTextView TextView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = TextView;
    }

}
