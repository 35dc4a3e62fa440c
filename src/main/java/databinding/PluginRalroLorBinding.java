/*
 * Exposes the views of the plugin invite tip, a root with a title and a content text, as public
 * fields. The inflate and bind factories go through DataBindingUtil, which picks the binding class
 * for the layout, instead of calling the constructor. Only a pending flag is kept, set on creation
 * and cleared by each pass.
 */
package databinding;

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
 * Binding of the plugin_invite_tip layout. Uses three slots: slot 0 is the root LinearLayout
 * (rootContainer), and slots 1 and 2 come from the view ids mapped below. The layout has no
 * binding expressions.
 */
public class PluginRalroLorBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Content takes slot 1 and title slot 2; the constructor casts in that same order.
        sViewsWithIds.put(com.netease.laike.R.id.content, 1);
        sViewsWithIds.put(com.netease.laike.R.id.title, 2);
    }

    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView title;

    public PluginRalroLorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 must exceed the highest slot index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PluginRalroLorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootContainer = (LinearLayout) bindings[0];
        // Clearing the root's layout tag lets setRootTag store the binding there instead.
        this.rootContainer.setTag(null);
        this.content = (TextView) bindings[1];
        this.title = (TextView) bindings[2];
        setRootTag(root);
        // Overwrites the all-ones start value, leaving 0x1 pending until the first pass.
        invalidateAll();
    }

    @NonNull
    public static PluginRalroLorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached, so the result is left for the caller to add.
        return DataBindingUtil.inflate(inflater, com.netease.laike.R.layout.plugin_invite_tip, null, false);
    }

    @NonNull
    public static PluginRalroLorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The generic result is cast to this type at the call site, so the layout must map to this
        // binding class or the cast fails.
        return DataBindingUtil.inflate(inflater, com.netease.laike.R.layout.plugin_invite_tip, root, attachToRoot);
    }

    @NonNull
    public static PluginRalroLorBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        // Queues a pass, which here only clears the flag.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever needs a rebind.
        return false;
    }

    /**
     * There are no binding expressions, so a pass only clears the pending flag.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
