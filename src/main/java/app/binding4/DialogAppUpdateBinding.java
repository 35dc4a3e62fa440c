/*
 * Supplies the concrete binding for the app-update dialog. mapBindings fills six slots from the
 * tagged root and the five ids in the static map. The constructor passes slots 1 to 5 to
 * UpdateDialogBinding in the order the map numbers them: one View, then four TextViews. Only the
 * root carries a binding tag, so it is the only view whose tag is cleared.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds dialog_app_update. The layout has no binding expressions; the views are found by id.
 */
public class DialogAppUpdateBinding extends UpdateDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 to 5 follow the constructor order of UpdateDialogBinding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.cancel, 1);
        sViewsWithIds.put(com.netease.laike.R.id.updateContent, 2);
        sViewsWithIds.put(com.netease.laike.R.id.updateVersionBtn, 3);
        sViewsWithIds.put(com.netease.laike.R.id.updateVersionContent, 4);
        sViewsWithIds.put(com.netease.laike.R.id.version, 5);
    }

    // views
    @NonNull
    private final View rootLayout;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogAppUpdateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 must exceed the highest index in the map, because the constructor reads up
        // to bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogAppUpdateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.rootLayout = (View) bindings[0];
        // The root is found by its binding tag, unlike the id-mapped views. Its tag is cleared
        // before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
