package binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the msg_detail_holder_sys_content layout: the card of a system notice, an image and
 * the notice rendered from its template. The holder loads the image itself.
 */
public class SysMessageContentBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailSysImage, 1);
        sViewsWithIds.put(com.netease.laike.R.id.msgDetailSysContent, 2);
    }

    @NonNull
    public final CommonSimpleDraweeView imageView;
    @NonNull
    public final TextView contentText;

    @Nullable
    protected SpannableStringBuilder mTemplateSpan;

    public SysMessageContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private SysMessageContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (CommonSimpleDraweeView) bindings[1];
        this.contentText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SysMessageContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(com.netease.laike.R.layout.msg_detail_holder_sys_content, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SysMessageContentBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new SysMessageContentBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SpannableStringBuilder getTemplateSpan() {
        return mTemplateSpan;
    }

    public void setTemplateSpan(@Nullable SpannableStringBuilder templateSpan) {
        this.mTemplateSpan = templateSpan;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // None of this layout's variables has an id in BR; they are set through their setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableStringBuilder templateSpan = mTemplateSpan;
        if ((dirtyFlags & 0x3L) != 0) {
            MessageBindings.bindTemplate(this.contentText, templateSpan);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
