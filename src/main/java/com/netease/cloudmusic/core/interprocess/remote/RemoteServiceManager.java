/*
 * Finds service implementations for an interface, either in this process or in another process
 * reached through a per-process content provider. Locally registered implementations live in
 * serviceCache, keyed by interface name. getWrapperService hands out a dynamic proxy backed by
 * LocalInvocationHandler in the same process, or by InterProcessInvocationHandler otherwise.
 * Remote ITransfer binders are fetched by querying the target process's provider, cached by
 * process name and evicted when the binder dies. postEvent uses that transfer to deliver named
 * events, and calls Transfer directly when the target is the current process.
 */
package com.netease.cloudmusic.core.interprocess.remote;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.netease.cloudmusic.core.interprocess.InterProcessMgr;
import com.netease.cloudmusic.core.interprocess.annotation.AutoCreate;
import com.netease.cloudmusic.core.interprocess.annotation.AutoCreateMethod;
import com.netease.cloudmusic.core.interprocess.exception.InterProcessException;
import com.netease.cloudmusic.core.interprocess.logger.Logger;
import com.netease.cloudmusic.core.interprocess.provider.TransferCursor;
import com.netease.cloudmusic.core.interprocess.utils.CodeUtils;
import com.netease.cloudmusic.core.interprocess.utils.IOUtils;
import com.netease.cloudmusic.core.interprocess.utils.ProcessUtils;
import com.netease.cloudmusic.core.interprocess.utils.TypeCenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteServiceManager {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RemoteServiceManager sInstance = null;

    public static RemoteServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (RemoteServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new RemoteServiceManager();
                }
            }
        }
        return sInstance;
    }

    private RemoteServiceManager() {
    }

    /**
     * Implementations registered in this process, keyed by interface class name; written by
     * registerRemoteService and read by getWrapperService and launchServiceIfNeed.
     */
    private ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<String, Object>();

    /**
     * One ITransfer per process name, whatever interface it was first requested for; entries are
     * dropped by the death callback set in getTransferBinderFromProvider.
     */
    private ConcurrentHashMap<String, ITransfer> remoteTransferCache = new ConcurrentHashMap<String, ITransfer>();

    private Invoker getInvokerBinderFromProvider(String processName) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = InterProcessMgr.getInstance().getAppContext().getContentResolver();
            // The provider authority is derived from the process name, so the query reaches the
            // provider of that process, and the cursor carries the Invoker binder.
            cursor = contentResolver.query(Uri.parse(ProcessUtils.getProviderAuthorityByProcess(processName)), null, null, null, null);
            if (cursor == null) {
                return null;
            }
            IBinder binder = TransferCursor.stripInvokerBinder(cursor);
            if (binder == null) {
                return null;
            }
            return Invoker.Stub.asInterface(binder);
        } finally {
            // The cursor is closed on every path, including the early null returns.
            IOUtils.closeQuietly(cursor);
        }
    }

    private ITransfer getTransferBinderFromProvider(String interfaceName, final String processName) {
        Cursor cursor = null;
        Logger.d("RemoteServiceManager-->getTransferBinderFromProvider");
        // A live target is queried straight away, while a dead one is queried only if the scan
        // below allows it, since querying a provider can start its process.
        if (!ProcessUtils.isProcessAlive(InterProcessMgr.getInstance().getAppContext(), processName)) {
            // only wake a dead process if it auto-creates the requested interface
            boolean found = false;
            // Matches registered interfaces by name; postEvent passes an empty name, which no
            // class name equals, so an event never starts a dead process.
            Iterator iterator = InterProcessMgr.getInstance().getInterfaceImplMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (TextUtils.equals(((Class) entry.getKey()).getName(), interfaceName)) {
                    AutoCreate autoCreateAnnotation = (AutoCreate) ((Class) entry.getValue()).getAnnotation(AutoCreate.class);
                    if (autoCreateAnnotation != null && TextUtils.equals(autoCreateAnnotation.processName(), processName)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                Logger.e("RemoteServiceManager-->getTransferBinderFromProvider intercepted, no ITransfer get");
                return null;
            }


        }
        try {
            ContentResolver contentResolver = InterProcessMgr.getInstance().getAppContext().getContentResolver();
            // The interface name is passed as the projection, telling the provider which service's
            // transfer is wanted.
            cursor = contentResolver.query(Uri.parse(ProcessUtils. getProviderAuthorityByProcess(processName)), new String[]{interfaceName}, null, null, null);
            if (cursor == null) {
                return null;
            }
            IBinder binder = TransferCursor.stripBinder(cursor);
            if (binder == null) {
                return null;
            }
            try {
                // Linked before caching so that when the remote process dies its entry is removed
                // and the next request queries the provider again.
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        removeDeadTransfer(processName);
                    }
                }, 0);
            } catch (RemoteException e) {
                Logger.e("RemoteException",e);
                return null;
            }
            ITransfer transfer = ITransfer.Stub.asInterface(binder);
            if (transfer != null) {
                remoteTransferCache.put(processName, transfer);
                // The binder may die after linkToDeath but before put; the death callback's
                // removal would then run first and leave a stale entry, so liveness is rechecked
                // after caching.
                if (!binder.isBinderAlive()) {
                    remoteTransferCache.remove(processName);
                    return null;
                }
            }
            return transfer;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Not cached: each call queries the provider again.
     */
    synchronized Invoker getRemoteInvoker(String processName) {
        return getInvokerBinderFromProvider(processName);
    }

    synchronized ITransfer getRemoteTransfer(String interfaceName, String processName) {
        // The cache is keyed only by process, so a hit returns the transfer regardless of
        // interfaceName.
        ITransfer cached = remoteTransferCache.get(processName);
        if (cached != null) {
            return cached;
        } else {
            return getTransferBinderFromProvider(interfaceName, processName);
        }
    }

    public synchronized Object getServiceByName(String className) {
        return serviceCache.get(className);
    }

    public synchronized <T> T getWrapperService(Context context, final Class<T> interfaceClass, String processName) {
        if(null == interfaceClass){
            return null;
        }
        // Interfaces with no registered wrapper class yield null.
        Class wrapperClass = (Class) InterProcessMgr.getInstance().getInterfaceWrapperMap().get(interfaceClass);
        if(null == wrapperClass) {
            return null;
        }

        final Class finalWrapperClass = wrapperClass;
        if (ProcessUtils.isInProcess(context, processName)) {
            if (!serviceCache.containsKey(wrapperClass.getName())) {
                // Auto-creation is tried only when nothing is registered under the wrapper name;
                // the implementation class is looked up using the wrapper class as key.
                launchServiceIfNeed((Class) InterProcessMgr.getInstance().getInterfaceImplMap().get(wrapperClass), context);
            }
            Object impl = serviceCache.get(wrapperClass.getName());
            if (impl != null) {
                // The stored object must implement the wrapper class; otherwise null is returned
                // instead of a proxy.
                if (wrapperClass.isAssignableFrom(impl.getClass())) {
                    return (T) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{interfaceClass},
                            new LocalInvocationHandler(impl));
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // No lookup happens here for another process; the handler receives the wrapper class
            // name and the target process.
            return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{interfaceClass},
                    new InterProcessInvocationHandler(finalWrapperClass.getName(), processName));
        }
    }

    /**
     * Creates and registers an implementation only for classes annotated with AutoCreate that
     * actually implement their serviceInterface. Three ways are tried in order. First, a public
     * no-argument constructor marked AutoCreateMethod. Second, a declared no-argument method
     * marked AutoCreateMethod that returns exactly this class; it is invoked with a null receiver,
     * so only a static one succeeds. Third, the plain public no-argument constructor. Failures are
     * logged, not thrown.
     */
    public <T> void launchServiceIfNeed(Class<T> clazz, Context context) {
        if (clazz == null) {
            return;
        }
        AutoCreate autoCreate = clazz.getAnnotation(AutoCreate.class);
        if (autoCreate == null) {
            return;
        }
        Class service = autoCreate.serviceInterface();
        if (service.isAssignableFrom(clazz) == false) {
            return;
        }

        //create and register the service implementation if not registered yet
        if (getServiceByName(service.getName()) == null) {
            boolean hasConstructed = false;

            // getConstructors lists public constructors only, and a class has at most one that
            // takes no arguments, so this loop registers at most once.
            for (Constructor constructor : clazz.getConstructors()) {
                if (constructor.isAnnotationPresent(AutoCreateMethod.class)) {
                    if (constructor.getParameterTypes().length == 0) {
                        constructor.setAccessible(true);
                        try {
                            registerRemoteService(service, constructor.newInstance());
                            hasConstructed = true;
                        } catch (Exception e) {
                            hasConstructed = false;
                            Logger.e("try construct serviceImpl use constructor with InitMethodOnInterprocessQuery annotation fail", e);
                        }

                    }
                }
            }

            if (hasConstructed) {
                return;
            }

            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(AutoCreateMethod.class)) {
                    // A factory whose return type is a supertype or another class is skipped even
                    // if it is annotated.
                    if (method.getReturnType() != clazz) {
                        continue;
                    }
                    if (method.getParameterTypes().length == 0) {
                        method.setAccessible(true);
                        try {
                            registerRemoteService(service, method.invoke(null));
                            hasConstructed = true;
                            break;
                        } catch (Exception e) {
                            hasConstructed = false;
                            Logger.e("try construct serviceImpl use method with InitMethodOnInterprocessQuery annotation fail", e);
                        }
                    }
                }
            }

            if (hasConstructed) {
                return;
            }

            try {
                // Last route; a class without a public no-argument constructor throws here, and
                // the failure is only logged.
                Constructor constructor = clazz.getConstructor();
                constructor.setAccessible(true);
                registerRemoteService(service, constructor.newInstance());
            } catch (Exception e) {
                Logger.e("construct serviceImpl fail", e);
            }
        }
    }

    public void postEvent(final String eventName, Object obj, final String processName) {
        // In-process delivery passes the object as is, while cross-process delivery encodes it
        // first with CodeUtils.
        if (ProcessUtils.isInProcess(InterProcessMgr.getInstance().getAppContext(), processName)) {
            Transfer.getInstance().notify(eventName, obj);
        } else {
            final ITransfer transfer = getRemoteTransfer("", processName);
            if (transfer != null) {
                // Encoding and remote failures are both caught and logged, so a failed target
                // never throws to the caller.
                try {
                    transfer.notify(eventName, CodeUtils.encode(obj));
                } catch (InterProcessException ex) {
                    Logger.e("postEvent InterProcessException eventName: " + eventName + ", processName: " + processName,ex);
                } catch (RemoteException e) {
                    Logger.e("postEvent RemoteException eventName: " + eventName + ", processName: " + processName,e);
                }
            } else {
                Logger.e("postEvent getTransferBinderFromProvider null: " + eventName + ", processName: " + processName);
            }

        }
    }

    public synchronized void registerRemoteService(Class<?> interfaceClass, Object serviceImpl) {
        if (interfaceClass == null || serviceImpl == null) {
            Logger.e("RemoteServiceManager-->registerRemoteService fail, due to serviceInterface or serviceImpl null");
            return;
        }
        Logger.d("RemoteServiceManager-->registerRemoteService, serviceInterface:" + interfaceClass.getName());
        // A later registration for the same interface replaces the earlier implementation.
        serviceCache.put(interfaceClass.getName(), serviceImpl);
        // The interface is also registered with TypeCenter, the same registry RemoteCallInfo uses
        // to build method signatures.
        TypeCenter.getInstance().register(interfaceClass);
    }

    /**
     * Not synchronized; it is called from the binder death callback and relies on the concurrent
     * map alone.
     */
    public void removeDeadTransfer(String processName) {
        remoteTransferCache.remove(processName);
    }

    public synchronized void unregisterRemoteService(Class<?> interfaceClass) {
        serviceCache.remove(interfaceClass.getName());
    }

    /**
     * Sends one event to several processes, encoding the object separately for each remote target;
     * an InterProcessException from encoding is caught outside the loop and stops delivery to the
     * remaining processes.
     */
    public void postEvent(final String eventName, Object obj, List<String> processName) {
        try {
            for (String process : processName) {              //遍历所有进程名
                if (ProcessUtils.isInProcess(InterProcessMgr.getInstance().getAppContext(), process)) {
                    Transfer.getInstance().notify(eventName, obj);
                } else {
                    final ITransfer transfer = getRemoteTransfer("", process);
                    if (transfer != null) {
                        try {
                            transfer.notify(eventName, CodeUtils.encode(obj));
                        } catch (RemoteException e) {
                            Logger.e("postEvent RemoteException eventName: " + eventName + ", processName: " + process, e);
                        }
                    } else {
                        Logger.e("postEvent getTransferBinderFromProvider null: " + eventName + ", processName: " + process);
                    }

                }
            }
        }catch(
        InterProcessException ex) {
            Logger.e("postEvent InterProcessException eventName: " + eventName, ex);
        }
    }


}
