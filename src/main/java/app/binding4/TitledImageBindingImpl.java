/*
 * Loads an image into the drawee view from the text variable. setText, or setVariable for BR.text,
 * stores the string, sets dirty bit 0 and requests a rebind; invalidateAll sets bit 1 instead.
 * executeBindings clears the flags under the lock and passes the current text to
 * ImageBindings.bindDraweeSrc whenever either bit is set. Both views are found by binding tag, so
 * no id map is used.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.image2.ImageBindings;
import res.BR;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public class TitledImageBindingImpl extends TitledImageBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap = null;

    // Views
    @NonNull
    private final CommonSimpleDraweeView imageView;

    // Dirty flags
    private  long dirtyFlags = -1;

    public TitledImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap)
        );
    }

    private TitledImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ConstraintLayout) bindings[0]
        );
        this.root.setTag(null);
        // The image view is kept as a private field here because the base class exposes only the
        // root.
        this.imageView = (CommonSimpleDraweeView) bindings[1];
        this.imageView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setText(@Nullable String text) {
        // The value is stored before the flag is set, so the scheduled pass reads the new string;
        // observers of BR.text are notified as well.
        this.text = text;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The value 2 sets only the full-invalidation bit, leaving bit 0 for text changes.
                // The initial -1 had every bit set, and the 0x3 mask in executeBindings accepts
                // either bit.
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
        if (BR.text == variableId) {
            // A value that is not a String throws ClassCastException here, while null is passed on
            // to setText.
            setText((String) variable);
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
        java.lang.String text = this.text;

        // A null text reaches bindDraweeSrc as is. For example, setText("a") sets the flags to
        // 0x1; 0x1 & 0x3 is nonzero, so the image is rebound with "a".
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindings.bindDraweeSrc(this.imageView, text);
        }
    }
}
