/*
 * Binds a translation-setting row: the name from a TranslateMeta, an icon shown only when the meta
 * is selected, a click listener on the whole row and a press style. setMeta sets 0x1,
 * setItemClickListener sets 0x2 and invalidateAll sets 0x4. executeBindings reads the meta under
 * mask 0x5, sets the listener under 0x6 and applies the press style only under 0x4. inflate builds
 * the row from its layout resource and wraps it in a new binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.message.impl.translate.meta.TranslateMeta;

import app.bind.ViewBindingAdapters;

public class TranslateItemBinding extends TranslateItemBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   @Nullable private static final SparseIntArray viewIdMap = null;
   // views
   @NonNull private final ConstraintLayout rootLayout;
   @NonNull private final ImageView iconView;
   public TranslateItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       // Three slots: the root layout at 0, the name text at 1 and the icon at 2, all found by
       // tag.
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
   }
   private TranslateItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       super(bindingComponent, root, 0
           , (TextView) bindings[1]
           );
       this.rootLayout = (ConstraintLayout) bindings[0];
       this.rootLayout.setTag(null);
       this.iconView = (ImageView) bindings[2];
       this.iconView.setTag(null);
       this.nameText.setTag(null);
       setRootTag(root);
       invalidateAll();
   }

   @NonNull
   public static TranslateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
       // Inflates with attachToRoot false, so the view takes its layout params from root without
       // being added to it. It is then added by hand only when asked and root is non-null, so a
       // null root never attaches.
       View view = inflater.inflate(com.netease.laike.R.layout.translate_setting_item, root, false);
       if (attachToRoot && root != null) {
           root.addView(view);
       }
       // Uses the process-wide default DataBindingComponent.
       return new TranslateItemBinding(DataBindingUtil.getDefaultComponent(), view);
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
           // Checks the meta id first, then the listener id; any other id returns false.
           if (app.res.BR.meta == variableId) {
               setMeta((TranslateMeta) variable);
           }
           else if (app.res.BR.itemClickListener == variableId) {
               setItemClickListener((View.OnClickListener) variable);
           }
           else {
               variableSet = false;
           }
           return variableSet;
   }

   @Override
   public void setMeta(@Nullable TranslateMeta meta) {
       this.meta = meta;
       synchronized(this) {
           dirtyFlags |= 0x1L;
       }
       notifyPropertyChanged(app.res.BR.meta);
       super.requestRebind();
   }
   @Override
   public void setItemClickListener(@Nullable View.OnClickListener listener) {
       this.itemClickListener = listener;
       synchronized(this) {
           dirtyFlags |= 0x2L;
       }
       notifyPropertyChanged(app.res.BR.itemClickListener);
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
           // meta.getSelected()
           boolean metaGetSelected = false;
           // meta.getName()
           java.lang.String metaGetName = null;
           TranslateMeta meta = this.meta;
           // meta.getSelected() ? View.VISIBLE : View.GONE
           int metaGetSelectedViewVISIBLEViewGONE = 0;
           android.view.View.OnClickListener itemClickListener = this.itemClickListener;



           if ((dirtyFlags & 0x5L) != 0) {

                   // A null meta leaves selected false and name null, so the icon is hidden and
                   // the name text is cleared.
                   if ((meta) != (null)) {
                       // read meta.getSelected()
                       metaGetSelected = meta.getSelected();
                       // read meta.getName()
                       metaGetName = meta.getName();
                   }
               if((dirtyFlags & 0x5L) != 0) {
                   if(metaGetSelected) {
                           dirtyFlags |= 0x10L;
                   }
                   else {
                           dirtyFlags |= 0x8L;
                   }
               }


                   // meta.getSelected() ? View.VISIBLE : View.GONE
                   metaGetSelectedViewVISIBLEViewGONE = (metaGetSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
           }



           if ((dirtyFlags & 0x6L) != 0) {

               // Mask 0x6 means a listener change or a full invalidation; the whole row, not just
               // the name, receives the listener.
               this.rootLayout.setOnClickListener(itemClickListener);
           }
           if ((dirtyFlags & 0x4L) != 0) {

               // The press style is applied with arguments 0 and 0.0f, once per full invalidation.
               ViewBindingAdapters.bindPressStyle(this.rootLayout, 0, 0.0f);
           }
           if ((dirtyFlags & 0x5L) != 0) {

               // Visibility and name are updated together, so the icon and the name always come
               // from the same meta read.
               this.iconView.setVisibility(metaGetSelectedViewVISIBLEViewGONE);
               TextViewBindingAdapter.setText(this.nameText, metaGetName);
           }
   }
   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
