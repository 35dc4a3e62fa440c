package traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface a client registers with ITrafficMonitor to stay known to the monitor service.
 * It declares no calls; the Stub and Proxy only carry the binder across processes.
 */
public interface ITrafficCallback extends IInterface {

    String DESCRIPTOR = "traffic.ITrafficCallback";

    public static abstract class Stub extends Binder implements ITrafficCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when obj lives in this process, otherwise a proxy for the remote one.
         */
        public static ITrafficCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITrafficCallback) {
                return (ITrafficCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ITrafficCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
