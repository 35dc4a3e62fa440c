/*
 * Data binding for layout_status_title_icon, reached through inflate or through bind on an
 * existing view. Both end in the public constructor, where mapBindings fills a four-slot array
 * that the private constructor unpacks into the root frame, title container, icon and empty text.
 * The only state is the dirty flag, guarded by the instance lock: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout_status_title_icon layout (the error/empty view with an image). Slot 0 is
 * the root frame; slots 1 to 3 come from the view ids mapped below. The layout has no binding
 * expressions.
 */
public class TitleIconBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The slot numbers must match the casts in the private constructor; slot 0 comes from the
        // root's own tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.titleView, 1);
        sViewsWithIds.put(com.netease.laike.R.id.icon, 2);
        sViewsWithIds.put(com.netease.laike.R.id.emptyText, 3);
    }

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout titleView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView emptyText;

    /**
     * Equal to -1, so every bit is set and hasPendingBindings is true from creation until the
     * first rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TitleIconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (LinearLayout) bindings[1];
        this.icon = (ImageView) bindings[2];
        this.emptyText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TitleIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates directly instead of through inflateInternal, so the result is always a
        // TitleIconBinding made by bind below.
        View view = inflater.inflate(com.netease.laike.R.layout.layout_status_title_icon, root, false);
        // A null root is tolerated: the view is then returned unattached even when attachToRoot is
        // true.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TitleIconBinding bind(@NonNull View view) {
        return new TitleIconBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, telling the caller that the variable was not consumed.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole rebind, since no expression writes to any view.
            mDirtyFlags = 0;
        }
    }
}
