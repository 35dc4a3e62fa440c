/*
 * Binding for the preload status layout that declares no variables. Its only work is to apply
 * fake-bold text to the link view. Bit 0x1 in dirtyFlags is set only by invalidateAll, which the
 * constructor calls, so the styling runs on the first executeBindings pass and again only after a
 * later invalidateAll. executeBindings takes and clears the flags under the object lock before
 * acting on them.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util3.BindingAdapters;
import app.webcache3.ViewIds;

public class PreloadStatusBindingImpl extends PreloadStatusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These six views have ids and carry no expressions; they fill slots 2 to 7, leaving slot
        // 0 for the root and slot 1 for the tagged link view.
        sViewsWithIds.put(ViewIds.webResSubtitle, 2);
        sViewsWithIds.put(ViewIds.webResUpdate, 3);
        sViewsWithIds.put(ViewIds.webResProgressTip, 4);
        sViewsWithIds.put(ViewIds.webResDelete, 5);
        sViewsWithIds.put(ViewIds.webResProgress, 6);
        sViewsWithIds.put(ViewIds.webResDownload, 7);
    }

    // views
    @NonNull
    private final ConstraintLayout root;

    private long dirtyFlags = -1L;

    public PreloadStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, the link view and the six views listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PreloadStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order is update, subtitle, delete, progress bar, download, link and tip,
        // so the slots are 3, 2, 5, 6, 7, 1 and 4. Reordering either side mismatches the casts.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[5]
            , (ProgressBar) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[4]
            );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Only the link view had a binding tag, because it is the one view with an expression.
        this.link.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The layout has a single dirty bit, and it is also the full-rebind bit.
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
        // Without this check, every rebind request would restyle the link view even when nothing
        // was invalidated.
        if ((dirtyFlags & 0x1L) != 0) {
            BindingAdapters.fakeBoldText(this.link, true);
        }
    }
}
