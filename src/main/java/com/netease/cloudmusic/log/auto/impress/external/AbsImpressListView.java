/*
 * Abstract ListView that passes impression switches, page names, triggers, window attach and
 * detach, and adapter changes to an ImpressStrategy held in a protected field. Nothing here
 * assigns that field, so a subclass must set it. While it is null, every hook does only the plain
 * ListView work.
 */
package com.netease.cloudmusic.log.auto.impress.external;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.transition.TransitionListener;

import impress.ImpressHost;
import impress.ImpressSource;
import impress.ImpressStrategy;
import impress.ImpressTrigger;

/**
 * 自动曝光的ListView，主要用来继承
 */
public abstract class AbsImpressListView extends ListView implements ImpressHost, ImpressTrigger, ImpressSource {

    protected ImpressStrategy impressStrategy;
    private ListAdapter adapter;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * An adapter qualifies only if it implements TransitionListener, and null fails the instanceof
     * test.
     */
    public static boolean isImpressAdapter(Object adapter) {
        return adapter instanceof TransitionListener;
    }

    @Override
    public void setImpressEnabled(boolean enabled) {
        if (impressStrategy == null) {
            return;
        }
        impressStrategy.setEnabled(enabled);
    }

    @Override
    public void setImpressPage(String pageName) {
        if (impressStrategy == null) {
            return;
        }
        impressStrategy.setPage(pageName);
    }

    @Override
    public void triggerImpress() {
        if (impressStrategy == null) {
            return;
        }
        impressStrategy.trigger();
    }

    @Override
    public ImpressStrategy getImpressStrategy() {
        return impressStrategy;
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first, so the list is attached before the strategy is told.
        super.onAttachedToWindow();
        if (impressStrategy == null) {
            return;
        }
        impressStrategy.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (impressStrategy == null) {
            return;
        }
        impressStrategy.onDetach();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The listener is kept in a field as well as being passed on to ListView.
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The previous adapter is unbound before this.adapter is overwritten, so the strategy is
        // handed the old one, which is null on the first call.
        if (impressStrategy != null) {
            impressStrategy.unbindAdapter(this.adapter);
            if (isImpressAdapter(adapter)) {
                impressStrategy.bindAdapter(adapter);
                impressStrategy.refresh();
            } else {
                //归零
                impressStrategy.reset(true);
            }
        }
        // Stored even when there is no strategy, so the next setAdapter can unbind it.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    protected AbsImpressListView() {
        super(null);
    }
}
