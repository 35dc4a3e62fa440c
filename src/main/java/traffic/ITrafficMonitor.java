/*
 * Defines the cross-process contract of a traffic monitor: callers register and unregister
 * callbacks, report bytes per domain and channel, and query monitor info, speed arrays and
 * per-domain speed info. Stub.onTransact maps each transaction code to one of the six methods,
 * reads the arguments from the data parcel in the order the sender wrote them, and writes the
 * result after writeNoException. Subclasses of Stub implement the methods, which run in the
 * receiving process.
 */
package traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.netease.cloudmusic.diagnose.monitor.DimensionSpeedInfo;
import com.netease.cloudmusic.diagnose.monitor.NEDSpeedMonitorInfo;

/**
 * Binder interface of the traffic monitor service: other processes record their traffic and read
 * the speeds measured in the service's process. The Stub decodes the calls on the receiving side.
 */
public interface ITrafficMonitor extends IInterface {

    void registerCallback(ITrafficCallback callback) throws RemoteException;

    void recordTraffic(String domain, long byteCount, boolean p2pChannel) throws RemoteException;

    void unregisterCallback(ITrafficCallback callback) throws RemoteException;

    NEDSpeedMonitorInfo getMonitorInfo() throws RemoteException;

    float[] getSpeedArray(String dimension) throws RemoteException;

    DimensionSpeedInfo getSpeedInfo(String domain) throws RemoteException;

    public static abstract class Stub extends Binder implements ITrafficMonitor {

        /**
         * Each incoming call's interface token is checked against this string, so the sender must
         * write the same one with writeInterfaceToken.
         */
        static final String DESCRIPTOR = "traffic.ITrafficMonitor";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; for example, getSpeedArray
         * is FIRST_CALL_TRANSACTION + 4, and a sender must use the same numbering.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_recordTraffic = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getMonitorInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSpeedArray = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getSpeedInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering under DESCRIPTOR lets a same-process queryLocalInterface return this
            // object directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION lie outside this range and skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // The received binder is wrapped as an ITrafficCallback, and a null binder
                    // becomes a null callback.
                    this.registerCallback(ITrafficCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recordTraffic: {
                    String domain = data.readString();
                    long byteCount = data.readLong();
                    // The boolean travels as an int, and any nonzero value means true; the reads
                    // must match the sender's order of string, long, then int.
                    boolean p2pChannel = data.readInt() != 0;
                    this.recordTraffic(domain, byteCount, p2pChannel);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    this.unregisterCallback(ITrafficCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMonitorInfo: {
                    NEDSpeedMonitorInfo info = this.getMonitorInfo();
                    reply.writeNoException();
                    // A leading 0 marks a null result, 1 a parcel that follows.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getSpeedArray: {
                    float[] speeds = this.getSpeedArray(data.readString());
                    reply.writeNoException();
                    // writeFloatArray encodes a null array itself, so unlike the object results
                    // this one needs no presence marker.
                    reply.writeFloatArray(speeds);
                    return true;
                }
                case TRANSACTION_getSpeedInfo: {
                    DimensionSpeedInfo info = this.getSpeedInfo(data.readString());
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
