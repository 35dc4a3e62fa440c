/*
 * Collects INP settings: timeout, minimum interval, debug flag, stable time, and a map from view
 * classes to node factories, where caller entries are combined with built-in ones.
 */
package com.netease.cloudmusic.inp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import webview.layout.ContentLayout
import webview.layout.ErrorLayout
import webview.layout.FloatingLayout
import webview.layout.ProgressLayout
import webview.layout.ToolbarLayout

class InpConfig(
    /**
     * 超时时间
     */
    private val timeout: Long = 10000,

    /**
     * 时间间隔
     */
    private val minInterval: Long = 0L,

    /**
     * debug
     */
    private val debug: Boolean = false,

    /**
     * 稳定时间
     */
    private val stableTime: Long = 2000L,

    /**
     * 节点工厂列表
     */
    private val customNodeFactory: Map<Class<out View>, Any> = mapOf()
) {
    /**
     * Maps five view classes to layout factories; the values are typed as Any.
     */
    private val defaultNodeFactory = mapOf<Class<out View>, Any>(
        LottieAnimationView::class.java to ToolbarLayout.factory,
        SimpleDraweeView::class.java to ContentLayout.factory,
        ImageView::class.java to FloatingLayout.factory,
        TextView::class.java to ProgressLayout.factory,
        ViewGroup::class.java to ErrorLayout.factory,
    )
    /**
     * With Map plus, the right-hand entry wins on duplicate keys, so a default replaces a custom
     * factory for the same class. For example, a custom TextView entry becomes
     * ProgressLayout.factory.
     */
    private val nodeFactory: Map<Class<out View>, Any> = customNodeFactory + defaultNodeFactory
}
