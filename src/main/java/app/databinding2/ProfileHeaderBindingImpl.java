/*
 * Binding for the profile header that resolves its views but binds no data. mapBindings locates
 * the root by its tag and ten other views by id, and the constructor hands them to the superclass.
 * invalidateAll sets the single dirty bit and requests a rebind; executeBindings only clears the
 * flags. So hasPendingBindings reports true from construction or invalidation until the next pass,
 * and no view is ever changed.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.webcache3.ViewIds;

public class ProfileHeaderBindingImpl extends ProfileHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Every non-root view is located by id in slots 1 to 10; none needs a binding tag, because
        // the layout has no expressions.
        sViewsWithIds.put(ViewIds.topGuide, 1);
        sViewsWithIds.put(ViewIds.bottomGuide, 2);
        sViewsWithIds.put(ViewIds.avatar, 3);
        sViewsWithIds.put(ViewIds.nickname, 4);
        sViewsWithIds.put(ViewIds.actionBar, 5);
        sViewsWithIds.put(ViewIds.loading, 6);
        sViewsWithIds.put(ViewIds.followText, 7);
        sViewsWithIds.put(ViewIds.fansText, 8);
        sViewsWithIds.put(ViewIds.statsBar, 9);
        sViewsWithIds.put(ViewIds.bioText, 10);
    }

    private long dirtyFlags = -1L;

    public ProfileHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root in slot 0 plus the ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CommonSimpleDraweeView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (Guideline) bindings[1]
            , (LinearLayoutCompat) bindings[9]
            , (Guideline) bindings[2]
            , (ProgressBar) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[8]
            , (LinearLayoutCompat) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[10]
            );
        // The root is the only tagged view; its tag is reset to null once mapBindings has resolved
        // it.
        this.root.setTag(null);
        setRootTag(root);
        // Even with nothing to bind, this marks the binding dirty, so the first scheduled pass
        // runs and clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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

    @Override
    protected void executeBindings() {
        // The flags are reset without being read, because no expression depends on them; this is
        // what ends hasPendingBindings returning true.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
