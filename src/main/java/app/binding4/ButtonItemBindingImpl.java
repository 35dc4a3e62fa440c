/*
 * Binds a seven-slot layout that has no variables. Neither includes nor an id map are given, so
 * every view is reached through its binding tag. The six non-root views are passed to the
 * superclass constructor. Because nothing is bound, a rebind only clears the single dirty bit.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.button.CommonButton;

/**
 * Maps the tagged views of the image dialog card: root (0), divider (1), button (2), close icon
 * (3), title (4), image (5) and subtitle (6). No variables are declared.
 */
public class ButtonItemBindingImpl extends ButtonItemBinding {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap = null;

    // Views
    @NonNull
    private final LinearLayout rootLayout;

    // Dirty flags
    private long dirtyFlags = -1;

    public ButtonItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 7-element array indexed by each view's
        // binding tag. With a null id map, only tagged views are collected into it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private ButtonItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (View) bindings[1],
                (CommonButton) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (SimpleDraweeView) bindings[5],
                (TextView) bindings[6]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing each binding tag after mapping frees the views' tag for other use. setRootTag
        // then records this binding on the root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        this.button.setTag(null);
        this.icon.setTag(null);
        this.title.setTag(null);
        this.avatar.setTag(null);
        this.subtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set to 1 rather than -1. The constructor calls this, so a first, empty rebind is
            // scheduled and hasPendingBindings reports true until it runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
