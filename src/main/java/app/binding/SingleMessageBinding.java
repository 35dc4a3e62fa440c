/*
 * Binds a single-message row: the content goes to MessageBindings.bindTemplate, and the whole
 * message goes to bindTime for the time text. setContent sets bit 0x1, setMessage sets 0x2 and
 * invalidateAll sets 0x4. executeBindings consumes the flags and reruns each adapter only when its
 * own bit or 0x4 is set. No styling is applied here, so 0x4 simply forces both adapters to run.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;

import app.message.effect.MessageBindings;

public class SingleMessageBinding extends SingleMessageBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   @Nullable private static final SparseIntArray viewIdMap = null;
   // views
   @NonNull private final LinearLayout rootLayout;
   public SingleMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       // Three slots: the root LinearLayout at 0 and the two text views at 1 and 2. With a null
       // viewIdMap all three are found by layout tag.
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
   }
   private SingleMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       super(bindingComponent, root, 0
           , (TextView) bindings[2]
           , (TextView) bindings[1]
           );
       this.rootLayout = (LinearLayout) bindings[0];
       this.rootLayout.setTag(null);
       this.contentText.setTag(null);
       this.timeText.setTag(null);
       setRootTag(root);
       invalidateAll();
   }

   @Override
   public void invalidateAll() {
       synchronized(this) {
               dirtyFlags = 0x4L;
       }
       requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
       synchronized(this) {
           if (dirtyFlags != 0) {
               return true;
           }
       }
       return false;
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable)  {
       boolean variableSet = true;
           if (app.res.BR.content == variableId) {
               // The value is cast to SpannableStringBuilder, so passing a plain String for
               // content throws ClassCastException.
               setContent((SpannableStringBuilder) variable);
           }
           else if (app.res.BR.message == variableId) {
               setMessage((SingleMessage) variable);
           }
           else {
               variableSet = false;
           }
           return variableSet;
   }

   @Override
   public void setMessage(@Nullable SingleMessage message) {
       this.message = message;
       synchronized(this) {
           dirtyFlags |= 0x2L;
       }
       notifyPropertyChanged(app.res.BR.message);
       super.requestRebind();
   }
   @Override
   public void setContent(@Nullable SpannableStringBuilder content) {
       this.content = content;
       synchronized(this) {
           dirtyFlags |= 0x1L;
       }
       notifyPropertyChanged(app.res.BR.content);
       super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
       switch (localFieldId) {
       }
       return false;
   }

   @Override
   protected void executeBindings() {
       long dirtyFlags = 0;
       synchronized(this) {
           dirtyFlags = this.dirtyFlags;
           this.dirtyFlags = 0;
       }
       // localize variables for thread safety
       android.text.SpannableStringBuilder content = this.content;
       SingleMessage message = this.message;



       // Mask 0x5 pairs the content bit with full invalidation. For example, flags 0x1 after
       // setContent run only bindTemplate, 0x2 after setMessage run only bindTime, and 0x4 runs
       // both.
       if ((dirtyFlags & 0x5L) != 0) {

           MessageBindings.bindTemplate(this.contentText, content);
       }
       // bindTime receives the message even when it is null, since nothing here checks it first.
       if ((dirtyFlags & 0x6L) != 0) {

           MessageBindings.bindTime(this.timeText, message);
       }
   }
   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
