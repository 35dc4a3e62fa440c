/*
 * Gives a title text view a rounded solid background. There are no bindable variables, so the only
 * dirty bit is 0x1, set by invalidateAll. The constructor passes the root layout, title, subtitle,
 * icon and divider to the base class, clears the tags of the two views found by tag, and triggers
 * the first bind. Every later rebind redoes the same styling only after another invalidateAll.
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

import app.dimen.Shapes;
import app.util4.ViewStyler;

public class TitleTextBinding extends TitleTextBindingBase {

   @Nullable private static final IncludedLayouts includedLayouts = null;
   /**
    * The divider, subtitle and icon are found by id into slots 2, 3 and 4. The root and title at
    * slots 0 and 1 are found by tag, which is why only those two have their tags cleared below.
    */
   @Nullable private static final SparseIntArray viewIdMap = new SparseIntArray();

   static {
       viewIdMap.put(app.res.ViewIds.titleDivider, 2);
       viewIdMap.put(app.res.ViewIds.subtitleText, 3);
       viewIdMap.put(app.res.ViewIds.titleIcon, 4);
   }
   public TitleTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
       // Five slots cover the root, title, divider, subtitle and icon.
       this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
   }
   private TitleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
       super(bindingComponent, root, 0
           , (ImageView) bindings[4]
           , (ConstraintLayout) bindings[0]
           , (TextView) bindings[1]
           , (TextView) bindings[3]
           , (View) bindings[2]
           );
       this.titleLayout.setTag(null);
       this.titleText.setTag(null);
       setRootTag(root);
       invalidateAll();
   }

   @Override
   public void invalidateAll() {
       synchronized(this) {
               dirtyFlags = 0x1L;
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
           return variableSet;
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

       // Runs only after invalidateAll, coloring the title with the titleBackground resource at
       // 20.0f corners.
       if ((dirtyFlags & 0x1L) != 0) {

           ViewStyler.applyBackground(this.titleText
                   , Shapes.solid(ViewDataBinding.getColorFromResource(this.titleText, app.res.ColorRes2.titleBackground))
                   , Shapes.corner(20.0f)
           );
       }
   }
   // dirty flag
   private  long dirtyFlags = 0xffffffffffffffffL;
}
