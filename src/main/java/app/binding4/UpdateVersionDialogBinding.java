/*
 * Wraps update_version_dialog in a data binding object, reached by inflating through the runtime
 * or by binding an existing view. Both paths end in mapBindings filling a five-slot array, which
 * the private constructor unpacks into the public view fields. The only state is the dirty flag,
 * guarded by the instance lock: invalidateAll sets it and schedules a rebind, and executeBindings
 * clears it.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of update_version_dialog: the new version dialog: close icon, version, release notes and the update button. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class UpdateVersionDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four id entries fill slots 1 to 4 in the order the private constructor casts them: close
        // icon, version, release notes, update button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.close, 1);
        sViewsWithIds.put(com.netease.laike.R.id.version, 2);
        sViewsWithIds.put(com.netease.laike.R.id.update_content, 3);
        sViewsWithIds.put(com.netease.laike.R.id.update_button, 4);
    }

    // Views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    @NonNull
    public final android.widget.ImageView close;

    @NonNull
    public final android.widget.TextView version;

    @NonNull
    public final android.widget.TextView updateContent;

    @NonNull
    public final android.widget.TextView updateButton;

    /**
     * -1 means every bit is set; the invalidateAll in the constructor immediately narrows it to
     * the single bit 0x1.
     */
    private long mDirtyFlags = -1;

    public UpdateVersionDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UpdateVersionDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's build-time binding tag is cleared once it has been mapped; the views found by
        // id keep their own tags.
        this.rootLayout.setTag(null);
        this.close = (android.widget.ImageView) bindings[1];
        this.version = (android.widget.TextView) bindings[2];
        this.updateContent = (android.widget.TextView) bindings[3];
        this.updateButton = (android.widget.TextView) bindings[4];
        // Registers this binding on the root, so DataBindingUtil.getBinding can find it from the
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which for this layout only
        // clears the flag.
        invalidateAll();
    }

    @NonNull
    public static UpdateVersionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Goes through the runtime, so the binding returned is whichever class it has registered
        // for update_version_dialog; attachToRoot is passed through.
        return ViewDataBinding.<UpdateVersionDialogBinding>inflateInternal(inflater, LayoutIds.update_version_dialog, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UpdateVersionDialogBinding bind(@NonNull View view) {
        return new UpdateVersionDialogBinding(DataBindingUtil.getDefaultComponent(), view);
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
        // Every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable object is registered, so nothing can trigger a
        // rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the lock pairs with the locked read in hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
}
