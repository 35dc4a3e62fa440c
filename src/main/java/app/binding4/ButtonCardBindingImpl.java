/*
 * Binds the button card layout. The public constructor has ViewDataBinding.mapBindings walk the
 * root into a seven-slot array, and the private constructor hands those slots to
 * ButtonCardBinding, clears the binding tags and calls invalidateAll. The layout has no variables,
 * so executeBindings only styles the views, once per invalidation. A dirty-flag word that every
 * method reads and writes under the instance lock controls when that happens.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.button.CommonButton;

public class ButtonCardBindingImpl extends ButtonCardBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        // These views have no binding tag, so they are found by id: the cover goes to slot 5 and
        // the label to slot 6 of the array that mapBindings fills.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cover, 5);
        viewIdMap.put(R.id.label, 6);
    }

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public ButtonCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap)
        );
    }

    private ButtonCardBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[1],
                (CommonButton) bindings[4],
                (ImageView) bindings[2],
                (TextView) bindings[6],
                (SimpleDraweeView) bindings[5],
                (TextView) bindings[3]
        );
        // Slots 1 to 4 and the root were found through binding tags, and clearing them gives each
        // tag back to the view's own use. The id-mapped cover and label carry no such tag and are
        // left untouched.
        this.rootView.setTag(null);
        this.actionButton.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);

        // Stores this binding on the root view, then marks everything dirty so that the first
        // executeBindings applies the styling.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * dirtyFlags starts at -1, with every bit set, so the binding counts as pending even before
     * the constructor runs this. Here it becomes 1, the only bit executeBindings tests, and
     * requestRebind schedules the pass.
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
        // The layout declares no variables, so every id is accepted and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so an invalidateAll that arrives
        // while the views are being updated starts another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 0 comes only from invalidateAll or the initial -1. This block therefore runs once
        // per invalidation: it gives rootView a solid card_background fill with the
        // Shapes.corner(5.0f) value, enables the button and the title, and hands the card_icon
        // drawable to bindPressDrawable for the icon.
        if ((dirtyFlags & 0x1L) != 0) {
                    ViewStyler.applyBackground(this.rootView, Shapes.solid(this.getColorFromResource(rootView, R.color.card_background)), Shapes.corner(5.0f));
                    BindingAdapters.bindEnabled(this.actionButton, true);
                    ViewBindingAdapters.bindPressDrawable(this.iconView, AppCompatResources.getDrawable(this.iconView.getContext(), R.drawable.card_icon));
                    BindingAdapters.bindEnabled(this.titleView, true);
        }
    }
}
