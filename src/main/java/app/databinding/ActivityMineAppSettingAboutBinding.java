/*
 * Drives the about screen's new-version badge from the viewModel's needUpdate LiveData; the other
 * rows are only handed to the base class. Three dirty bits record why a pass is due: 0x1 when the
 * LiveData reports a change, 0x2 when setViewModel runs, and 0x4 from invalidateAll.
 * executeBindings takes and clears them under the lock, re-registers field 0 on the current
 * LiveData and sets the badge's visibility. For example, setting a view model whose needUpdate
 * holds true raises 0x2, so the next pass finds 0x2 & 0x7 non-zero and shows the badge. A later
 * false reported through field 0 raises 0x1 and hides it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.settings.UpdateViewModel;
import res.BindingVariables;

/**
 * Binds activity_mine_app_setting_about: the new-version badge is visible while
 * viewModel.needUpdate holds true, observed as local field 0.
 */
public class ActivityMineAppSettingAboutBinding extends AppSettingAboutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 the tagged badge; the rows are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.copyEmailLayout, 2);
        sViewsWithIds.put(com.netease.laike.R.id.email, 3);
        sViewsWithIds.put(com.netease.laike.R.id.userAgreementLayout, 4);
        sViewsWithIds.put(com.netease.laike.R.id.privacyLayout, 5);
        sViewsWithIds.put(com.netease.laike.R.id.checkUpdateLayout, 6);
    }

    // views
    @NonNull
    private final View rootLayout;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMineAppSettingAboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the tagged badge at 1 and the five ids mapped at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityMineAppSettingAboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observer slot 0 for needUpdate. The slots are passed
        // in the base constructor's parameter order, so the badge from slot 1 comes last.
        super(bindingComponent, root, 1
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (View) bindings[6]
            , (View) bindings[1]
            );
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
        // The badge was found by its binding tag, which is cleared once it has been mapped.
        this.updateBadge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the invalidate-everything bit, and the 0x7 mask in executeBindings includes
            // it.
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
        if (BindingVariables.viewModel == variableId) {
            setViewModel((UpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UpdateViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners of the viewModel property hear of the change before the rebind is requested.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is viewModel.needUpdate; any change of it rebinds the badge.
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
        UpdateViewModel viewModel = this.viewModel;
        Boolean needUpdate = null;
        // Any of the three bits reaches this block, so a new view model, a LiveData change and a
        // full invalidation all take the same path.
        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Boolean> needUpdateLive = null;
            if (viewModel != null) {
                needUpdateLive = viewModel.getNeedUpdate();
            }
            // Registering null when there is no view model drops any observer left on an earlier
            // LiveData, so that LiveData no longer triggers rebinds.
            updateLiveDataRegistration(0, needUpdateLive);
            if (needUpdateLive != null) {
                needUpdate = needUpdateLive.getValue();
            }
            // safeUnbox turns a null value into false. A missing view model, LiveData or value
            // therefore hides the badge instead of showing it.
            this.updateBadge.setVisibility(ViewDataBinding.safeUnbox(needUpdate) ? View.VISIBLE : View.GONE);
        }
    }
}
