/*
 * Abstract binding for a message list item that exposes its title, subtitle, root layout and
 * avatar view, and that carries a SingleMessage and a click listener as bindable variables.
 * Callers get an instance through inflate, which inflates the message item layout and constructs
 * ItemMessageBindingImpl directly. Subclasses supply the setters that push the variables into the
 * views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutIdConstants;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class ItemMessageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView title;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final CommonSimpleDraweeView avatarView;
    // variables
    @Bindable
    protected SingleMessage message;
    @Bindable
    protected View.OnClickListener clickListener;

    // methods
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
    public abstract void setMessage(@Nullable SingleMessage message);

    protected ItemMessageBinding(Object bindingTag, View rootView, int localFieldCount, TextView title, ConstraintLayout root, TextView subtitle, CommonSimpleDraweeView avatarView) {
        super(bindingTag, rootView, localFieldCount);
        this.title = title;
        this.root = root;
        this.subtitle = subtitle;
        this.avatarView = avatarView;
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // The layout is in no module mapper, so the binding is built here directly.
        View view = inflater.inflate(LayoutIdConstants.messageItem, root, false);
        // Inflation always passes false for attaching, so the view is added here only when
        // attachToRoot is set and a parent exists; with a null root the view stays detached.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // The component object is cast to DataBindingComponent, and a null component passes
        // through as null.
        return new ItemMessageBindingImpl((androidx.databinding.DataBindingComponent) dataBindingComponent, view);
    }
}
