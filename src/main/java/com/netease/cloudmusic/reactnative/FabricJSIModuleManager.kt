/*
 * Supplies React Native's JSI module list with a single Fabric UIManager spec. Its provider is
 * built on demand from the view managers of the held ReactInstanceManager.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSIModulePackage
import com.facebook.react.bridge.JSIModuleProvider
import com.facebook.react.bridge.JSIModuleSpec
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.fabric.CoreComponentsRegistry
import com.facebook.react.fabric.EmptyReactNativeConfig
import com.facebook.react.fabric.FabricJSIModuleProvider
import com.facebook.react.uimanager.ViewManagerRegistry

class FabricJSIModuleManager : JSIModulePackage {
    /**
     * Must be set before the UIManager provider is requested, or the non-null assertion in
     * getJSIModuleProvider throws.
     */
    var reactInstanceManager: ReactInstanceManager? = null

    override fun getJSIModules(
        reactApplicationContext: ReactApplicationContext,
        jsContext: JavaScriptContextHolder?
    ): MutableList<JSIModuleSpec<*>> {
        return arrayListOf(object : JSIModuleSpec<UIManager> {
            // Each call builds a new ComponentFactory and registers the core components into it.
            // It then wraps the factory with an empty config and a registry of the instance
            // manager's view managers for this context.
            override fun getJSIModuleProvider(): JSIModuleProvider<UIManager> {
                val componentFactory = ComponentFactory()
                CoreComponentsRegistry.register(componentFactory)
                return FabricJSIModuleProvider(
                    reactApplicationContext,
                    componentFactory,
                    EmptyReactNativeConfig(),
                    ViewManagerRegistry(
                        reactInstanceManager!!
                            .getOrCreateViewManagers(reactApplicationContext)
                    )
                )
            }

            // React Native looks this spec up by this type.
            override fun getJSIModuleType(): JSIModuleType {
                return JSIModuleType.UIManager
            }
        })
    }
}
