/*
 * Holds typed references to the four views of a bottom sheet dialog layout and meets the data
 * binding contract, with no expressions to run. inflate inflates the layout, optionally adds it to
 * a parent, and passes the view to bind. bind runs mapBindings, which fills a four-slot array from
 * the id table in the static block, and the private constructor casts each slot into its field.
 * The dirty flag only records whether the one scheduled rebind has run yet.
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
 * Binding of the common_layout_bottom_sheet_dialog layout. Slot 0 is the root frame; slots 1 to 3
 * come from the view ids mapped below. The layout has no binding expressions.
 */
public class BottomSheetBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to the array slot the constructor casts from. Slot 0 is kept for the root,
        // so every index here must stay below the count of 4 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.sheetContainer, 1);
        sViewsWithIds.put(com.netease.laike.R.id.touchOutside, 2);
        sViewsWithIds.put(com.netease.laike.R.id.contentContainer, 3);
    }

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final CoordinatorLayout sheetContainer;

    @NonNull
    public final View touchOutside;

    @NonNull
    public final FrameLayout contentContainer;

    /**
     * Starts with every bit set, but invalidateAll in the constructor narrows it to 0x1 straight
     * away.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BottomSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the plain tag the layout put on the root so it is not read as a binding marker
        // again. setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        this.sheetContainer = (CoordinatorLayout) bindings[1];
        this.touchOutside = (View) bindings[2];
        this.contentContainer = (FrameLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /** The root frame, typed so that callers can use it as a parent. */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing root with attachToRoot false lets the inflater build layout params from the
        // parent without adding the view. The view is added by hand below, and only when a parent
        // exists.
        View view = inflater.inflate(com.netease.laike.R.layout.common_layout_bottom_sheet_dialog, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BottomSheetBinding bind(@NonNull View view) {
        return new BottomSheetBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding as pending until executeBindings resets it to 0.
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
