/*
 * Binds the player panel layout, which has no data variables. A static table maps view ids to
 * binding slots, and the constructor casts each slot into its PlayerPanelBinding field. The only
 * binding work is to mark hintLabel enabled on the first pass that invalidateAll schedules.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.constants.ViewIds;
import imagebrowser.BindingAdapters;

public class PlayerPanelBindingImpl extends PlayerPanelBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sparseViewIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1;

    static {
        // Slots 2 to 7 come from view ids. Slot 0 is the root and slot 1 is hintLabel, which has
        // no entry here.
        sparseViewIds.put(ViewIds.subtitleLabelId, 2);
        sparseViewIds.put(ViewIds.titleLabelId, 3);
        sparseViewIds.put(ViewIds.actionLabelId, 4);
        sparseViewIds.put(ViewIds.valueLabelId, 5);
        sparseViewIds.put(ViewIds.progressBarId, 6);
        sparseViewIds.put(ViewIds.countLabelId, 7);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets bit 1, so hintLabel is marked enabled again only after a full
        // invalidation.
        if ((dirtyFlags & 1) != 0) {
            BindingAdapters.bindEnabled(this.hintLabel, true);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts any variable id and stores nothing.
        return variableSet;
    }

    public PlayerPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count, 0 through 7, matching the largest index in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, sparseViewIds));
    }

    private PlayerPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the parameter order: for example, bindings[3] becomes
        // titleLabel and bindings[1] becomes hintLabel.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[5], (ProgressBar) bindings[6], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // hintLabel is not in the id table, so its tag is cleared here as the root's is.
        this.hintLabel.setTag(null);

        setRootTag(root);

        invalidateAll();
    }
}
