/*
 * Binds the empty session list view. Its one variable, a click listener, is stored by setOnClick,
 * which sets dirty bit 0x1 and requests a rebind. invalidateAll sets 0x2. executeBindings then
 * clears the flags and puts the stored listener on the link button. The dirty flags are shared
 * between these methods and are guarded by the lock on this instance.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the session_empty layout: the empty session list view. The bound onClick listener is
 * set on its link button.
 */
public class SessionEmptyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slot 1 is the link button.
        sViewsWithIds = new SparseIntArray();
        // Slot 1 must match the index the constructor reads for sessionEmptyButton.
        sViewsWithIds.put(com.netease.laike.R.id.sessionEmptyButton, 1);
    }

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    public final View sessionEmptyButton;

    @Nullable
    private View.OnClickListener mOnClick;

    public SessionEmptyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the slot count: the root plus the link button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SessionEmptyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared after the mapping step has used it to find the view.
        this.mboundView0.setTag(null);
        this.sessionEmptyButton = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SessionEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater does not attach the view, so bind maps the layout's own root; it is added
        // to the parent by hand below when asked.
        View view = inflater.inflate(com.netease.laike.R.layout.session_empty, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SessionEmptyBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new SessionEmptyBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public View.OnClickListener getOnClick() {
        return mOnClick;
    }

    public void setOnClick(@Nullable View.OnClickListener onClick) {
        this.mOnClick = onClick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This replaces the all-ones start value, so the first pass still sets the listener,
            // even when it is null.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // onClick has no variable id in BR; it is set through its setter only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setOnClick call made during
            // this pass still marks the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener onClick = mOnClick;
        // The mask 0x3 covers both the setter bit and the invalidation bit; for example,
        // setOnClick(l) leaves 0x1, and 0x1 & 0x3 is nonzero, so l is set.
        if ((dirtyFlags & 0x3L) != 0) {
            this.sessionEmptyButton.setOnClickListener(onClick);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
