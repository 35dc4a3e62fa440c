/*
 * Builds the React Native package that supplies this app's native views and its single RPC native
 * module. The init block builds one view-manager list per package instance. It adds fixed
 * managers, then one instance of every class registered in the companion. createViewManagers
 * returns that list. getModule and the module-info map both use the name NERCTNativeRPCModule, so
 * the two must change together.
 */
package app.bundle

import android.graphics.Bitmap
import app.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import app.layout.ImageLoader
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager
import com.netease.appcommon.rn.MoyiNativeRpcModule
import com.netease.appcommon.rn.ui.FenlaNexViewManager
import com.netease.appcommon.rn.ui.RNCMaskedViewManager
import com.netease.appcommon.rn.ui.ReactPageLoadingViewManager
import com.netease.cloudmusic.core.iimage.IImage
import com.shopify.reactnative.flash_list.AutoLayoutViewManager
import com.shopify.reactnative.flash_list.CellContainerManager

class MoyiReactPackage : TurboReactPackage() {

    /**
     * Filled once in init and returned as-is on every createViewManagers call, so each package
     * instance reuses the same manager objects.
     */
    private val viewManagers = mutableListOf<ViewManager<*, *>>()
    init {
        viewManagers.add(ReactPageLoadingViewManager())
        viewManagers.add(FenlaNexViewManager())
        viewManagers.add(RNCMaskedViewManager())
        // The list view gets its images through the IImage service; success passes the bitmap on,
        // and failure passes the throwable on after the base callbacks run.
        viewManagers.add(AutoLayoutViewManager(
            ImageLoader {
                    uri, loadImageCallback ->
                val iImage = ServiceFacade.getService(IImage::class.java)
                iImage.loadImage(uri, object : ImageLoadCallback() {
                    override fun onBitmapLoaded(bitmap: Bitmap?, platformBitmapFactory: PlatformBitmapFactory?, executorSupplier: ExecutorSupplier?) {
                        super.onBitmapLoaded(bitmap, platformBitmapFactory, executorSupplier)
                        loadImageCallback.onBitmapLoaded(bitmap)
                    }

                    override fun onFailure(id: String, throwable: Throwable) {
                        super.onFailure(id, throwable)
                        loadImageCallback.onFailure(throwable)
                    }

                })
            }
        ))
        viewManagers.add(CellContainerManager())
        // Only classes registered before this package is built are included. Each must be a
        // ViewManager with an accessible no-argument constructor; access or instantiation errors
        // are printed and that class is skipped.
        for (viewManagerClass in registeredViewManagerClasses) {
            try {
                val viewManager = viewManagerClass.newInstance() as ViewManager<*, *>
                viewManagers.add(viewManager)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return viewManagers
    }

    /**
     * Any other name yields null, and each matching call creates a new MoyiNativeRpcModule.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return if (name == "NERCTNativeRPCModule") MoyiNativeRpcModule(reactContext) else null
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider { createModuleInfoMap() }
    }

    /**
     * Lists only NERCTNativeRPCModule, the same name getModule answers to.
     */
    private fun createModuleInfoMap(): MutableMap<String, ReactModuleInfo> {
        val map: MutableMap<String, ReactModuleInfo> = HashMap<String, ReactModuleInfo>()
        map["NERCTNativeRPCModule"] = ReactModuleInfo(
            "NERCTNativeRPCModule",
            MoyiNativeRpcModule::class.java.name,
            false,
            false,
            true,
            false,
            true
        )
        return map
    }

    companion object {
        // View manager classes registered via registViewManagerClass, instantiated by each package.
        private val registeredViewManagerClasses = HashSet<Class<*>>()

        @JvmStatic
        fun registViewManagerClass(classname: Class<*>) {
            // The set ignores repeat registrations of the same class.
            registeredViewManagerClasses.add(classname)
        }
    }
}
