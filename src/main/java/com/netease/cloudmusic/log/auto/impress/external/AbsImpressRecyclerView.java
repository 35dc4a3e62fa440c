/*
 * Abstract RecyclerView that reports item impressions through an ImpressStrategy and serves
 * adapter items to it by position. The constructor creates a RecyclerImpressStrategy only when the
 * unwrapped context is a Switchable that reports itself enabled, and setImpressStrategy can set
 * one later. Each hook passes the call to the strategy and does nothing while it is null.
 * setAdapter moves the strategy's binding from the old adapter to the new one.
 */
package com.netease.cloudmusic.log.auto.impress.external;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.Switchable;
import app.transition.TransitionListener;

import impressutil.ContentItemProvider;
import impressutil.ContextUnwrapper;

import impress.ImpressHost;
import impress.ImpressSource;
import impress.ImpressStrategy;
import impress.ImpressTrigger;
import impress.RecyclerImpressStrategy;

public abstract class AbsImpressRecyclerView extends RecyclerView implements ImpressHost, ImpressTrigger, ImpressSource, ContentItemProvider {

    protected ImpressStrategy impressStrategy;
    private Adapter adapter;

    public AbsImpressRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsImpressRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 上下文开启曝光时默认使用RecyclerImpressStrategy
        Context safeContext = ContextUnwrapper.unwrap(context);
        if (safeContext instanceof Switchable) {
            if (((Switchable) safeContext).isEnabled()) {
                impressStrategy = new RecyclerImpressStrategy(this);
            }
        }
    }

    public static boolean isImpressAdapter(Object adapter) {
        // Both TransitionListener and ContentItemProvider are required. Either one alone, or null,
        // returns false.
        return adapter instanceof TransitionListener && adapter instanceof ContentItemProvider;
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
    public Object getContentItem(int position) {
        // Reads the current adapter on each call. A null adapter, or one that is not a
        // ContentItemProvider, gives null for any position.
        if (getAdapter() instanceof ContentItemProvider) {
            return ((ContentItemProvider) getAdapter()).getContentItem(position);
        }
        return null;
    }

    @Override
    public ImpressStrategy getImpressStrategy() {
        return impressStrategy;
    }

    @Override
    protected void onAttachedToWindow() {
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
    public void setAdapter(Adapter adapter) {
        if (impressStrategy != null) {
            // Unbinds the old adapter before this.adapter is replaced, so the strategy sees the
            // one being removed, which is null on the first call. The log line is written only
            // when the new adapter qualifies.
            impressStrategy.unbindAdapter(this.adapter);
            if (isImpressAdapter(adapter)) {
                impressStrategy.log(String.format("事件：%s setAdapter", getClass().getSimpleName()));
                impressStrategy.bindAdapter(adapter);
                impressStrategy.refresh();
            } else {
                //归零
                impressStrategy.reset(true);
            }
        }
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    //手动注入impressStrategy
    public void setImpressStrategy(ImpressStrategy strategy) {
        // Only assigns the field. An adapter that is already set is not bound to the new strategy
        // until setAdapter runs again, and a view that is already attached does not call onAttach
        // for it.
        impressStrategy = strategy;
    }
}
