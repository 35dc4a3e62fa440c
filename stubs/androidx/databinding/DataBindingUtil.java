// Stand-in for androidx.databinding.DataBindingUtil from the data binding runtime: inflates or
// takes bound layouts and creates their generated binding classes through the mappers.
// The app's root mapper is the class DataBinderMapperImpl in the application's package (what the
// data binding compiler generates for the app module); it is loaded on first use from the
// package name of the view's context, and brings in the mappers it depends on.
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import java.util.HashSet;
import java.util.Set;

public class DataBindingUtil {
    private static final MergedDataBinderMapper mapper = new MergedDataBinderMapper();
    private static final Set<String> loadedPackages = new HashSet<>();
    private static DataBindingComponent defaultComponent;

    static {
        mapper.addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The build's list of module mappers (META-INF/databinding-mappers.txt), each added with
        // the mappers it depends on; a module whose mapper is not on the class path is skipped.
        try (java.io.InputStream in = DataBindingUtil.class.getClassLoader()
                .getResourceAsStream("META-INF/databinding-mappers.txt")) {
            if (in != null) {
                for (String name : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\\s+")) {
                    if (name.isEmpty()) continue;
                    try {
                        mapper.addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException | LinkageError e) {
                        // Not compiled into this build.
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private DataBindingUtil() {
    }

    /** The mapper, with the root mapper of the context's application package loaded. */
    private static DataBinderMapper mapper(Context context) {
        if (context != null) {
            String pkg = context.getPackageName();
            boolean load;
            synchronized (loadedPackages) {
                load = pkg != null && loadedPackages.add(pkg);
            }
            if (load) {
                try {
                    Class<?> cls = Class.forName(pkg + ".DataBinderMapperImpl");
                    if (DataBinderMapper.class.isAssignableFrom(cls)) {
                        mapper.addMapper((DataBinderMapper) cls.getDeclaredConstructor().newInstance());
                    }
                } catch (ClassNotFoundException e) {
                    // No root mapper in this package: only library mappers are known.
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create the data binding mapper of " + pkg, e);
                }
            }
        }
        return mapper;
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        defaultComponent = bindingComponent;
    }

    /** Inflates a binding layout and returns its binding. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean intoParent = parent != null && attachToParent;
        int startChildren = intoParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (intoParent) {
            return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /**
     * Returns the binding of a bound layout's root view: the existing one, or a new one for the
     * layout named by the root's "layout/NAME_0" tag. Returns null when the root has no binding
     * and no tag of a known layout.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        DataBinderMapper m = mapper(root.getContext());
        int layoutId = m.getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return (T) m.getDataBinder(defaultComponent, root, layoutId);
    }

    /** Sets the activity's content to the layout and returns its binding. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(defaultComponent, content, 0, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) mapper(root.getContext()).getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View[] roots, int layoutId) {
        return (T) mapper(roots.length > 0 ? roots[0].getContext() : null).getDataBinder(bindingComponent, roots, layoutId);
    }

    /** Binds the children added to parent from startChildren on: one root, or several (a merge). */
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent bindingComponent,
            ViewGroup parent, int startChildren, int layoutId) {
        int endChildren = parent.getChildCount();
        int added = endChildren - startChildren;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(startChildren + i);
        }
        return bind(bindingComponent, roots, layoutId);
    }
}
