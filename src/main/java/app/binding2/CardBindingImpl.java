/*
 * Binds a card whose LinearLayout container takes its corner shape from a selected flag and its
 * visibility from a hidden flag. Each setter stores its Boolean, sets its dirty bit, notifies its
 * property id and asks for a rebind. executeBindings then takes and clears the bits under the lock
 * and recomputes only what they mark. setVariable sends the two id constants to these setters.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.constants.MiscConstants;
import app.dimen.CornerRadii;
import app.dimen.Shapes;
import app.util4.ViewStyler;

public class CardBindingImpl extends FlagLayoutBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sparseViewIds = null;

    /**
     * Bit 1 marks a selected change, bit 2 a hidden change and bit 4 a full invalidation. The
     * masks 5 and 6 each include 4, so a full invalidation reapplies both shape and visibility.
     */
    private long dirtyFlags = -1;

    @Override
    public void setSelected(@Nullable Boolean select) {
        this.selected = select;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(MiscConstants.pageSize);
        super.requestRebind();
    }

    @Override
    public void setHidden(@Nullable Boolean hidden) {
        this.hidden = hidden;
        synchronized (this) {
            dirtyFlags |= 1L << 1;
        }
        notifyPropertyChanged(MiscConstants.pageOffset);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a setter that runs during
            // binding sets a fresh bit for the next pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        Boolean select = selected;
        CornerRadii newShape = null;
        Boolean hidden = this.hidden;
        // safeUnbox turns a null selected into false, so an unset value gives the uniform 12f
        // shape.
        boolean selectVar = safeUnbox(select);
        int ishidden = 0;

        if ((dirtyFlags & 5) != 0) {
            if ((dirtyFlags & 5) != 0) {
                if (selectVar) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }
            if (selectVar) {
                newShape = Shapes.corner(12f, 12f, 0f, 0f);
            } else {
                newShape = Shapes.corner(12f);
            }
        }
        if ((dirtyFlags & 6) != 0) {
            // A null hidden also unboxes to false and leaves ishidden at 0, which is View.VISIBLE.
            boolean hiddenVar = safeUnbox(hidden);
            if ((dirtyFlags & 6) != 0) {
                if (hiddenVar) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
            if (hiddenVar) {
                // 8 is View.GONE, so a hidden card takes no layout space.
                ishidden = 8;
            }
        }

        if ((dirtyFlags & 6) != 0) {
            this.container.setVisibility(ishidden);
        }
        if ((dirtyFlags & 5) != 0) {
            // Only the shape argument is passed; the other style arguments are null.
            ViewStyler.applyBackground(this.container, null, null, null, null, null, newShape);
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
            // This assigns rather than ORs, so 4 replaces any pending bits. It still matches both
            // masks, so the next pass redraws everything.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (MiscConstants.pageSize == variableId) {
            setSelected((Boolean) variable);
        } else if (MiscConstants.pageOffset == variableId) {
            setHidden((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public CardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has one bound view, the root container, and neither included layouts nor
        // extra id lookups.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, sparseViewIds));
    }

    private CardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout and becomes container. The 0 means no observable fields
        // are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.container.setTag(null);

        setRootTag(root);

        // This replaces the initial -1 with 4 and schedules the first bind.
        invalidateAll();
    }
}
