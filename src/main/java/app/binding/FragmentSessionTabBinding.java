/*
 * Wraps the session tab view tree and drives one bound value, topVisible, onto the top container's
 * visibility. The constructor maps three slots, keeps the root frame and the two views with ids,
 * then calls invalidateAll. setTopVisible stores the value and sets dirty bit 0x1, and
 * invalidateAll sets bit 0x2. Once requestRebind schedules it, executeBindings takes and clears
 * the flags under the lock and applies visibility when either bit is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of the fragment_session_tab layout: the session pager and the top row container above
 * it. The bound topVisible flag shows the top row; null counts as false.
 */
public class FragmentSessionTabBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root frame; slots 1 and 2 are the views with ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.sessionVp, 1);
        sViewsWithIds.put(com.netease.laike.R.id.topContainer, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    public final ViewPager2 sessionVp;

    @NonNull
    public final ConstraintLayout topContainer;

    @Nullable
    private Boolean mTopVisible;

    public FragmentSessionTabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root frame at 0, sessionVp at 1 and topContainer at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentSessionTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sessionVp = (ViewPager2) bindings[1];
        this.topContainer = (ConstraintLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentSessionTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed as false here; the view is added below only if a parent was given
        // and the caller asked for it.
        View view = inflater.inflate(com.netease.laike.R.layout.fragment_session_tab, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentSessionTabBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new FragmentSessionTabBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public Boolean getTopVisible() {
        return mTopVisible;
    }

    public void setTopVisible(@Nullable Boolean topVisible) {
        this.mTopVisible = topVisible;
        synchronized(this) {
            // Bit 0x1 marks topVisible changed; the value is stored first, so a pass that sees the
            // bit reads the new value.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means a full rebind. It replaces any pending bits rather than adding to
            // them, which is enough because the 0x3 mask in executeBindings covers both bits.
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
        // topVisible has no variable id in BR; it is set through its setter only.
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
            // Flags are copied and cleared together under the lock, so a setter that runs during
            // the pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean topVisible = mTopVisible;
        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns null into false. For example, setTopVisible(null) after
            // invalidateAll gives flags 0x3, which passes the mask, so the container gets GONE and
            // gives up its space; TRUE makes it VISIBLE.
            this.topContainer.setVisibility(safeUnbox(topVisible) ? View.VISIBLE : View.GONE);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
