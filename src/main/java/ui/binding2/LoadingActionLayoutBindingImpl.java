/*
 * Concrete binding for the loading action layout that pushes the count, the click listener and the
 * status-bar height into its views. Each setter stores its value, sets a dirty bit (0x1 for count,
 * 0x4 for the listener) and requests a rebind. executeBindings later takes and clears those bits
 * under the object lock and updates only the views whose bits were set. The constructor calls
 * invalidateAll, which sets 0x8; both masks include that bit, so the first pass binds everything
 * and also sizes the divider. State has no bit and never triggers a rebind.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bind.ViewBindingAdapters;
import app.res.AppConstants;
import app.res.ViewIds;
import app.util4.StatusBarUtil;

public class LoadingActionLayoutBindingImpl extends LoadingActionLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();;
    static {
        sViewsWithIds.put(ViewIds.title, 7);
        sViewsWithIds.put(ViewIds.subtitle, 8);
        sViewsWithIds.put(ViewIds.recyclerView, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created lazily and reused across rebinds, so the same wrapper object stays attached to the
     * views and only its target changes.
     */
    private ClickListenerWrapper mBindingClickListener;
    // Listener Stubs
    public static class ClickListenerWrapper implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickListenerWrapper setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returns null for a null target, so a null listener clears the views' listeners
            // instead of installing a wrapper with nothing to call.
            return value == null? null: this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public LoadingActionLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, tagged views at 1 to 6, and id-found views at 7 to 9 taken
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoadingActionLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.netease.cloudmusic.ui.button.CustomLoadingButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.netease.cloudmusic.common.framework2.base.CommonRecyclerView) bindings[9]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Clears the tags on the views that were located by tag; titleText, subtitleText and
        // recyclerView were found by id and are not touched here.
        this.submitButton.setTag(null);
        this.iconImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.priceText.setTag(null);
        this.tipText.setTag(null);
        this.divider.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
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
            // Any set bit counts as pending, including the 0x8 left by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each accepted id casts the value to its setter's type, so a value of the wrong type
        // throws ClassCastException; unknown ids return false and change nothing.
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
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags, so a set that races with a bind is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AppConstants.FIRST_CODE);
        // Notifies observers of this binding, then schedules executeBindings instead of running it
        // now.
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
    // the state is stored only and not bound to any view
    @Override
    public void setState(@Nullable Integer State) {
        this.mState = State;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step; setter calls after this set fresh bits
        // and cause another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long count = mCount;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String value = null;
        ClickListenerWrapper clickListenerOnClickListener = null;

        // Mask 0x9 means the count changed or everything was invalidated. A null count leaves
        // value null; a count of 5 gives "5".
        if ((dirtyFlags & 0x9L) != 0) {
                if (count != null) {
                    value = count.toString();
                }
        }
        // Mask 0xc means the listener changed or everything was invalidated. A null listener keeps
        // the wrapper reference null, so the views below lose their listener.
        if ((dirtyFlags & 0xcL) != 0) {
                if (clickListener != null) {
                    if (mBindingClickListener == null) {
                        mBindingClickListener = new ClickListenerWrapper();
                    }
                    clickListenerOnClickListener = mBindingClickListener.setValue(clickListener);
                }
        }

        // One wrapper serves the button, icon, tip and action views, so the listener must tell
        // these four views apart by the view it is given.
        if ((dirtyFlags & 0xcL) != 0) {
            this.submitButton.setOnClickListener(clickListenerOnClickListener);
            this.iconImage.setOnClickListener(clickListenerOnClickListener);
            this.tipText.setOnClickListener(clickListenerOnClickListener);
            this.actionText.setOnClickListener(clickListenerOnClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, value);
        }
        // Only invalidateAll sets 0x8, so the divider's height is set to the status-bar height on
        // the first pass and on later full invalidations only.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapters.setLayoutHeight(this.divider, StatusBarUtil.getStatusBarHeight(getRoot().getContext()));
        }
    }
}
