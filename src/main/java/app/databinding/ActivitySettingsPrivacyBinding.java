/*
 * Keeps the privacy switch's checked state in step with the settings manager's open LiveData.
 * setSettings raises bit 0x2, a reported change of the LiveData raises 0x1 through onFieldChange,
 * and invalidateAll raises 0x4. executeBindings takes and clears all three under the lock and runs
 * one path for any of them. That path re-registers observer slot 0 on the current LiveData, reads
 * its value and checks or unchecks the switch.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import databinding.FormBindingBase;
import misaro.MisaRoManager;
import res.BindingVariables;

/**
 * Binds activity_settings_privacy: the switch shows settings.openLiveData, observed as local
 * field 0 while a lifecycle owner is set.
 */
public class ActivitySettingsPrivacyBinding extends FormBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final View rootLayout;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySettingsPrivacyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root and slot 1 the switch, both found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivitySettingsPrivacyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives the single observer slot used for openLiveData; the switch
        // comes from mapped slot 1.
        super(bindingComponent, root, 1, (SwitchCompat) bindings[1]);
        this.rootLayout = (View) bindings[0];
        // The root and the switch were both found by binding tags, which are cleared once mapped
        // before setRootTag links the root to this binding.
        this.rootLayout.setTag(null);
        this.switchView.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the settings id is accepted. Any other id leaves the binding unchanged and returns
        // false.
        if (BindingVariables.settings == variableId) {
            setSettings((MisaRoManager) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSettings(@Nullable MisaRoManager settings) {
        this.settings = settings;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.settings);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is settings.openLiveData; any change of it rebinds the switch.
        if (localFieldId == 0 && fieldId == BindingVariables._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MisaRoManager settings = this.settings;
        Boolean open = null;
        boolean checked = false;
        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Boolean> openLiveData = null;
            if (settings != null) {
                openLiveData = settings.getOpenLiveData();
            }
            // Registering null when settings is null removes any observer still attached to an
            // earlier LiveData, so a replaced manager no longer triggers rebinds.
            updateLiveDataRegistration(0, openLiveData);
            if (openLiveData != null) {
                open = openLiveData.getValue();
            }
            // A null manager, LiveData or value unboxes to false, so the switch shows off until a
            // true value arrives. For example, setting a manager whose open holds true raises 0x2,
            // and the pass finds the switch unchecked and checks it.
            checked = ViewDataBinding.safeUnbox(open);
            // Setting the same state again fires no change listener.
            if (this.switchView.isChecked() != checked) {
                this.switchView.setChecked(checked);
            }
        }
    }
}
