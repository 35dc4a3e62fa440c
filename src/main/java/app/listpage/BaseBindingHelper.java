/*
 * Gives a BaseFragment a list page: attach stores the fragment and gets the view model,
 * onCreateBinding inflates the layout, and onViewCreated wires the views to that model.
 * onViewCreated finds the CommonRecyclerView and SwipeRefreshLayout, installs the adapter and an
 * idle-scroll hook, and links pull-to-refresh to the model. It then observes the model's paged
 * list and load results, feeding them to the adapter and the refresh spinner. Calls must come in
 * the order attach, onCreateBinding, onViewCreated, since later steps read the fragment, model and
 * binding set by earlier ones. Subclasses supply the adapter and add behaviour through the empty
 * protected hooks.
 */
package app.listpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.paging.ListState;
import app.paging.LoadResult;
import app.viewmodel3.ListingViewModel;
import app.viewmodel3.LiveDataViewModel;
import com.netease.cloudmusic.common.framework2.base.BaseFragment;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.common.framework2.base.FragmentHelper;
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter;

/**
 * A list page part of a BaseFragment: inflates its layout, finds the CommonRecyclerView (and the
 * SwipeRefreshLayout, when the layout has one) in it, sets the adapter from createAdapter and feeds
 * it the paged list and load results of the view model created for the helper's key.
 */
public abstract class BaseBindingHelper<T> implements FragmentHelper {

    private final String key;
    private final Class<? extends LiveDataViewModel> viewModelClass;
    private final int layoutId;

    protected Fragment fragment;
    protected LiveDataViewModel mViewModel;
    protected ViewDataBinding binding;
    protected CommonRecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected StatusPagedAdapter<?, ?> adapter;

    public BaseBindingHelper(String key, Class<? extends LiveDataViewModel> viewModelClass, int layoutId) {
        this.key = key;
        this.viewModelClass = viewModelClass;
        this.layoutId = layoutId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void attach(@NonNull BaseFragment fragment) {
        this.fragment = fragment;
        // createViewModel's default reads the fragment field, so the field must be assigned on the
        // line above before this call.
        mViewModel = createViewModel(viewModelClass, fragment.getActivity());
    }

    /**
     * By default the view model is scoped to the fragment; context is its activity.
     */
    protected LiveDataViewModel createViewModel(Class<? extends LiveDataViewModel> clazz, Context context) {
        // ViewModelProvider keeps one instance per owner and class, so a later call for the same
        // fragment and class returns the model it already holds.
        return new ViewModelProvider(fragment).get(clazz);
    }

    @NonNull
    @Override
    public String getKey() {
        return key;
    }

    @Nullable
    @Override
    public ViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    @Override
    public ViewDataBinding onCreateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // If onCreateBinding was not called or gave no binding, the search starts from the view
        // passed in instead.
        View root = binding != null ? binding.getRoot() : view;
        // find walks the tree depth-first and stops at the first match, so in a layout with two
        // recycler views only the first one found is wired up.
        recyclerView = find(root, CommonRecyclerView.class);
        refreshLayout = find(root, SwipeRefreshLayout.class);
        // With no recycler view, adapter stays null, and the observers below then skip submitList
        // and showSpecialView but still call the subclass hooks.
        if (recyclerView != null) {
            setupRecyclerView(recyclerView);
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        markVisibleSessionsTouched();
                    }
                }
            });
        }
        // Pull-to-refresh only works when the model is a ListingViewModel; for any other model the
        // layout can be pulled but nothing reloads.
        if (refreshLayout != null && mViewModel instanceof ListingViewModel) {
            refreshLayout.setOnRefreshListener(((ListingViewModel<?, ?>) mViewModel)::refresh);
        }
        // This runs before the observers are registered, so the subclass sees the views before the
        // first list or result arrives.
        onViewBound(view, binding);
        if (mViewModel instanceof ListingViewModel) {
            @SuppressWarnings("unchecked")
            ListingViewModel<?, T> listing = (ListingViewModel<?, T>) mViewModel;
            // Using the view's lifecycle owner stops updates once the view is destroyed, and a
            // recreated view registers fresh observers.
            listing.getPagedListLiveData().observe(fragment.getViewLifecycleOwner(), list -> {
                if (adapter != null) {
                    ((StatusPagedAdapter<T, ?>) adapter).submitList(list);
                }
                onPagedListChanged(list);
            });
            listing.getCompleteDataLiveData().observe(fragment.getViewLifecycleOwner(), result -> {
                // The spinner stays on while the status is LOADING; any other status turns it off.
                // A null result leaves it unchanged.
                if (refreshLayout != null && result != null && result.getStatus() != ListState.LOADING) {
                    refreshLayout.setRefreshing(false);
                }
                onResourceLoaded(result);
            });
        }
    }

    /**
     * Called once the views are found and the adapter is set.
     */
    protected void onViewBound(View view, ViewDataBinding dataBinding) {
    }

    protected abstract StatusPagedAdapter<?, ?> createAdapter();

    protected void setupRecyclerView(CommonRecyclerView recyclerView) {
    }

    /**
     * Called when the list stops scrolling, for the rows now on screen.
     */
    protected void markVisibleSessionsTouched() {
    }

    protected void onPagedListChanged(PagedList<T> ts) {
    }

    /**
     * Shows the status row for the load state; a SET result shows the rows.
     */
    protected void onResourceLoaded(LoadResult<? extends List<T>> resourceData) {
        if (adapter != null && resourceData != null) {
            adapter.showSpecialView(resourceData.getStatus());
        }
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        // The given view is checked before its children, so a root that already has the wanted
        // type is returned at once; null means no match anywhere in the tree.
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
