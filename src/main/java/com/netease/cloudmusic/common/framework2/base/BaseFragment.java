package com.netease.cloudmusic.common.framework2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base with helpers and a data step. The view comes from onCreateViewInner, the view
 * models are subscribed once the view exists, and loadData runs the first time the page becomes
 * visible, then again on each later show for which needReload says so.
 */
public abstract class BaseFragment extends CommonFragment {

    /**
     * Key of the helper whose binding is the main binding.
     */
    private static final String MAIN_KEY = "main";

    private final List<FragmentHelper> helpers = new ArrayList<>();

    /**
     * True until loadData has run. Setting it back to true makes the next show load again.
     */
    protected boolean firstLoad = true;

    /**
     * Registers a helper; call it from onCreate, before the view is created.
     */
    public void addHelper(@NonNull FragmentHelper helper) {
        helpers.add(helper);
        helper.attach(this);
    }

    /**
     * The view model of the first helper added under this key, or null when there is none.
     */
    @Nullable
    public ViewModel getViewModel(@NonNull String key) {
        for (FragmentHelper helper : helpers) {
            if (key.equals(helper.getKey())) {
                return helper.getViewModel();
            }
        }
        return null;
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewDataBinding mainBinding = null;
        for (FragmentHelper helper : helpers) {
            ViewDataBinding binding = helper.onCreateBinding(inflater, container);
            if (mainBinding == null && MAIN_KEY.equals(helper.getKey())) {
                mainBinding = binding;
            }
        }
        return onCreateViewInner(inflater, container, savedInstanceState, mainBinding);
    }

    /**
     * Builds the page view. By default that is the root of the main helper's binding, or no view
     * when there is none.
     */
    @Nullable
    protected View onCreateViewInner(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ViewDataBinding mainBinding) {
        return mainBinding != null ? mainBinding.getRoot() : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (FragmentHelper helper : helpers) {
            helper.onViewCreated(view);
        }
        subscribeViewModel();
    }

    /**
     * Observes the view models; runs once per view, after the helpers have bound their views.
     */
    protected void subscribeViewModel() {
    }

    /**
     * Loads the page data, with the fragment arguments.
     */
    protected abstract void loadData(@Nullable Bundle bundle);

    /**
     * Whether a show after the first load loads again; from is the CommonFragment FROM_* source
     * of the show.
     */
    protected boolean needReload(@Nullable Bundle bundle, int from) {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible, int frowWhere) {
        super.onVisibilityChanged(visible, frowWhere);
        if (visible && (firstLoad || needReload(getArguments(), frowWhere))) {
            firstLoad = false;
            loadData(getArguments());
        }
    }
}
