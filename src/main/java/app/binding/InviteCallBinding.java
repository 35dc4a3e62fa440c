/*
 * Binds an invite-call message card: title and body text come from the message, the call button
 * gets a debounced click, and the card gets fixed styling. The listener and message setters set
 * bits 0x1 and 0x2, and invalidateAll sets 0x4 for the one-time styling. executeBindings takes the
 * flags under the lock, wraps a non-null listener in a reused ClickDelegate and reads both strings
 * from the message. It then applies only the blocks whose bits are set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.message.impl.message.InviteCallMessage;

import app.dimen.Shapes;
import app.util4.DebounceBindingAdaptersKt;
import app.util4.ViewStyler;
import app.util3.BindingAdapters;

public class InviteCallBinding extends InviteCallBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   /**
    * With a null viewIdMap every bound view is found by its layout tag. The four slots hold the
    * root at 0 and the three text views at 1 to 3.
    */
   @Nullable private static final SparseIntArray viewIdMap = null;
   // views
   @NonNull private final ConstraintLayout constraintLayout;
   // listeners
   private app.binding.InviteCallBinding.ClickDelegate clickHandler;
   public InviteCallBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
   }
   private InviteCallBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       super(bindingComponent, root, 0
           , (AppCompatTextView) bindings[2]
           , (AppCompatTextView) bindings[3]
           , (AppCompatTextView) bindings[1]
           );
       this.constraintLayout = (ConstraintLayout) bindings[0];
       this.constraintLayout.setTag(null);
       this.contentText.setTag(null);
       this.callButton.setTag(null);
       this.titleText.setTag(null);
       setRootTag(root);
       invalidateAll();
   }

   @Override
   public void invalidateAll() {
       synchronized(this) {
               // 0x4 is the styling bit. Setting it alone still reruns the listener block (mask
               // 0x5) and the text block (mask 0x6), because both masks include it.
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
           // Checks the listener id first, then the message id; any other id returns false.
           if (app.res.BR.inviteClickListener == variableId) {
               setInviteClickListener((View.OnClickListener) variable);
           }
           else if (app.res.BR.message == variableId) {
               setMessage((InviteCallMessage) variable);
           }
           else {
               variableSet = false;
           }
           return variableSet;
   }

   @Override
   public void setInviteClickListener(@Nullable View.OnClickListener listener) {
       this.inviteClickListener = listener;
       synchronized(this) {
           dirtyFlags |= 0x1L;
       }
       notifyPropertyChanged(app.res.BR.inviteClickListener);
       super.requestRebind();
   }
   @Override
   public void setMessage(@Nullable InviteCallMessage message) {
       this.message = message;
       synchronized(this) {
           dirtyFlags |= 0x2L;
       }
       notifyPropertyChanged(app.res.BR.message);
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
       android.view.View.OnClickListener inviteClickListener = this.inviteClickListener;
       InviteCallMessage message = this.message;
       // message.inviteCopywriting
       java.lang.String messageInviteCopywriting = null;
       ClickDelegate androidxDatabindingViewDataBindingSafeUnboxPPC_ListenerSetter = null;
       // message.inviteTitle
       java.lang.String messageInviteTitle = null;

       // Mask 0x5 means a listener change or a full invalidation. A null listener yields a null
       // wrapper, so the call button is given a null debounce listener.
       if ((dirtyFlags & 0x5L) != 0) {
           androidxDatabindingViewDataBindingSafeUnboxPPC_ListenerSetter = (((inviteClickListener) != (null)) ? ((clickHandler == null) ? (clickHandler = new ClickDelegate()) : clickHandler).wrap(inviteClickListener) : null);
       }
       if ((dirtyFlags & 0x6L) != 0) {


           // A null message leaves both strings null, so both text views are set to empty text.
           if ((message) != (null)) {
               // read message.inviteCopywriting
               messageInviteCopywriting = message.getInviteCopywriting();
               // read message.inviteTitle
               messageInviteTitle = message.getInviteTitle();
           }
       }

       if ((dirtyFlags & 0x4L) != 0) {
           // Unlike the other cards, the corner radius is passed as a plain 12.0f rather than
           // through Shapes.corner.
           ViewStyler.applyBackground(this.constraintLayout, Shapes.solid(getColorFromResource(this.constraintLayout, app.res.ColorRes2.cardBackground)), 12.0f);
           BindingAdapters.fakeBoldText(this.callButton, true);
           BindingAdapters.fakeBoldText(this.titleText, true);
       }
       if ((dirtyFlags & 0x6L) != 0) {

           TextViewBindingAdapter.setText(this.contentText, messageInviteCopywriting);
           TextViewBindingAdapter.setText(this.titleText, messageInviteTitle);
       }
       if ((dirtyFlags & 0x5L) != 0) {

           DebounceBindingAdaptersKt.setOnDebounceClick(this.callButton, androidxDatabindingViewDataBindingSafeUnboxPPC_ListenerSetter);
       }
   }
   // Forwards clicks to the wrapped listener; wrap returns null when there is none
   public static class ClickDelegate implements android.view.View.OnClickListener {
       private View.OnClickListener delegate;
       /**
        * Stores the delegate before testing it, so passing null clears it and returns null.
        * executeBindings only calls this with a non-null listener.
        */
       public ClickDelegate wrap(View.OnClickListener delegate ) {

           this.delegate = delegate;

           return (delegate == null) ? null : this;
       }

       @Override
       public void onClick(View view) {

           // Relies on wrap having stored a non-null delegate; executeBindings only hands this
           // object to the button when that holds.
           this.delegate.onClick(view);
       }
   }

   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
