/*
 * Builds Retrofit service proxies in place of Retrofit#create, so each interface call can be
 * answered by a BFF-backed method or by Retrofit's own parsed ServiceMethod. The proxy's handler
 * first sends Object and default methods through their normal paths. It then resolves a
 * ServiceMethod through loadServiceMethod and wraps it in a ServiceWrapper that adds suspend and
 * thumbnail handling. Resolved methods are stored in Retrofit's private serviceMethodCache,
 * reached by reflection, so this class shares that cache with Retrofit itself. The retrofitCreate
 * field is read on every call, so setRetrofitCreate affects proxies that were created earlier.
 */
package retrofit2;

import app.datasource.RetrofitCreate;

import android.os.Looper;
import android.util.Log;

import coroutines.Dispatchers2;

import kotlinx.coroutines.CoroutineScope;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import kotlin.ExceptionsKt;

import org.jetbrains.annotations.NotNull;

import app.util4.ToastUtils;
import app.util4.Trace2;
import app.util4.AppUtils;
import app.util4.ReflectUtils;

public class QuickRetrofit {

    /**
     * Retrofit's private interface check, looked up by reflection so create can run the same
     * validation Retrofit#create does.
     */
    private static Method validateMethod = ReflectUtils.getDeclaredMethod(Retrofit.class, "validateServiceInterface", new Class[]{Class.class});
    private static Field cacheField = null;

    private final RetrofitBFF bffCreator = new RetrofitBFF();

    private RetrofitCreate retrofitCreate;

    static {
        // Any failure here is only printed; cacheField then stays null, and loadServiceMethod
        // treats that as having no cache and defers to Retrofit's own lookup.
        try {
            validateMethod.setAccessible(true);
            cacheField = Retrofit.class.getDeclaredField("serviceMethodCache");
            cacheField.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form, with Dispatchers2.DEFAULT as the scope handed to the BFF
     * loader.
     */
    public <T> T create(final Retrofit retrofit, final Class<T> service) {
        return create(retrofit, service, Dispatchers2.DEFAULT);
    }

    /**
     * The proxy handler reads this field when each call is made, not when create runs, so setting
     * it later still moves later calls onto the BFF path.
     */
    public void setRetrofitCreate(RetrofitCreate retrofitCreate) {
        this.retrofitCreate = retrofitCreate;
    }

    public <T> T create(final Retrofit retrofit, final Class<T> service, @NotNull final CoroutineScope context) {
        try {
            // Validation errors arrive wrapped in InvocationTargetException and are only printed,
            // so create still returns a proxy for an interface that failed the check.
            validateMethod.invoke(retrofit, service);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // In debuggable builds, calling create on the main thread shows a toast and logs the
        // current stack under the tag Retrofit#createInMain; the proxy is still built.
        if (AppUtils.isDebuggable() && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.show("Retrofit#create在主线程！请查看堆栈");
            Throwable throwable = new Throwable();
            String stackTraceString = ExceptionsKt.stackTraceToString(throwable);
            Log.e("Retrofit#createInMain", "Retrofit#create在主线程！请查看堆栈");
            Log.e("Retrofit#createInMain", stackTraceString);
            throwable.printStackTrace();
        }

        //noinspection unchecked
        return (T) Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[]{service},
                new InvocationHandler() {
                    // Each proxy gets its own handler, so the platform and the shared empty
                    // argument array belong to that one proxy.
                    private final Platform platform = Platform.get();
                    private final Object[] emptyArgs = new Object[0];

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // The target is the handler itself, so equals, hashCode and toString
                            // on the proxy answer for this handler object.
                            return method.invoke(this, args);
                        }

                        if (platform.isDefaultMethod(method)) {
                            return platform.invokeDefaultMethod(method, service, proxy, args);
                        }

                        // The trace section is named from the method signature with "create"
                        // appended, and the finally block closes it even when the call throws.
                        if (AppUtils.isDebuggable()) {
                            Trace2.beginSection(method.toString() + "create");
                        }
                        try {
                            // A new ServiceWrapper is made per call; null args become the empty
                            // array because ServiceWrapper.invoke reads args.length.
                            return new ServiceWrapper<>(loadServiceMethod(method), method).invoke(args != null ? args : emptyArgs);
                        } finally {
                            if (AppUtils.isDebuggable()) {
                                Trace2.endSection();
                            }
                        }
                    }

                    // Resolution order is: a BFF wrapper when retrofitCreate is set and the BFF
                    // loader returns one, then Retrofit's cache entry, and only then a fresh parse
                    // of the method's annotations.
                    private ServiceMethod<?> loadServiceMethod(Method method) {
                        //noinspection unchecked,rawtype
                        final BFFServiceWrapper wrapper = retrofitCreate != null ? bffCreator.loadBFFMethod(service, method, retrofitCreate, context) : null;
                        if (wrapper != null) {
                            return wrapper;
                        }
                        // The cache is Retrofit's own map read by reflection, so entries parsed
                        // here are also seen by Retrofit's lookup, and entries parsed there are
                        // seen here.
                        Map<Method, ServiceMethod<?>> serviceMethodCache = null;
                        try {
                            if (cacheField != null) {
                                //noinspection unchecked
                                serviceMethodCache = (Map<Method, ServiceMethod<?>>) cacheField.get(retrofit);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // With no reachable cache, Retrofit's own loadServiceMethod does both the
                        // lookup and the parsing.
                        if (serviceMethodCache == null) {
                            return retrofit.loadServiceMethod(method);
                        }

                        // Examine the old map and atomically return it if an entry exists.
                        ServiceMethod<?> result = serviceMethodCache.get(method);
                        // A first read without a lock returns quickly once a method has been
                        // parsed.
                        if (result != null)
                            return result;

                        // The lookup is repeated under the map's lock in case another thread
                        // stored the entry after the first read.
                        synchronized (serviceMethodCache) {
                            result = serviceMethodCache.get(method);
                            if (result != null) {
                                return result;
                            }
                        }
                        // Parsing holds the service interface's Class lock, not the cache lock, so
                        // different services can parse at once while methods of one service parse
                        // one at a time.
                        synchronized (service) {
                            result = ServiceMethod.parseAnnotations(retrofit, method);
                        }
                        // The parsed result is stored under the map's lock so the later calls
                        // above find it.
                        synchronized (serviceMethodCache) {
                            serviceMethodCache.put(method, result);
                        }
                        return result;
                    }
                });
    }
}
