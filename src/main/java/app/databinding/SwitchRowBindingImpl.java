/*
 * Drives the switch row from the checked and enabled variables. Each setter records its value,
 * sets its own dirty bit (checked 0x1, enabled 0x2) and requests a rebind. executeBindings then
 * unboxes the values and updates the switches whose masks match. invalidateAll sets 0x4, which
 * every mask includes, so a full pass also makes statusText and subtitleText bold; only such
 * passes apply that styling.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.BindingAdapters;
import res.BindingVariables;
import res.ViewIds;

public class SwitchRowBindingImpl extends SwitchRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 5 to 8 are found by view id; slots 0 to 4 are tagged views whose tags the
        // constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.rootLayout, 5);
        sViewsWithIds.put(ViewIds.secondaryText, 6);
        sViewsWithIds.put(ViewIds.iconLayout, 7);
        sViewsWithIds.put(ViewIds.primaryText, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout2;
    @NonNull
    private final android.widget.TextView statusText;
    @NonNull
    private final android.widget.TextView subtitleText;

    public SwitchRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, indexes 0 to 8, matching the highest index used in the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SwitchRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is primarySwitch and slot 2 secondarySwitch. rootLayout comes from slot 5 by id,
        // while the layout root is kept separately as rootLayout2 from slot 0.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.primarySwitch.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.statusText = (android.widget.TextView) bindings[1];
        this.statusText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.secondarySwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Any other id leaves all state unchanged and returns false.
        if (BindingVariables.checked == variableId) {
            setChecked((java.lang.Boolean) variable);
        }
        else if (BindingVariables.enabled == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChecked(@Nullable Boolean checked) {
        this.checked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.checked);
        super.requestRebind();
    }
    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.enabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checked = this.checked;
        java.lang.Boolean enabled = this.enabled;

        boolean androidxDatabindingViewDataBindingSafeUnboxChecked = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxEnabled = false;

        // Runs on a checked change or a full pass; safeUnbox turns a null checked into false.
        if ((dirtyFlags & 0x5L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(checked)
                androidxDatabindingViewDataBindingSafeUnboxChecked = androidx.databinding.ViewDataBinding.safeUnbox(checked);
        }
        // Runs on an enabled change or a full pass; a null enabled keeps the default false.
        if ((dirtyFlags & 0x6L) != 0) {


                if (enabled != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(enabled)
                    androidxDatabindingViewDataBindingSafeUnboxEnabled = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
                }
        }
        // Example: setEnabled(true) sets 0x2; 0x2 & 0x6 is nonzero, so primarySwitch is set to
        // checked from enabled, while 0x2 & 0x5 is 0 and secondarySwitch is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapter calls setChecked only when the switch's current state differs, so an
            // unchanged value fires no change listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.primarySwitch, androidxDatabindingViewDataBindingSafeUnboxEnabled);
        }
        // Only a full pass sets 0x4, so variable changes never redo the bold styling.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingAdapters.fakeBoldText(this.statusText, true);
            BindingAdapters.fakeBoldText(this.subtitleText, true);
        }
        // Example: setChecked(null) sets 0x1, the unbox above yields false, and secondarySwitch is
        // unchecked.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondarySwitch, androidxDatabindingViewDataBindingSafeUnboxChecked);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
