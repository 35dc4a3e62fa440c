/*
 * Binding for the recycler-and-text layout, with no variables. mapBindings resolves five slots:
 * the root NestedScrollView at 0, the tagged third text view at 1, and the second text, first text
 * and list at 2 to 4 by id. The single dirty bit, set by invalidateAll in the constructor, makes
 * the first executeBindings pass apply fake-bold styling to the third text view. Later passes do
 * nothing unless invalidateAll is called again.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.BindingAdapters;
import app.webcache3.ViewIds;

public class RecyclerTextBindingImpl extends RecyclerTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only views with no expressions are id-mapped; the third text view is missing here
        // because it carries the fake-bold expression and is found by its tag.
        sViewsWithIds.put(ViewIds.secondText, 2);
        sViewsWithIds.put(ViewIds.firstText, 3);
        sViewsWithIds.put(ViewIds.list, 4);
    }

    // views
    @NonNull
    private final NestedScrollView nestedScroll;

    private long dirtyFlags = -1L;

    public RecyclerTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, the tagged third text view, and the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecyclerTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[4]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        // The root is held privately as a NestedScrollView; the superclass does not expose it as a
        // field.
        this.nestedScroll = (NestedScrollView) bindings[0];
        this.nestedScroll.setTag(null);
        // The root and the third text view are the only tagged views, so only their tags are reset
        // after lookup.
        this.thirdText.setTag(null);
        setRootTag(root);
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 0x1 is only set by invalidateAll, so the styling is applied once per full
        // invalidation and not on every rebind request.
        if ((dirtyFlags & 0x1L) != 0) {
            BindingAdapters.fakeBoldText(this.thirdText, true);
        }
    }
}
