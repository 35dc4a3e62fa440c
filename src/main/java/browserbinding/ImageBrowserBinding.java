/*
 * Connects the image browser's views to three inputs. A PageState supplies four observables that
 * drive the title and buttons. One click listener is shared by both buttons, and
 * ImageBrowserParams, through its config, picks browsing or picking. Each setter marks its own
 * dirty bit (0x10, 0x20, 0x40) and invalidateAll sets 0x80. A change in an observed field sets
 * bits 0 to 3 through onFieldChange. Every one of these bits leads to the same full rebind in
 * executeBindings.
 */
package browserbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.appcommon.ui.SmartImageLayout;

import imagebrowser.ImageBrowserParams;
import imagebrowser.PageState;

/**
 * Binding of the image_browser layout: the image pager, the page count ("3/10"), the save button
 * (browsing) and the select mark (picking). The page state drives the buttons: save is enabled while
 * the current image is not saved yet, and once the selection limit is reached only selected
 * images can be unselected.
 */
public class ImageBrowserBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the gesture layout around the pager.
        sViewsWithIds = new SparseIntArray();
        // The root gesture layout is itself mapped, at slot 0, so it becomes the imageLayout
        // field; the other four ids take slots 1 to 4 of the 5-slot array.
        sViewsWithIds.put(com.netease.laike.R.id.imageLayout, 0);
        sViewsWithIds.put(com.netease.laike.R.id.viewPager, 1);
        sViewsWithIds.put(com.netease.laike.R.id.title, 2);
        sViewsWithIds.put(com.netease.laike.R.id.downloadButton, 3);
        sViewsWithIds.put(com.netease.laike.R.id.selectButton, 4);
    }

    @NonNull
    public final SmartImageLayout imageLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView downloadButton;

    @NonNull
    public final ImageView selectButton;

    @Nullable
    private PageState mPageState;

    @Nullable
    private View.OnClickListener mViewClickListener;

    @Nullable
    private ImageBrowserParams mParams;

    public ImageBrowserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ImageBrowserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0-3 observe the page state's downloadEnabled, selected, canConfirm and title.
        super(bindingComponent, root, 4);
        this.imageLayout = (SmartImageLayout) bindings[0];
        this.viewPager = (ViewPager2) bindings[1];
        this.title = (TextView) bindings[2];
        this.downloadButton = (ImageView) bindings[3];
        this.selectButton = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ImageBrowserBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new ImageBrowserBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setPageState(@Nullable PageState pageState) {
        this.mPageState = pageState;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }

    @Nullable
    public PageState getPageState() {
        return mPageState;
    }

    public void setViewClickListener(@Nullable View.OnClickListener viewClickListener) {
        this.mViewClickListener = viewClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }

    public void setParams(@Nullable ImageBrowserParams params) {
        this.mParams = params;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variables are set through their setters only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            // Marks the bit of the observable that changed, and returning true asks for a rebind;
            // for example, a new title value in local field 3 sets 0x8.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read: whichever bit was set, every view is rebound
        // from the current inputs.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        PageState pageState = mPageState;
        boolean downloadEnabled = false;
        boolean selected = false;
        boolean canConfirm = false;
        String pageText = null;
        if (pageState != null) {
            // Points each local field at the current page state's observables, so after
            // setPageState with a new state, changes are followed on that state's observables.
            updateRegistration(0, pageState.getDownloadEnabled());
            updateRegistration(1, pageState.getSelected());
            updateRegistration(2, pageState.getCanConfirm());
            updateRegistration(3, pageState.getTitle());
            // Without a page state these stay false and null. The title is then emptied, save is
            // disabled, and the select mark is unselected but enabled.
            downloadEnabled = pageState.getDownloadEnabled().get();
            selected = pageState.getSelected().get();
            canConfirm = pageState.getCanConfirm().get();
            pageText = pageState.getTitle().get();
        }
        // Browsing shows the save button; picking shows the select mark.
        boolean forResult = mParams != null && mParams.getConfig().isForResult();
        this.title.setText(pageText);
        // Save shows only when params are set and the config is not for a result; with no params
        // both buttons are gone, since forResult is then false as well.
        this.downloadButton.setVisibility(mParams != null && !forResult ? View.VISIBLE : View.GONE);
        this.downloadButton.setEnabled(downloadEnabled);
        // Both buttons get the same listener, so it must tell them apart by the clicked view.
        this.downloadButton.setOnClickListener(mViewClickListener);
        this.selectButton.setVisibility(forResult ? View.VISIBLE : View.GONE);
        this.selectButton.setSelected(selected);
        // Traced: selected false with canConfirm true gives false, so an unselected image cannot
        // be picked; selected true gives true, so it can be unpicked; with canConfirm false the
        // mark is enabled either way.
        this.selectButton.setEnabled(selected || !canConfirm);
        this.selectButton.setOnClickListener(mViewClickListener);
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
