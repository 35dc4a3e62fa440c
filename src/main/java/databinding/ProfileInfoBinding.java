/*
 * Exposes the profile list of the My tab as a public field. With no variables or expressions, each
 * pass only clears the pending flag that creation and invalidateAll set.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the profile_info_fragment layout (the My tab): the one list of profile rows. It has
 * no variables.
 */
public class ProfileInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root frame; slot 1 the list.
        sViewsWithIds = new SparseIntArray();
        // The constructor casts slot 1 to RecyclerView, so the view with this id must be one;
        // mapBindings gets 2 slots.
        sViewsWithIds.put(com.netease.laike.R.id.recyclerView, 1);
    }

    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    public final RecyclerView recyclerView;

    public ProfileInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProfileInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag mapBindings used so setRootTag can put the binding on the root.
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        // Runs after the field initializer, so the first pass is queued with the flag at 0x1.
        invalidateAll();
    }

    @NonNull
    public static ProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached, then added to root by hand only when attachToRoot is true and root
        // is given.
        View view = inflater.inflate(com.netease.laike.R.layout.profile_info_fragment, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ProfileInfoBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new ProfileInfoBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks a pass as pending; 0x1 is the one bit used.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroing the flag ends the pass, making hasPendingBindings false again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
