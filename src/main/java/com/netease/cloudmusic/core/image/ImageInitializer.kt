/*
 * Sets up the image service. initImage builds an ImageImpl, initializes it with the caller's root
 * path, directory name, CDN hosts, domain and dimension settings, and only then registers it, so
 * anything that fetches IImage from ServiceFacade gets an already configured instance.
 */
package com.netease.cloudmusic.core.image

import android.content.Context
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.core.iimage.IDraweeViewFactory
import com.netease.cloudmusic.core.iimage.IImage
import app.ServiceFacade

object ImageInitializer {

	private val decodeOptions: ImageDecodeOptions = ImageImpl.DECODE_OPTIONS

	// 各个模块通过这里初始化
	@JvmStatic
	fun initImage(context: Context, rootPath: String, directoryName: String, cdnSet: HashSet<String>, domain: String, dimensionParamKey: String, dimensionSeparator: String, draweeViewFactory: IDraweeViewFactory?) {
		val imageImpl = ImageImpl()
		imageImpl.init(context, rootPath, directoryName, cdnSet, domain, dimensionParamKey, dimensionSeparator)
		registerServices(imageImpl, draweeViewFactory)
	}

	private fun registerServices(imageImpl: ImageImpl, draweeViewFactory: IDraweeViewFactory?) {
		ServiceFacade.registerInstance(IImage::class.java, imageImpl)
		// The same instance also listens for component callbacks through the app's global event
		// manager.
		ServiceFacade.getService(IAppGlobalEventManager::class.java).addComponentCallBackListener(imageImpl)
		// The possibly null factory is passed straight through; nothing here substitutes a
		// default.
		ServiceFacade.registerInstance(IDraweeViewFactory::class.java, draweeViewFactory)
	}
}
