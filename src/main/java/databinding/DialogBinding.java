/*
 * Gives typed access to a dialog layout's root frame and its bottom linear container, with no data
 * to bind. inflate or bind builds the binding. mapBindings fills a two-slot array, slot 0 with the
 * root and slot 1 with the view whose id is mapped below, and the private constructor casts them
 * into fields. The lifecycle methods only set and clear mDirtyFlags under the instance lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_component layout (ComponentDialog's content). Slot 0 is the root frame
 * (rootContainer); slot 1 is bottomContainer. The layout has no binding expressions.
 */
public class DialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only bottomContainer needs an id entry, because the root always takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.bottomContainer, 1);
    }

    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final LinearLayout bottomContainer;

    public DialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 covers the root and the one mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootContainer = (FrameLayout) bindings[0];
        // Drops the root's plain tag after mapping. setRootTag then attaches this binding to the
        // root view.
        this.rootContainer.setTag(null);
        this.bottomContainer = (LinearLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null parent, as in the one-argument inflate, layout attributes on the layout's
        // root are not turned into layout params until the view is added somewhere.
        View view = inflater.inflate(com.netease.laike.R.layout.dialog_component, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View view) {
        return new DialogBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Declared last, but Java runs field initializers right after super() returns and before the
     * rest of the constructor. invalidateAll in the constructor therefore still overwrites this
     * all-bits value with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
