// Stand-in for the app-side helper androidx.databinding.NMDataBindingUtil: it lives in this
// package to reach DataBindingUtil's package-private bind for layouts with several root views.
package androidx.databinding;

import android.view.View;


public class NMDataBindingUtil {
    private NMDataBindingUtil() {
    }

    /** Binds the root views of a layout with several roots, using the default component. */
    public static <T extends ViewDataBinding> T bind(View[] roots, int layoutId) {
        return DataBindingUtil.bind(DataBindingUtil.getDefaultComponent(), roots, layoutId);
    }
}
