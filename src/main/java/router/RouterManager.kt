package router

import com.sankuai.waimai.router.Router

/**
 * Service lookup for the generated injectors.
 */
object RouterManager {

    /**
     * Null when no implementation of the service is registered.
     */
    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = Router.getService<T, T>(clazz)
}
