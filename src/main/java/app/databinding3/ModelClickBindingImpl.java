/*
 * Concrete binding for the model-and-click layout. setVariable routes ids from MiscConstants to
 * four setters that only store the values in the inherited fields. executeBindings never reads
 * those fields, so setting a variable neither marks anything dirty nor touches views; dirtyFlags
 * is raised only by invalidateAll and cleared on each bind pass.
 */
package app.databinding3;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.MiscConstants;
import app.livedata2.BaseViewModel;

import com.netease.cloudmusic.common.framework.AbsModel;

public class ModelClickBindingImpl extends ModelClickBinding {

    @Nullable
    private static final SparseIntArray sparseIntArray = null;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private long dirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;

    public void setClickHandler(@Nullable View.OnClickListener onClickListener) {
        // Only assigns the field; no dirty bit is set and no rebind is requested.
        this.clickHandler = onClickListener;
    }

    public void setOwnerModel(@Nullable AbsModel absModel) {
        this.ownerModel = absModel;
    }

    public void setModel(@Nullable AbsModel absModel) {
        this.model = absModel;
    }

    public void setItem(@Nullable BaseViewModel item) {
        this.item = item;
    }

    public ModelClickBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // One view slot, which holds only the root.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, includes, sparseIntArray));
    }


    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (ModelClickBindingImpl.this) {
            dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (ModelClickBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {

        synchronized (ModelClickBindingImpl.this) {
            // Any nonzero value makes hasPendingBindings true until executeBindings resets the
            // flags to 0.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int fieldId, Object obj, int index) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Starts true and flips to false only when the id matches none of the four variables, so
        // callers can tell whether this binding accepted the variable.
        boolean z10 = true;
        // Example: with variableId equal to MiscConstants.clickHandler and a View.OnClickListener
        // value, the first test fails and the second matches, calling setClickHandler; a value of
        // the wrong type for a matched id throws ClassCastException at the cast.
        if (MiscConstants.model == variableId) {
            setModel((AbsModel) value);
        } else if (MiscConstants.clickHandler == variableId) {
            setClickHandler((View.OnClickListener) value);
        } else if (MiscConstants.ownerModel == variableId) {
            setOwnerModel((AbsModel) value);
        } else if (MiscConstants.item == variableId) {
            setItem((BaseViewModel) value);
        } else {
            z10 = false;
        }
        return z10;
    }

    private ModelClickBindingImpl(DataBindingComponent component, @NonNull View view, @NonNull Object[] objArr) {
        super(component, view, 0);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
