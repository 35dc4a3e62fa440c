/*
 * Binds item_common_list2, a row whose root LinearLayout and one TextView are exposed as fields.
 * inflate creates the view tree and hands it to bind, which builds the binding with the default
 * component. The constructor maps two slots, clears the root's tag and marks itself dirty. There
 * are no variables, so executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item_common_list2 layout: a list row of one text. Slot 0 is the root; slot 1
 * comes from the view id mapped below. The layout has no binding expressions.
 */
public class ItemCommonList2Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // textView takes slot 1 because slot 0 is the root, which is reached through its tag
        // rather than by id.
        sViewsWithIds.put(com.netease.laike.R.id.textView, 1);
    }

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView textView;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemCommonList2Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemCommonList2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carries a binding tag; textView was found by id, so it has no tag to
        // clear.
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemCommonList2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching so that the returned view is the row itself, not the parent;
        // bind needs the row root, and adding the row by hand below still honours attachToRoot.
        View view = inflater.inflate(com.netease.laike.R.layout.item_common_list2, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemCommonList2Binding bind(@NonNull View view) {
        return new ItemCommonList2Binding(DataBindingUtil.getDefaultComponent(), view);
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
        // Returns false for any id because the layout declares no variables.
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
}
