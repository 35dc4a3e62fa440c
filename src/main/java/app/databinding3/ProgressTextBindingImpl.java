/*
 * Concrete progress-and-text binding built the same way as the image-and-text one. A static id map
 * assigns the progress bar and the text view to slots 1 and 2, mapBindings fills a three-slot
 * array with the root at slot 0, and the private constructor casts those slots into fields. There
 * are no variables; dirtyFlags only records whether a bind pass is pending.
 */
package app.databinding3;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonLoadingProgressBar;

import app.DevSupportFactory;

public class ProgressTextBindingImpl extends ProgressTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sparseIntArray;
    private long dirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;

    public ProgressTextBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // The count 3 must exceed the highest slot in the id map, which is 2; the root takes slot
        // 0.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, includes, sparseIntArray));
    }

    static {
        SparseIntArray array = new SparseIntArray();

        array.put(DevSupportFactory.progressBarId, 1);
        array.put(DevSupportFactory.progressTextViewId, 2);
        // The map is filled before it is assigned, so the static final field is set once, already
        // complete.
        sparseIntArray = array;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (ProgressTextBindingImpl.this) {
            dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {

        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int fieldId, Object obj, int index) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Reports success for every variable id while storing nothing.
        return true;
    }

    private ProgressTextBindingImpl(DataBindingComponent component, @NonNull View view, @NonNull Object[] objArr) {
        // objArr[1] must hold the progress bar and objArr[2] the TextView, as set up in the id
        // map; a mismatch throws ClassCastException.
        super(component, view, 0, (CommonLoadingProgressBar) objArr[1], (TextView) objArr[2]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) objArr[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so the library can later find it from that view.
        setRootTag(view);
        invalidateAll();
    }
}
