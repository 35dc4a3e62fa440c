/*
 * Binds a voice item: a duration string formatted from the item's voice info, and a fixed bubble
 * background with uneven corners and a thin stroke. setVoiceItem sets bit 0x1 and invalidateAll
 * sets 0x2. executeBindings formats the text under mask 0x3 and draws the background only under
 * 0x2.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.message.impl.detail.meta.VoiceItemBean;
import com.netease.cheers.message.impl.quickreply.VoiceItemUI;

import app.dimen.Shapes;
import app.util4.ViewStyler;

public class VoiceItemBinding extends VoiceItemBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   /**
    * The icon, text and wave views are found by id into slots 2 to 4. The layout at 0 and the
    * duration text at 1 come from tags, so only those two tags are cleared.
    */
   @Nullable private static final SparseIntArray viewIdMap = new SparseIntArray();

   static {
       viewIdMap.put(app.res.ViewIds.voiceIcon, 2);
       viewIdMap.put(app.res.ViewIds.voiceText, 3);
       viewIdMap.put(app.res.ViewIds.voiceWave, 4);
   }
   public VoiceItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
   }
   private VoiceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       // The base class takes the wave (slot 4) before the voice text (slot 3), so the argument
       // order does not follow slot numbers.
       super(bindingComponent, root, 0
           , (ConstraintLayout) bindings[0]
           , (TextView) bindings[1]
           , (ImageView) bindings[2]
           , (View) bindings[4]
           , (TextView) bindings[3]
           );
       this.voiceLayout.setTag(null);
       this.durationText.setTag(null);
       setRootTag(root);
       invalidateAll();
   }

   @Override
   public void invalidateAll() {
       synchronized(this) {
               dirtyFlags = 0x2L;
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
           if (app.res.BR.voiceItem == variableId) {
               setVoiceItem((VoiceItemUI) variable);
           }
           else {
               variableSet = false;
           }
           return variableSet;
   }

   public void setVoiceItem(@Nullable VoiceItemUI voiceItem) {
       // Sets bit 0x1, which reformats the duration text but leaves the background alone.
       this.voiceItem = voiceItem;
       synchronized(this) {
           dirtyFlags |= 0x1L;
       }
       notifyPropertyChanged(app.res.BR.voiceItem);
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
       // voiceItem.getVoiceInfo().getUserVoiceDuration()
       java.lang.Integer voiceItemGetVoiceInfoGetUserVoiceDuration = null;
       // voiceItem
       com.netease.cheers.message.impl.quickreply.VoiceItemUI voiceItem = this.voiceItem;
       // voiceItem.getVoiceInfo()
       com.netease.cheers.message.impl.detail.meta.VoiceItemBean voiceItemGetVoiceInfo = null;
       // duration text formatted from the voice duration
       java.lang.String voiceDurationText = null;

       if ((dirtyFlags & 0x3L) != 0) {


               // voiceItem.getVoiceInfo()
               voiceItemGetVoiceInfo = ((voiceItem) != null) ? (voiceItem.getVoiceInfo()) : (null);


               // voiceItem.getVoiceInfo().getUserVoiceDuration()
               voiceItemGetVoiceInfoGetUserVoiceDuration = voiceItemGetVoiceInfo != null ? voiceItemGetVoiceInfo.getUserVoiceDuration(): null;
               // The string is formatted even when the duration is null, with null as the format
               // argument. The displayed result depends on that resource's format, and the lookup
               // uses the text view's current resources.
               voiceDurationText = durationText.getResources().getString(app.res.StringRes2.voiceDuration, voiceItemGetVoiceInfoGetUserVoiceDuration);
       }



       if ((dirtyFlags & 0x2L) != 0) {

           // Radii 2, 8, 8, 8 make one corner tighter than the other three, with a 0.5f stroke in
           // the voiceStroke color. This runs only when invalidateAll has set 0x2.
           ViewStyler.applyBackground(this.voiceLayout
                   , Shapes.solid(ViewDataBinding.getColorFromResource(this.voiceLayout, app.res.ColorRes2.voiceBackground)).withCorner(Shapes.corner(2.0f, 8.0f, 8.0f, 8.0f))
                           .withStroke(Shapes.stroke(ViewDataBinding.getColorFromResource(this.voiceLayout, app.res.ColorRes2.voiceStroke), 0.5f))

                   , null
           );
       }
       if ((dirtyFlags & 0x3L) != 0) {

           // Set on either a voice item change or a full invalidation, so the first bind always
           // writes the text, even with no item.
           TextViewBindingAdapter.setText(this.durationText, voiceDurationText);
       }
   }
   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
