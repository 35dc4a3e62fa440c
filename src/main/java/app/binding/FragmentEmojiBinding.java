/*
 * Wraps an inflated emoji fragment view tree and exposes its pager and indicator row as typed
 * fields. The constructor walks the tree once through mapBindings into a three-slot array, casts
 * slots 1 and 2 into the fields, tags the root and marks itself dirty. With no variables, the
 * dirty flag only tracks whether the one pending rebind has run: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reports it.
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
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of the fragment_emoji layout, built by the message module's mapper: the emoji page pager and
 * the row of page indicator dots under it. It has no variables.
 */
public class FragmentEmojiBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 and 2 are the views with ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.pager, 1);
        sViewsWithIds.put(com.netease.laike.R.id.indicators, 2);
    }

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final LinearLayout indicators;

    public FragmentEmojiBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 3 slots, one for the root and one for each of the two views in
        // sViewsWithIds; a smaller count would leave no slot for index 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentEmojiBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; none are observed, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0);
        this.pager = (ViewPager2) bindings[1];
        this.indicators = (LinearLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false still uses root for layout params, but the view is
        // added by hand below, and only when a parent exists.
        View view = inflater.inflate(com.netease.laike.R.layout.fragment_emoji, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return new FragmentEmojiBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Starts with every bit set, so a binding is pending even before invalidateAll narrows the
     * flags to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
