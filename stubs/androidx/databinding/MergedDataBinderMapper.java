// Stand-in for the data binding runtime's merged mapper: asks each registered mapper (and, through
// collectDependencies, the mappers they depend on) in turn and returns the first answer.
package androidx.databinding;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Returns the first non-null binding or nonzero layout id from mappers in the order they were
 * added, each class added once along with its dependencies; unlike the library, a miss never
 * retries by loading feature mappers by class name.
 */
class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<?>> known = new HashSet<>();
    private final List<DataBinderMapper> mappers = new CopyOnWriteArrayList<>();

    /** Adds a mapper and, recursively, its dependencies; a mapper class is added only once. */
    synchronized void addMapper(DataBinderMapper mapper) {
        if (mapper == null || !known.add(mapper.getClass())) {
            return;
        }
        mappers.add(mapper);
        List<DataBinderMapper> deps = mapper.collectDependencies();
        if (deps != null) {
            for (DataBinderMapper dep : deps) {
                addMapper(dep);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers) {
            String result = mapper.convertBrIdToString(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
