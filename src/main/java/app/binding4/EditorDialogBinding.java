/*
 * Builds the edit dialog's binding directly, with no abstract base. mapBindings fills a nine-slot
 * array from the tagged root and eight id-mapped views, and the constructor casts each slot into a
 * public final field. The static inflate and bind helpers create the binding from the dialog_edit
 * layout resource or from an already inflated view, using the app's default binding component. As
 * nothing is bound, the dirty flag only marks whether the scheduled rebind has run.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_edit layout (EditorDialog). Slot 0 is the root; slots 1 to 8 come from
 * the view ids mapped below. The layout has no binding expressions.
 */
public class EditorDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The number is the slot in the bindings array. For example, editText maps to 4, so the
        // EditText is read from bindings[4] and stored in the editText field.
        sViewsWithIds.put(com.netease.laike.R.id.close, 1);
        sViewsWithIds.put(com.netease.laike.R.id.title, 2);
        sViewsWithIds.put(com.netease.laike.R.id.content, 3);
        sViewsWithIds.put(com.netease.laike.R.id.editText, 4);
        sViewsWithIds.put(com.netease.laike.R.id.bottomLine, 5);
        sViewsWithIds.put(com.netease.laike.R.id.negative, 6);
        sViewsWithIds.put(com.netease.laike.R.id.verticalLine, 7);
        sViewsWithIds.put(com.netease.laike.R.id.positive, 8);
    }

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView close;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView content;

    @NonNull
    public final EditText editText;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final TextView negative;

    @NonNull
    public final View verticalLine;

    @NonNull
    public final TextView positive;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public EditorDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private EditorDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carries a binding tag, and clearing it after mapping frees the root's tag
        // for other use.
        this.rootLayout.setTag(null);
        this.close = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        this.content = (TextView) bindings[3];
        this.editText = (EditText) bindings[4];
        this.bottomLine = (View) bindings[5];
        this.negative = (TextView) bindings[6];
        this.verticalLine = (View) bindings[7];
        this.positive = (TextView) bindings[8];
        // setRootTag stores this binding on the root so the view can be mapped back to it.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static EditorDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // and bind needs that root. The view is then added by hand when attachToRoot is true and a
        // parent exists; a null parent simply skips attaching.
        View view = inflater.inflate(com.netease.laike.R.layout.dialog_edit, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EditorDialogBinding bind(@NonNull View view) {
        // Each call builds a new binding for the view with the default component.
        return new EditorDialogBinding(DataBindingUtil.getDefaultComponent(), view);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
