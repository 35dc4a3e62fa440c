package com.netease.cloudmusic.common.framework2.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

/**
 * A part of a BaseFragment page, registered with addHelper. It owns one view model, found by its
 * key through BaseFragment.getViewModel, and may build the page view: the binding of the helper
 * keyed "main" is the main binding handed to onCreateViewInner.
 */
public interface FragmentHelper {

    /**
     * Called from addHelper, so from onCreate at the latest: the helper keeps the fragment and
     * creates its view model here.
     */
    void attach(@NonNull BaseFragment fragment);

    /**
     * Key the view model is looked up by.
     */
    @NonNull
    String getKey();

    /**
     * Null until attach has run.
     */
    @Nullable
    ViewModel getViewModel();

    /**
     * Inflates the helper's layout without attaching it to container; null when it has none.
     */
    @Nullable
    ViewDataBinding onCreateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * Called once the fragment view exists, before subscribeViewModel, to bind the helper's views.
     */
    void onViewCreated(@NonNull View view);
}
