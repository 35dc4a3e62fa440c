/*
 * Concrete binding for the collapsing tab layout, which has no variables: it maps the inflated
 * views into an indexed array, hands them to the parent constructor, and on each rebind pads the
 * app bar for the status bar and gives the count text a rounded background. A single dirty bit,
 * 0x1, is set by invalidateAll, checked and cleared by executeBindings and read by
 * hasPendingBindings, all under the instance lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;
import com.netease.cloudmusic.ui.tab.ColorTabLayout;

import app.dimen.Shapes;
import app.util4.StatusBarUtil;
import app.util4.ViewStyler;
import res.ColorIds;
import res.ViewIds;

public class CollapsingTabBindingImpl extends CollapsingTabBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view IDs to array slots 3 to 15; slots 0 to 2 are absent because mapBindings finds
        // those views by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.viewPager, 3);
        sViewsWithIds.put(ViewIds.collapsingToolbar, 4);
        sViewsWithIds.put(ViewIds.headerLayout, 5);
        sViewsWithIds.put(ViewIds.contentLayout, 6);
        sViewsWithIds.put(ViewIds.subtitleText, 7);
        sViewsWithIds.put(ViewIds.followText, 8);
        sViewsWithIds.put(ViewIds.titleText, 9);
        sViewsWithIds.put(ViewIds.moreText, 10);
        sViewsWithIds.put(ViewIds.avatarView, 11);
        sViewsWithIds.put(ViewIds.nameText, 12);
        sViewsWithIds.put(ViewIds.recyclerView, 13);
        sViewsWithIds.put(ViewIds.toolbar, 14);
        sViewsWithIds.put(ViewIds.tabLayout, 15);
    }

    public CollapsingTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the slot count, one per index 0 to 15 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private CollapsingTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields; each cast reads the slot registered for that view, so
        // the slot numbers here and in sViewsWithIds must stay in step.
        super(bindingComponent, root, 0
            , (CollapsingToolbarLayout) bindings[4]
            , (ConstraintLayout) bindings[6]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[12]
            , (AppCompatTextView) bindings[10]
            , (CommonSimpleDraweeView) bindings[11]
            , (AppCompatTextView) bindings[8]
            , (CoordinatorLayout) bindings[0]
            , (AppBarLayout) bindings[1]
            , (ConstraintLayout) bindings[5]
            , (RecyclerView) bindings[13]
            , (ColorTabLayout) bindings[15]
            , (AppCompatTextView) bindings[2]
            , (Toolbar) bindings[14]
            , (ViewPager2) bindings[3]
            );
        // Only the three views found by tag have their tags reset once mapped.
        this.appBarLayout.setTag(null);

        this.coordinatorLayout.setTag(null);
        this.countText.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Schedules the first bind, which applies both styles.
        invalidateAll();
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so the value is ignored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; an invalidate arriving after this sets the bit
            // again and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // The status bar height is read from the root's context at bind time.
                ViewBindingAdapter.setPaddingTop(this.appBarLayout, StatusBarUtil.getStatusBarHeight(this.getRoot().getContext()));
                // Fill colour comes from ColorIds.countTextColor; three corner radii are 38 and
                // one is 8, in the order Shapes.corner takes them.
                ViewStyler.applyBackground(this.countText, Shapes.solid(getColorFromResource(countText, ColorIds.countTextColor)), Shapes.corner(38.0F, 38.0F, 8.0F, 38.0F));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
