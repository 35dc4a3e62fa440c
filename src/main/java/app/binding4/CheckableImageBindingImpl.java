/*
 * Keeps the image view's source in step with the checked flag. setChecked, or setVariable for
 * BR.checked, stores the value, sets dirty bit 0 and requests a rebind; invalidateAll sets bit 1
 * instead. executeBindings clears the flags under the lock and, when either bit is set, turns
 * checked into an image string through EmptyImages and passes it to bindAnimatedSrc. Both views
 * carry binding tags, so no id map is needed.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bind.ViewBindingAdapters;
import app.text2.EmptyImages;
import res.BR;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public class CheckableImageBindingImpl extends CheckableImageBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap = null;

    // Dirty flags
    private  long dirtyFlags = -1;

    public CheckableImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap)
        );
    }

    private CheckableImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (android.widget.FrameLayout) bindings[0],
                (CommonSimpleDraweeView) bindings[1]
        );
        this.root.setTag(null);
        this.image.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setChecked(@Nullable Boolean checked) {
        // The value is stored before the flag is set, so the pass that follows reads the new
        // value. notifyPropertyChanged informs observers of BR.checked, and requestRebind
        // schedules executeBindings.
        this.checked = checked;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The value 2 sets only the full-invalidation bit, and bit 0 stays reserved for
                // checked changes. The initial -1 had every bit set, and the 0x3 mask in
                // executeBindings accepts either bit.
                dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value that is not a Boolean throws ClassCastException at this cast, while null is
        // passed on to setChecked.
        if (BR.checked == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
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
        // The field is read outside the lock, so the pass takes whatever checked value is current
        // at this moment.
        java.lang.Boolean checked = this.checked;
        java.lang.String ImageViewAndroidStringSrc = null;

        if ((dirtyFlags & 0x3L) != 0) {
                    // safeUnbox turns a null checked into false, so null and false give the same
                    // image. For example, setChecked(true) sets the flags to 0x1; 0x1 & 0x3 is
                    // nonzero, so getEmptyImage(true) is bound.
                    ImageViewAndroidStringSrc = EmptyImages.getEmptyImage(safeUnbox(checked));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapters.bindAnimatedSrc(this.image, ImageViewAndroidStringSrc);
        }
    }
}
