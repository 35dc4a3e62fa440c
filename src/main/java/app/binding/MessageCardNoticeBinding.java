/*
 * Maps the user-card layout's ten tagged views into the superclass fields and keeps a dirty mask
 * that executeBindings only clears. setUserInfo stores the card info in the inherited field
 * without marking the mask or requesting a rebind, so no view here changes when it is set.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of the message_card_notice layout, built by the message module's mapper: the user card
 * in chat (UserCardInfoBinding, which MessageCardVH fills) with its name, level, tags, content and
 * the row of four album pictures.
 */
public class MessageCardNoticeBinding extends UserCardInfoBinding {

    public MessageCardNoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus ten views; with no id map, every view comes from its tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
    }

    private MessageCardNoticeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts throw ClassCastException if a view's type differs, and argument order must
        // match the superclass constructor's parameters.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (AppCompatTextView) bindings[2],
            (CommonSimpleDraweeView) bindings[3], (CommonSimpleDraweeView) bindings[4],
            (CommonSimpleDraweeView) bindings[5], (CommonSimpleDraweeView) bindings[6],
            (ConstraintLayout) bindings[7], (AppCompatTextView) bindings[8],
            (LinearLayoutCompat) bindings[9], (AppCompatTextView) bindings[10]);
        // Starts at 1 to skip the root, whose tag setRootTag sets next; each slot from 1 to 10
        // must hold a View, since a null slot throws NullPointerException.
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setUserInfo(@Nullable UserIMCardInfo userinfo) {
        this.userInfo = userinfo;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // No variable id is recognised, so this always reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
