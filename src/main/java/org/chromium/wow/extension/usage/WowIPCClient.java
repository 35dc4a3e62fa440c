/*
 * Callback interface through which the server pushes a type and packet string pair to a client.
 * Stub.asInterface hands back the same-process object when the binder has one attached under this
 * interface name, and otherwise wraps the binder in Proxy, which writes the interface token and
 * both strings into a Parcel and sends them as transaction code 1.
 */
package org.chromium.wow.extension.usage;

/**
 * 客户端的回调接口
 */
public interface WowIPCClient extends android.os.IInterface {

    void onMessage(String type, String packet) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements WowIPCClient {

        public static WowIPCClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder is a local object that
            // attached this descriptor, so a same-process call skips marshalling.
            android.os.IInterface iin = obj.queryLocalInterface("org.chromium.wow.extension.usage.WowIPCClient");
            if (((iin != null) && (iin instanceof WowIPCClient))) {
                return ((WowIPCClient) iin);
            }
            return new WowIPCClient.Stub.Proxy(obj);
        }

        private static class Proxy implements WowIPCClient {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String type, String packet) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCClient");
                    _data.writeString(type);
                    _data.writeString(packet);
                    // FLAG_ONEWAY with a null reply parcel means the caller does not wait for the
                    // client and gets no exception back from the client's code; only a false
                    // transact status triggers the defaultImpl fallback.
                    boolean _status = remote.transact(1, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMessage(type, packet);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Stays null unless assigned elsewhere, and is consulted only when transact reports
             * failure.
             */
            public static WowIPCClient defaultImpl;
        }

        public static WowIPCClient getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }
    }
}
