package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.BindingVariables;

/**
 * Binds layout_settings_identify: meta's title and its certificate's content (the verified real
 * name) to the arrow item, and the click listener to the root layout.
 */
public class LayoutSettingsIdentifyBinding extends SettingIdentifyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.netease.appcommon.widget.CheersArrowItem arrowItem;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutSettingsIdentifyBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: root layout at 0, arrow item at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutSettingsIdentifyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.arrowItem = (com.netease.appcommon.widget.CheersArrowItem) bindings[1];
        this.arrowItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 meta, 0x2 listener, 0x4 all. Masks 0x5 and 0x6 in executeBindings fire
                // on the variable's own bit or on a full invalidation.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable id listener is routed to setClickListener; the id and setter names differ.
        if (BindingVariables.item == variableId) {
            setMeta((com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta) variable);
        }
        else if (BindingVariables.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMeta(@Nullable com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta meta) {
        this.meta = meta;
        synchronized(this) {
            // The bit is set before requestRebind, so the scheduled bind sees the change.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the meta property are told before the rebind is queued.
        notifyPropertyChanged(BindingVariables.meta);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta meta = this.meta;
        android.view.View.OnClickListener clickListener = this.clickListener;

        java.lang.String androidxDatabindingViewDataBindingSafeUnboxMetaTitle = null;
        java.lang.String metaCertificateContent = "";
        // A null meta leaves the title null, and a null title is passed to setArrowTitle.
        if ((dirtyFlags & 0x5L) != 0) {


                if (meta != null) {
                    // read meta.title
                    androidxDatabindingViewDataBindingSafeUnboxMetaTitle = meta.getTitle();
                    // read meta.certificate.content
                    if (meta.getCertificate() != null) {
                        metaCertificateContent = meta.getCertificate().getContent();
                    }
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null listener is passed through as is.
            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.netease.appcommon.widget.CheersArrowBindings.setArrowTitle(this.arrowItem, androidxDatabindingViewDataBindingSafeUnboxMetaTitle);
            com.netease.appcommon.widget.CheersArrowBindings.setArrowContent(this.arrowItem, metaCertificateContent);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
