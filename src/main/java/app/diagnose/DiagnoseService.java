/*
 * Declares a one-call Binder interface with its receiving Stub. The Stub registers itself under a
 * fixed descriptor. onTransact checks the caller's interface token, reads two strings in order and
 * passes them to execute, then writes an empty success reply.
 */
package app.diagnose;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DiagnoseService extends IInterface {

    void execute(String domain, String packageName) throws RemoteException;

    public static abstract class Stub extends Binder implements DiagnoseService {

        public Stub() {
            attachInterface(this, "com.netease.cloudmusic.diagnose.INEDIPCService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = "com.netease.cloudmusic.diagnose.INEDIPCService";

            // Only user call codes carry the token. System codes such as INTERFACE_TRANSACTION
            // skip the check, and a mismatched token makes enforceInterface throw
            // SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_execute: {
                    // The strings are read in this order, so a caller must write domain first and
                    // packageName second.
                    String domain = data.readString();
                    String packageName = data.readString();
                    this.execute(domain, packageName);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final int TRANSACTION_execute = 1;
}
