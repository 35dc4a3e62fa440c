package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;
import com.netease.cloudmusic.widget.FastFrameLayout;

/**
 * Binding of the activity_main layout. Uses three slots: slot 0 is the root FastFrameLayout
 * (rootContainer), and slots 1 and 2 come from the view ids mapped below. The layout has no
 * binding expressions.
 */
public class ActivityMainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.tabLayout, 1);
        sViewsWithIds.put(com.netease.laike.R.id.viewPager, 2);
    }

    @NonNull
    public final FastFrameLayout rootContainer;

    @NonNull
    public final ColorTabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 must exceed the highest slot index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootContainer = (FastFrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.tabLayout = (ColorTabLayout) bindings[1];
        this.viewPager = (ViewPager2) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets a caller supply its own binding component instead of the default.
     */
    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToParent false, so the caller must add getRoot() to a
        // container itself.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater,
                com.netease.laike.R.layout.activity_main, null, false, component);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
