/*
 * Data binding wrapper for text_button_item that looks up its divider and button by id instead of
 * through mapBindings. inflate creates and optionally attaches the root, and bind wraps it with
 * the default component. The public constructor resolves the two children, and the private one
 * stores them and registers the binding on the root. The dirty flag only tracks whether a rebind
 * is pending, since no values are bound.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.laike.R;

/**
 * Binding of text_button_item: one text button row under a divider line.
 */
public final class TextButtonItemBinding extends ViewDataBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View line;
    @NonNull
    public final TextView button;

    /**
     * Starts at -1 and is not reset in the constructor, so hasPendingBindings stays true until the
     * first executeBindings.
     */
    private long dirtyFlags = -1L;

    public TextButtonItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
            root.findViewById(R.id.line),
            (TextView) root.findViewById(R.id.button));
    }

    private TextButtonItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View rootView, @NonNull View line, @NonNull TextView button) {
        super(bindingComponent, rootView, 0);
        this.rootView = rootView;
        this.line = line;
        this.button = button;
        // Stores this binding as the root's binding tag, so DataBindingUtil.getBinding(root) can
        // return it later.
        setRootTag(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TextButtonItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only for layout params; the root is attached separately when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.text_button_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextButtonItemBinding bind(@NonNull View root) {
        return new TextButtonItemBinding(DataBindingUtil.getDefaultComponent(), root);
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
            // Reads the flag under the same lock that invalidateAll and executeBindings write it
            // with.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
