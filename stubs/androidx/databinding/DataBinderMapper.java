// Stand-in for androidx.databinding.DataBinderMapper from the data binding runtime: maps a layout
// id (or a root view tag) to the generated binding class that handles it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** Creates the binding for a layout with one root view, or null if this mapper does not own the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Creates the binding for a layout with several root views (a merge layout), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Layout id for a root tag such as "layout/name_0", or 0 when unknown here. */
    public abstract int getLayoutId(String tag);

    /** Name of a binding variable id, or null when unknown here. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; they are consulted too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
