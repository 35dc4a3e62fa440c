/*
 * Concrete binding of fragment_person_detail. mapBindings walks the inflated tree into a nine-slot
 * array: index 0 is the tagged root, and indices 1 to 8 are the views whose ids are listed in the
 * static table. The constructor casts each slot to the type the abstract parent expects. The
 * layout has no variables, so the dirty flag only tells whether a rebind is pending, and
 * executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_person_detail: the collapsing header (photo pager, page index, thumbnails, gradient), the toolbar container and the bottom bar.
 */
public class FragmentPersonDetailBindingImpl extends FragmentPersonDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root is slot 0 (tagged); the views with ids take the slots after it.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the order of the bindings[1] to bindings[8] casts in the
        // constructor; a view mapped to the wrong slot would be cast to another type or stored in
        // the wrong field.
        sViewsWithIds.put(com.netease.laike.R.id.header, 1);
        sViewsWithIds.put(com.netease.laike.R.id.toolbarContainer, 2);
        sViewsWithIds.put(com.netease.laike.R.id.viewPager, 3);
        sViewsWithIds.put(com.netease.laike.R.id.thumbnailList, 4);
        sViewsWithIds.put(com.netease.laike.R.id.pageIndex, 5);
        sViewsWithIds.put(com.netease.laike.R.id.gradientView, 6);
        sViewsWithIds.put(com.netease.laike.R.id.bottom, 7);
        sViewsWithIds.put(com.netease.laike.R.id.bottomLayout, 8);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPersonDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are the root plus the eight ids of the table, so this count has to grow with
        // each id added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentPersonDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.viewpager2.widget.ViewPager2) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding can find it from
        // that view.
        setRootTag(root);
        invalidateAll();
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every id is refused with false, so a caller learns that the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions: the views are filled by the holder.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
