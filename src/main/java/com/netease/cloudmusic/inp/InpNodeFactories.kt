package com.netease.cloudmusic.inp

import webview.layout.ContentLayout
import webview.layout.ErrorLayout
import webview.layout.FloatingLayout
import webview.layout.ProgressLayout
import webview.layout.ToolbarLayout

/**
 * The node factories InpConfig maps view classes to: each makes a new node of its layout type.
 */
val ToolbarLayout.ToolbarLayoutFactory.factory: () -> ToolbarLayout
    get() = { ToolbarLayout() }

val ContentLayout.ContentLayoutFactory.factory: () -> ContentLayout
    get() = { ContentLayout() }

val FloatingLayout.FloatingLayoutFactory.factory: () -> FloatingLayout
    get() = { FloatingLayout() }

val ProgressLayout.ProgressLayoutFactory.factory: () -> ProgressLayout
    get() = { ProgressLayout() }

val ErrorLayout.ErrorLayoutFactory.factory: () -> ErrorLayout
    get() = { ErrorLayout() }
