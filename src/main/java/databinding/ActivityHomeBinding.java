/*
 * Holds the inflated activity_home tree and its root FrameLayout for code that inflates or binds
 * through data binding, with nothing to bind. The constructor maps the views into an array, keeps
 * the root, tags it and marks the binding dirty. The framework's rebind pass then calls
 * executeBindings, which only clears that mark. setVariable and onFieldChange change nothing.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the activity_home layout. Uses one slot: slot 0 is the root FrameLayout
 * (rootContainer). The layout has no binding expressions.
 */
public class ActivityHomeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no id map, mapBindings fills slot 0 only, from the tagged root.
        sViewsWithIds = null;
    }

    @NonNull
    public final FrameLayout rootContainer;

    public ActivityHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 must exceed the highest slot index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        this.rootContainer = (FrameLayout) bindings[0];
        // Clears the layout's binding tag from the root container once mapBindings has read it.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so the first pass runs executeBindings
        // once.
        invalidateAll();
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attach false, the caller must add getRoot() to a container itself.
        return DataBindingUtil.inflate(inflater, com.netease.laike.R.layout.activity_home, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.netease.laike.R.layout.activity_home, root, attachToRoot);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View view) {
        // Binds a view that is already inflated; DataBindingUtil picks the binding class from the
        // tag on the view's layout.
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called after the lock is released, so scheduling the pass never holds
        // this binding's monitor.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id and stores nothing, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no binding expressions, so a pass only clears the pending flag.
     */
    @Override
    protected void executeBindings() {
        // Clears the flag under the same lock that invalidateAll and hasPendingBindings use, so
        // they see a consistent value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
