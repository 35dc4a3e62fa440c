/*
 * Binds the four-view card. mapBindings fills five slots: the ConstraintLayout root at 0, the
 * tagged container, icon and subtitle at 1 to 3, and the label found by id at 4. The private
 * constructor passes slot 4 as the title and slot 3 as the subtitle, clears the tags it used and
 * flags a pass. executeBindings then gives the container a rounded card_background fill, sets the
 * icon's press drawable and enables the subtitle, once per invalidateAll.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.dimen.Shapes;
import imagebrowser.BindingAdapters;
import app.util4.ViewStyler;
import app.bind.ViewBindingAdapters;
import res.R;

public class QuadViewBindingImpl extends QuadViewBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The label has no binding tag, so its id places it in slot 4, which the constructor
        // passes on as title.
        viewIdMap.put(R.id.label, 4);
    }

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public QuadViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap)
        );
    }

    private QuadViewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[3]
        );
        // title is not cleared here because it came from the id map, not from a binding tag.
        this.rootView.setTag(null);
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * dirtyFlags starts at -1 so the binding is pending from construction; here it becomes 1, the
     * only bit executeBindings tests.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // No variables exist, so every id is accepted and the value is discarded.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed together under the lock, so a flag set during the view
        // updates triggers a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This runs only after invalidateAll, since bit 0 is the sole flag. The icon drawable is
        // loaded with AppCompatResources from the icon's own context.
        if ((dirtyFlags & 0x1L) != 0) {
                    ViewStyler.applyBackground(this.rootView, Shapes.solid(this.getColorFromResource(rootView, R.color.card_background)), Shapes.corner(5.0f));
                    ViewBindingAdapters.bindPressDrawable(this.icon, AppCompatResources.getDrawable(this.icon.getContext(), R.drawable.card_icon));
                    BindingAdapters.bindEnabled(this.subtitle, true);
        }
    }
}
