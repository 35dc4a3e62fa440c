/*
 * Binds a card layout with fixed styling and one click listener, using a dirty-flag bitmask to
 * decide what to redo. The constructor maps the view tree into a six-slot array and clears each
 * bound view's tag. It then calls invalidateAll, which sets the styling bit 0x2 and requests a
 * rebind. setClickListener sets bit 0x1. executeBindings takes and clears the flags under the
 * lock, applies the background, bold text and icon only when 0x2 is set, and attaches the listener
 * when either bit is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.button.CommonButton;

import app.bind.ViewBindingAdapters;
import app.dimen.Shapes;
import app.util3.BindingAdapters;
import app.util4.ViewStyler;

public class ActionCardBinding extends ActionCardBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   /**
    * The cardText view is found by id and placed in slot 5, the TextView cast from bindings[5]
    * below; the other views are found through their layout tags.
    */
   @Nullable private static final SparseIntArray viewIdMap = new SparseIntArray();

   static {
       viewIdMap.put(app.res.ViewIds.cardText, 5);
   }
   // views
   @NonNull
   private final CardView cardView;
   @NonNull private final ConstraintLayout constraintLayout;
   public ActionCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       // The count 6 is the size of the bindings array: slots 0 to 5 hold the card, the inner
       // layout, two text views, the button and the image.
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
   }
   private ActionCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       super(bindingComponent, root, 0
           , (CommonButton) bindings[3]
           , (ImageView) bindings[4]
           , (TextView) bindings[5]
           , (TextView) bindings[2]
           );
       this.cardView = (CardView) bindings[0];
       // Clears the layout tag that mapBindings used to locate each view, so the views carry no
       // leftover tag after binding.
       this.cardView.setTag(null);
       this.constraintLayout = (ConstraintLayout) bindings[1];
       this.constraintLayout.setTag(null);
       this.actionButton.setTag(null);
       this.actionImage.setTag(null);
       this.titleText.setTag(null);
       setRootTag(root);
       // Schedules the first bind, so the fixed styling is applied even if no variable is ever
       // set.
       invalidateAll();
   }

   @Override
   public void invalidateAll() {
       synchronized(this) {
               // Assigns rather than ORs, which replaces the initial all-ones value with just 0x2.
               // The listener is still rebound because the 0x3 test below includes 0x2.
               dirtyFlags = 0x2L;
       }
       requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
       // Reports true while any bit is set, meaning a rebind was requested but executeBindings has
       // not yet consumed the flags.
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
           if (app.res.BR.clickListener == variableId) {
               setClickListener((View.OnClickListener) variable);
           }
           else {
               variableSet = false;
           }
           return variableSet;
   }

   public void setClickListener(@Nullable View.OnClickListener ClickListener) {
       this.clickListener = ClickListener;
       synchronized(this) {
           // Bit 0x1 marks only the listener as changed, so executeBindings reattaches it without
           // redoing the styling.
           dirtyFlags |= 0x1L;
       }
       notifyPropertyChanged(app.res.BR.clickListener);
       super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
       // There are no observable fields to track (the local field count is 0), so this always
       // returns false.
       switch (localFieldId) {
       }
       return false;
   }

   @Override
   protected void executeBindings() {
       long dirtyFlags = 0;
       synchronized(this) {
           // Copying and zeroing the flags under the lock means a setter called during binding
           // sets fresh bits and triggers another pass, instead of having its change wiped.
           dirtyFlags = this.dirtyFlags;
           this.dirtyFlags = 0;
       }
       // localize variables for thread safety
       // ClickListener
       android.view.View.OnClickListener ClickListener = this.clickListener;

       // Bit 0x2 is set only by invalidateAll, so the background (12.0f corners), bold text and
       // press drawable run once per full invalidation.
       if ((dirtyFlags & 0x2L) != 0) {

           ViewStyler.applyBackground(this.constraintLayout
                   , Shapes.solid(ViewDataBinding.getColorFromResource(this.constraintLayout, app.res.ColorRes2.cardBackground))
                   , Shapes.corner(12.0f)
           );
           BindingAdapters.fakeBoldText(this.actionButton, true);
           ViewBindingAdapters.bindPressDrawable(this.actionImage, AppCompatResources.getDrawable(this.actionImage.getContext(), app.res.DrawableRes2.actionIcon));
           BindingAdapters.fakeBoldText(this.titleText, true);
       }
       // Mask 0x3 covers a listener change (0x1) or a full invalidation (0x2). For example, after
       // setClickListener alone the flags are 0x1, so only this block runs; a null listener
       // removes the click handlers from both views.
       if ((dirtyFlags & 0x3L) != 0) {
           this.actionButton.setOnClickListener(ClickListener);
           this.actionImage.setOnClickListener(ClickListener);
       }
   }
   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
