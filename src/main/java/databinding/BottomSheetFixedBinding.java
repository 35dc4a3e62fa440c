/*
 * Binds a five-view layout (root frame, scrim, sheet container, content container, fixed
 * container) to typed final fields for a bottom sheet fragment, with no expressions to evaluate.
 * The static inflate methods inflate the layout and pass the view to bind. bind calls the public
 * constructor, which asks mapBindings for a five-slot array keyed by the id table, and the private
 * constructor casts each slot. invalidateAll, hasPendingBindings and executeBindings share
 * mDirtyFlags under the instance lock. A rebind clears the flag and touches no view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the common_fragment_dialog_bottomsheet_withfixed layout (BottomSheetWithFixedDialogFragment):
 * the scrim behind, the sheet container whose bottom sheet holds the content container, and the
 * fixed container that stays at the bottom while the sheet slides. Slot 0 is the root frame;
 * slots 1 to 4 come from the view ids mapped below. The layout has no binding expressions.
 */
public class BottomSheetFixedBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Indices 1 to 4 fill the slots after the root. Adding a view here means raising the count
        // of 5 given to mapBindings, or the new index falls outside the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.scrim, 1);
        sViewsWithIds.put(com.netease.laike.R.id.sheetContainer, 2);
        sViewsWithIds.put(com.netease.laike.R.id.contentContainer, 3);
        sViewsWithIds.put(com.netease.laike.R.id.fixedContainer, 4);
    }

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final View scrim;

    @NonNull
    public final CoordinatorLayout sheetContainer;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final FrameLayout fixedContainer;

    /**
     * All bits start set. The constructor's invalidateAll replaces this with 0x1 before any caller
     * can query it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BottomSheetFixedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private BottomSheetFixedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's plain tag is cleared once mapping is done, so a later scan does not take it
        // for a layout marker.
        this.rootLayout.setTag(null);
        this.scrim = (View) bindings[1];
        this.sheetContainer = (CoordinatorLayout) bindings[2];
        this.contentContainer = (FrameLayout) bindings[3];
        this.fixedContainer = (FrameLayout) bindings[4];
        setRootTag(root);
        // Marks the new binding dirty and schedules a rebind, so hasPendingBindings is true until
        // that pass runs.
        invalidateAll();
    }

    /** The root frame, typed so that callers can use it as a parent. */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static BottomSheetFixedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetFixedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is never attached by the inflater itself. Attaching happens below only if both
        // attachToRoot is true and a parent is given, so a null parent with attachToRoot true just
        // returns a detached view.
        View view = inflater.inflate(com.netease.laike.R.layout.common_fragment_dialog_bottomsheet_withfixed, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BottomSheetFixedBinding bind(@NonNull View view) {
        return new BottomSheetFixedBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the flags. The layout has only one thing to refresh, so a
            // single bit is enough.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock is the only work a rebind does, because no view takes a bound
        // value.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
