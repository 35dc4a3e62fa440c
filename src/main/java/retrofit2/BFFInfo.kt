package retrofit2

import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * A resolved BFF route: the BFF class's (RetrofitCreate, CoroutineScope) constructor and the
 * method of that class serving the service method.
 */
internal class BFFInfo(val constructor: Constructor<*>, val method: Method)
