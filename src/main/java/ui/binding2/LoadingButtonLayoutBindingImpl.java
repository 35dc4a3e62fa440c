/*
 * Concrete binding for the loading button layout: the count becomes the price text, one click
 * listener is shared by four clickable views, and the state selects either the confirm or the
 * cancel button. Each setter stores its value, sets its own dirty bit (0x1 for count, 0x2 for
 * state, 0x4 for the listener) and requests a rebind. executeBindings takes and clears the bits
 * under the lock and updates only the affected views. The constructor's invalidateAll sets 0x8,
 * which every mask includes, so the first pass binds all values.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.AppConstants;
import app.res.ViewIds;
import imagebrowser.BindingAdapters;

public class LoadingButtonLayoutBindingImpl extends LoadingButtonLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();;
    static {
        // Views with no binding expression are located by id into slots 6 to 9.
        sViewsWithIds.put(ViewIds.title, 6);
        sViewsWithIds.put(ViewIds.recyclerView, 7);
        sViewsWithIds.put(ViewIds.description, 8);
        sViewsWithIds.put(ViewIds.subtitle, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created lazily and reused, so later listener changes only swap the wrapper's target.
     */
    private ClickListenerWrapper mBindingClickListener;
    // Listener Stubs
    public static class ClickListenerWrapper implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickListenerWrapper setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returns null for a null target, so the views end up with no listener at all.
            return value == null? null: this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public LoadingButtonLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, tagged views at 1 to 5, and id-found views at 6 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoadingButtonLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.netease.cloudmusic.ui.button.CustomLoadingButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (com.netease.cloudmusic.ui.button.CustomButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (com.netease.cloudmusic.common.framework2.base.CommonRecyclerView) bindings[7]
            , (com.netease.cloudmusic.ui.button.CustomButton) bindings[2]
            );
        this.submitButton.setTag(null);
        this.confirmButton.setTag(null);
        this.iconImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.priceText.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds count, state and listener together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x8 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id casts the value to its setter's type, so a wrong type throws ClassCastException;
        // unknown ids return false.
        if (AppConstants.FIRST_CODE == variableId) {
            setCount((Long) variable);
        }
        else if (AppConstants.FOURTH_CODE == variableId) {
            setState((Integer) variable);
        }
        else if (AppConstants.SECOND_CODE == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(@Nullable Long Count) {
        this.mCount = Count;
        synchronized(this) {
            // The bit is set under the lock that executeBindings uses to take the flags, so a set
            // racing with a bind triggers a later pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AppConstants.FIRST_CODE);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AppConstants.SECOND_CODE);
        super.requestRebind();
    }
    @Override
    public void setState(@Nullable Integer State) {
        this.mState = State;
        synchronized(this) {
            // Unlike the action layout, state has its own bit here, so changing it rebinds the
            // selection of the two buttons.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AppConstants.FOURTH_CODE);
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
            // Reads and zeroes the flags in one locked step, so setter calls after this start a
            // new pending pass.
            mDirtyFlags = 0;
        }
        java.lang.Long count = mCount;
        java.lang.Integer state = mState;
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean stateInt19 = false;
        java.lang.String value = null;
        boolean stateInt3 = false;
        ClickListenerWrapper clickListenerOnClickListener = null;

        // Mask 0x9 means the count changed or everything was invalidated; a null count leaves the
        // text null.
        if ((dirtyFlags & 0x9L) != 0) {
                if (count != null) {
                    value = count.toString();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
                // safeUnbox turns a null state into 0, so a null state selects neither button.
                int stateValue = ViewDataBinding.safeUnbox(state);
                // At most one button can be selected: 19 selects confirm, 3 selects cancel, and
                // any other value clears both.
                stateInt19 = stateValue == 19;
                stateInt3 = stateValue == 3;
        }
        // Mask 0xc means the listener changed or everything was invalidated; a null listener
        // leaves the wrapper reference null.
        if ((dirtyFlags & 0xcL) != 0) {
                if (clickListener != null) {
                    if (mBindingClickListener == null) {
                        mBindingClickListener = new ClickListenerWrapper();
                    }
                    clickListenerOnClickListener = mBindingClickListener.setValue(clickListener);
                }
        }

        // The submit, confirm, icon and cancel views share one wrapper, so the listener must tell
        // them apart by the view it is given.
        if ((dirtyFlags & 0xcL) != 0) {
            this.submitButton.setOnClickListener(clickListenerOnClickListener);
            this.confirmButton.setOnClickListener(clickListenerOnClickListener);
            this.iconImage.setOnClickListener(clickListenerOnClickListener);
            this.cancelButton.setOnClickListener(clickListenerOnClickListener);
        }
        // Both buttons are set on every state change, so a previous selection is cleared when the
        // state moves to another value.
        if ((dirtyFlags & 0xaL) != 0) {
            BindingAdapters.bindSelected(this.confirmButton, stateInt19);
            BindingAdapters.bindSelected(this.cancelButton, stateInt3);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, value);
        }
    }
}
