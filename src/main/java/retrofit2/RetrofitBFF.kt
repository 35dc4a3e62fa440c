/*
 * For service methods annotated UseBFF, looks up a class in the service's package and wraps a new
 * instance of it, paired with its method of the same name, in BFFServiceWrapper. The constructor
 * and method are cached per Method under a lock to skip reflection later. Each call still builds a
 * fresh instance from the given creator and scope. A missing annotation, package, class or method
 * gives null.
 */
package retrofit2

import app.datasource.RetrofitCreate
import app.util4.capitalize
import bff.UseBFF
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

class RetrofitBFF {

    private val cache = HashMap<Method, BFFInfo>()

    fun <T : Any?> loadBFFMethod(
        service: Class<T>,
        method: Method,
        creator: RetrofitCreate,
        scope: CoroutineScope
    ): BFFServiceWrapper<T>? {
        synchronized(this) { cache[method] }?.let { bff ->
            return BFFServiceWrapper(bff.constructor.newInstance(creator, scope), bff.method)
        }
        method.annotations.find { it is UseBFF } ?: return null
        val packageName = service.`package`?.name ?: return null
        // For example, a method getUser in package app.api resolves to app.api.GetUserBFF.
        val className = packageName + "." + method.name.capitalize() + "BFF"
        return runCatching { Class.forName(className) }.getOrNull()?.runCatching {
            val constructor = getConstructor(RetrofitCreate::class.java, CoroutineScope::class.java)
            val factory = constructor.newInstance(creator, scope)
            val bff = methods.find { it.name == method.name } ?: return null
            synchronized(this@RetrofitBFF) {
                cache[method] = BFFInfo(constructor, bff)
            }
            BFFServiceWrapper<T>(factory, bff)
        }?.getOrElse {
            it.printStackTrace()
            null
        }
    }

}
