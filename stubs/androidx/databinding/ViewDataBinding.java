// Stand-in for androidx.databinding.ViewDataBinding from the data binding runtime. It is the base
// of the generated binding classes: it finds the views of a bound layout by their "layout/..._N"
// and "binding_N" tags and by id, schedules executeBindings on the main thread after
// requestRebind, and re-runs bindings when a registered Observable or LiveData changes.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

public abstract class ViewDataBinding extends BaseObservable implements androidx.viewbinding.ViewBinding {

    // View tag key holding the binding of a root view. Resource type 0x00 is never assigned by
    // aapt, so this key cannot clash with a real id, and View.setTag accepts it (high byte >= 2).
    private static final int BINDING_TAG_KEY = 0x7f00d8b1;
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    private static Handler mainHandler;

    private final View root;
    private final FieldListener[] localFieldListeners;
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private StartObserver startObserver;
    private boolean pendingRebind;
    private boolean executing;
    private boolean inLiveDataRegistration;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * bindingComponent is null or a DataBindingComponent; localFieldCount is the number of
     * observables (Observable, LiveData) the generated class registers by local field id.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        castComponent(bindingComponent);
        this.root = root;
        this.localFieldListeners = new FieldListener[localFieldCount];
    }

    private static DataBindingComponent castComponent(Object component) {
        if (component == null) {
            return null;
        }
        if (!(component instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("The provided bindingComponent parameter must be an instance of DataBindingComponent.");
        }
        return (DataBindingComponent) component;
    }

    // ---- generated-code contract ----

    /** Marks every expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    /** True when some expression still has to be applied to the views. */
    public abstract boolean hasPendingBindings();

    /** Sets the variable with the given binding id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Applies the dirty expressions to the views. */
    protected abstract void executeBindings();

    /** Called when a registered observable changes; returns true when a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public View getRoot() {
        return root;
    }

    // ---- rebind scheduling ----

    /**
     * Schedules executePendingBindings on the main thread. An included binding defers to the
     * binding that contains it; with a lifecycle owner that is not started yet, the rebind waits
     * for ON_START.
     */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        LifecycleOwner owner = lifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        mainHandler().post(rebindRunnable);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Applies pending changes now, on the calling thread. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (executing) {
            // Asked again while binding: run once more after this pass.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /** Runs the pending bindings of an included binding as part of this binding's pass. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other != null) {
            other.executeBindingsInternal();
        }
    }

    /** Makes an included binding send its rebind requests through this binding. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    // ---- lifecycle ----

    /**
     * Sets the owner used to observe LiveData; bindings are applied when it reaches STARTED and
     * LiveData registrations are re-observed with the new owner.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        if (lifecycleOwner != null && startObserver != null) {
            lifecycleOwner.getLifecycle().removeObserver(startObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            if (startObserver == null) {
                startObserver = new StartObserver(this);
            }
            owner.getLifecycle().addObserver(startObserver);
        }
        for (FieldListener listener : localFieldListeners) {
            if (listener != null) {
                listener.setLifecycleOwner(owner);
            }
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    private static final class StartObserver implements LifecycleEventObserver {
        private final WeakReference<ViewDataBinding> binding;

        StartObserver(ViewDataBinding binding) {
            this.binding = new WeakReference<>(binding);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event != Lifecycle.Event.ON_START) {
                return;
            }
            ViewDataBinding target = binding.get();
            if (target == null) {
                source.getLifecycle().removeObserver(this);
            } else {
                target.executePendingBindings();
            }
        }
    }

    // ---- observable registrations ----

    /** Observes an Observable as local field localFieldId; null stops observing. True if it changed. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateRegistrationInternal(localFieldId, observable, false);
    }

    /** Observes a LiveData (with the lifecycle owner) as local field localFieldId; null stops observing. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        inLiveDataRegistration = true;
        try {
            return updateRegistrationInternal(localFieldId, observable, true);
        } finally {
            inLiveDataRegistration = false;
        }
    }

    private boolean updateRegistrationInternal(int localFieldId, Object target, boolean liveData) {
        FieldListener current = localFieldListeners[localFieldId];
        if (target == null) {
            if (current == null) {
                return false;
            }
            unregister(localFieldId);
            return true;
        }
        if (current != null) {
            if (current.target == target) {
                return false;
            }
            unregister(localFieldId);
        }
        FieldListener listener = liveData
                ? new LiveDataListener(this, localFieldId)
                : new PropertyListener(this, localFieldId);
        localFieldListeners[localFieldId] = listener;
        listener.setLifecycleOwner(lifecycleOwner);
        listener.setTarget(target);
        return true;
    }

    private void unregister(int localFieldId) {
        FieldListener listener = localFieldListeners[localFieldId];
        if (listener != null) {
            localFieldListeners[localFieldId] = null;
            listener.setTarget(null);
        }
    }

    private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
        if (inLiveDataRegistration) {
            // The value delivered while registering is the one executeBindings is reading.
            return;
        }
        if (onFieldChange(localFieldId, sender, fieldId)) {
            requestRebind();
        }
    }

    private abstract static class FieldListener {
        final WeakReference<ViewDataBinding> binding;
        final int localFieldId;
        Object target;

        FieldListener(ViewDataBinding binding, int localFieldId) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
        }

        void setTarget(Object newTarget) {
            if (target != null) {
                stopObserving(target);
            }
            target = newTarget;
            if (newTarget != null) {
                startObserving(newTarget);
            }
        }

        /** Forwards a change to the binding, or drops this listener once the binding is gone. */
        void changed(Object sender, int fieldId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                setTarget(null);
                return;
            }
            if (sender == target) {
                owner.handleFieldChange(localFieldId, sender, fieldId);
            }
        }

        abstract void startObserving(Object target);

        abstract void stopObserving(Object target);

        void setLifecycleOwner(LifecycleOwner owner) {
        }
    }

    private static final class PropertyListener extends FieldListener {
        private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changed(sender, propertyId);
            }
        };

        PropertyListener(ViewDataBinding binding, int localFieldId) {
            super(binding, localFieldId);
        }

        @Override
        void startObserving(Object target) {
            ((Observable) target).addOnPropertyChangedCallback(callback);
        }

        @Override
        void stopObserving(Object target) {
            ((Observable) target).removeOnPropertyChangedCallback(callback);
        }
    }

    private static final class LiveDataListener extends FieldListener implements Observer<Object> {
        private LifecycleOwner owner;

        LiveDataListener(ViewDataBinding binding, int localFieldId) {
            super(binding, localFieldId);
        }

        @SuppressWarnings("unchecked")
        @Override
        void startObserving(Object target) {
            // LiveData can only be observed with an owner; without one the value is just read.
            if (owner != null) {
                ((LiveData<Object>) target).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        void stopObserving(Object target) {
            ((LiveData<Object>) target).removeObserver(this);
        }

        @Override
        void setLifecycleOwner(LifecycleOwner newOwner) {
            if (owner == newOwner) {
                return;
            }
            if (target != null) {
                stopObserving(target);
            }
            owner = newOwner;
            if (target != null) {
                startObserving(target);
            }
        }

        @Override
        public void onChanged(Object value) {
            changed(target, 0);
        }
    }

    // ---- root tags and view lookup ----

    /** Records this binding on the root view, so DataBindingUtil.bind finds it again. */
    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /** Records this binding on every root view of a layout with several roots. */
    protected void setRootTag(View[] views) {
        for (View view : views) {
            view.setTag(BINDING_TAG_KEY, this);
        }
    }

    /** The binding recorded on a root view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(BINDING_TAG_KEY);
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    /**
     * Walks the view tree of a bound layout and returns its views (and included bindings) by
     * index. The root carries tag "layout/NAME_N", bound views "binding_N"; other views are placed
     * by id through viewsWithIds. Included layouts (root tag "layout/NAME_0" under a view whose
     * index has includes) are bound through their own binding class.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    /** Same as the single-root form, for a layout with several root views. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            // Already bound by another binding (an included layout).
            return;
        }
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        boolean isBound = false;
        int indexInIncludes = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            int index = trailingIndex(tag);
            if (index >= 0) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = parseIndex(tag, BINDING_TAG_PREFIX.length());
            if (index >= 0) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        int i = 0;
        while (i < count) {
            View child = group.getChildAt(i);
            int consumed = 0;
            if (indexInIncludes >= 0 && indexInIncludes < includes.layouts.length
                    && includes.layouts[indexInIncludes] != null) {
                consumed = bindInclude(bindingComponent, group, i, bindings, includes, indexInIncludes);
            }
            if (consumed == 0) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
                consumed = 1;
            }
            i += consumed;
        }
    }

    /**
     * Binds an included layout whose root is child i of group, if its tag names one of the layouts
     * included at indexInIncludes. A merge layout has several consecutive roots tagged
     * "layout/NAME_0", "layout/NAME_1", ... Returns the number of children consumed (0 if none).
     */
    private static int bindInclude(DataBindingComponent bindingComponent, ViewGroup group, int i,
            Object[] bindings, IncludedLayouts includes, int indexInIncludes) {
        Object tagObject = group.getChildAt(i).getTag();
        if (!(tagObject instanceof String)) {
            return 0;
        }
        String tag = (String) tagObject;
        int slash = tag.indexOf('/');
        if (!tag.startsWith(LAYOUT_TAG_PREFIX) || !tag.endsWith("_0") || slash < 0) {
            return 0;
        }
        String name = tag.substring(slash + 1, tag.length() - 2);
        String[] names = includes.layouts[indexInIncludes];
        int which = -1;
        for (int j = 0; j < names.length; j++) {
            if (name.equals(names[j])) {
                which = j;
                break;
            }
        }
        if (which < 0) {
            return 0;
        }
        int index = includes.indexes[indexInIncludes][which];
        int layoutId = includes.layoutIds[indexInIncludes][which];
        String rootPrefix = tag.substring(0, tag.length() - 1);
        int last = i;
        while (last + 1 < group.getChildCount()) {
            Object next = group.getChildAt(last + 1).getTag();
            if (next instanceof String && ((String) next).startsWith(rootPrefix)
                    && parseIndex((String) next, rootPrefix.length()) >= 0) {
                last++;
            } else {
                break;
            }
        }
        if (last == i) {
            bindings[index] = DataBindingUtil.bind(bindingComponent, group.getChildAt(i), layoutId);
        } else {
            View[] roots = new View[last - i + 1];
            for (int k = 0; k < roots.length; k++) {
                roots[k] = group.getChildAt(i + k);
            }
            bindings[index] = DataBindingUtil.bind(bindingComponent, roots, layoutId);
        }
        return last - i + 1;
    }

    private static int trailingIndex(String tag) {
        int underscore = tag.lastIndexOf('_');
        return underscore > 0 ? parseIndex(tag, underscore + 1) : -1;
    }

    /** The decimal number that makes up the rest of tag from start, or -1. */
    private static int parseIndex(String tag, int start) {
        if (start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /** Layouts included under each bound view: names, target indexes and layout ids. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    // ---- inflation ----

    /** Inflates a layout and creates its binding through DataBindingUtil. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, castComponent(bindingComponent));
    }

    // ---- helpers called from generated expressions ----

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static long safeUnbox(Long boxed) {
        return boxed == null ? 0L : boxed;
    }
}
