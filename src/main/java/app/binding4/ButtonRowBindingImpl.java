/*
 * Binds a row layout that holds a title text, an icon and a second text. mapBindings fills four
 * slots from the root: slot 0 is the LinearLayout root, slot 1 is the tagged title, and slots 2
 * and 3 are found by id. After the constructor flags everything dirty, executeBindings enables the
 * title and gives it a solid button_background fill. With no variables, only invalidateAll
 * triggers a pass.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.dimen.Shapes;
import imagebrowser.BindingAdapters;
import app.util4.ViewStyler;
import res.R;

public class ButtonRowBindingImpl extends ButtonRowBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The icon and the text have no binding tag, so their ids place them in slots 2 and 3, and
        // their tags are not cleared below.
        viewIdMap.put(R.id.row_icon, 2);
        viewIdMap.put(R.id.row_text, 3);
    }

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public ButtonRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap)
        );
    }

    private ButtonRowBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (AppCompatTextView) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[3]
        );
        // Only the tagged views, the title and the root, have their binding tags cleared.
        this.titleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0 is the only flag this binding uses; the initial -1 keeps the binding
                // pending until this assignment.
                dirtyFlags = 1;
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
        // The layout declares no variables, so any id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the lock, so an invalidateAll from another thread
        // during the update is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                    BindingAdapters.bindEnabled(this.titleView, true);
                    // The 68.0f value is passed unchanged alongside the solid fill, whose color
                    // getColorFromResource resolves against the title view.
                    ViewStyler.applyBackground(this.titleView, Shapes.solid(getColorFromResource(titleView, R.color.button_background)), 68.0f);
        }
    }
}
