/*
 * Holds the close icon, title, content and button container of multi_action_dialog as typed
 * fields. Unlike bindings built with mapBindings, the public constructor finds each view with
 * findViewById under the root and passes them to a private constructor that only stores them. The
 * root is kept in its own field and returned by getRoot. Nothing here calls invalidateAll, so the
 * starting flag of -1 makes hasPendingBindings report true until executeBindings clears it.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.laike.R;

/**
 * Binding of multi_action_dialog: title and content above the button rows, close icon on top.
 */
public final class MultiActionDialogBinding extends ViewDataBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView content;
    @NonNull
    public final LinearLayout buttonContainer;

    private long dirtyFlags = -1L;

    public MultiActionDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // findViewById searches the root and its children, and each result is cast to the type the
        // field expects.
        this(bindingComponent, root,
            (ImageView) root.findViewById(R.id.close),
            (TextView) root.findViewById(R.id.title),
            (TextView) root.findViewById(R.id.content),
            (LinearLayout) root.findViewById(R.id.button_container));
    }

    private MultiActionDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View rootView, @NonNull ImageView close,
        @NonNull TextView title, @NonNull TextView content, @NonNull LinearLayout buttonContainer) {
        super(bindingComponent, rootView, 0);
        this.rootView = rootView;
        this.close = close;
        this.title = title;
        this.content = content;
        this.buttonContainer = buttonContainer;
        // Registers this binding on the root view; the root's tag is not cleared first, since no
        // mapBindings step uses it.
        setRootTag(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view stored by the constructor.
        return rootView;
    }

    @NonNull
    public static MultiActionDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached with parent only as a source of layout params; the view is added to
        // parent below when asked.
        View root = inflater.inflate(R.layout.multi_action_dialog, parent, false);
        // With attachToParent true, parent must not be null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiActionDialogBinding bind(@NonNull View root) {
        return new MultiActionDialogBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes in invalidateAll and executeBindings.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables: the owner fills the views.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag; no view is written.
            dirtyFlags = 0;
        }
    }
}
