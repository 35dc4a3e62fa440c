/*
 * Defines the cross-process contract for looking up, registering and removing video players. Stub
 * runs in the serving process: onTransact verifies the interface token, unpacks the arguments,
 * calls the matching method and writes a reply. Proxy runs in the calling process: each method
 * packs the token and arguments into a pooled Parcel, makes a blocking transact, rethrows any
 * remote exception and unpacks a returned player. asInterface chooses between handing back the
 * local Stub and wrapping a remote binder in a Proxy.
 */
package app.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for managing video players across processes. Codes 1 to 8 are the wire contract
 * shared by Stub and Proxy.
 */
public interface IPlayerManager extends IInterface {
    void release() throws RemoteException;

    /**
     * A null key is written as a null string and reaches the implementation as null.
     */
    VideoPlayer getPlayer(String key) throws RemoteException;

    VideoPlayer getDefaultPlayer() throws RemoteException;

    void removePlayer(int index) throws RemoteException;

    void clearAll() throws RemoteException;

    void registerPlayer(VideoPlayer player) throws RemoteException;

    VideoPlayer getPlayerAt(int index) throws RemoteException;

    void preGeneratePlayer() throws RemoteException;

    public abstract static class Stub extends Binder implements IPlayerManager {

        /**
         * Used by both the token check and the asInterface lookup. Proxy writes the same text as a
         * literal, and the two must stay equal or enforceInterface rejects every call.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IPlayerManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Inside the serving process, queryLocalInterface returns the Stub itself, so calls run
         * directly with no parceling. From another process it returns null and the binder is
         * wrapped in a Proxy. A null binder gives null.
         */
        public static IPlayerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IPlayerManager) ? (IPlayerManager) iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 8 lie in this range and must carry the token. INTERFACE_TRANSACTION lies
            // outside it and is answered without a check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                // Must match the Proxy: 1 default player, 2 by key, 3 by index, 4 release, 5
                // register, 6 clear all, 7 remove by index, 8 pre-generate an idle player.
                case 1: {
                    VideoPlayer player = this.getDefaultPlayer();
                    reply.writeNoException();
                    // A null player is written as a null binder. A non-null one is sent as its
                    // binder, so the caller gets a live reference, not a copy.
                    reply.writeStrongInterface(player);
                    return true;
                }
                case 2: {
                    String key = data.readString();
                    VideoPlayer player = this.getPlayer(key);
                    reply.writeNoException();
                    reply.writeStrongInterface(player);
                    return true;
                }
                case 3: {
                    int index = data.readInt();
                    VideoPlayer player = this.getPlayerAt(index);
                    reply.writeNoException();
                    reply.writeStrongInterface(player);
                    return true;
                }
                case 4: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    // The incoming binder is turned back into a VideoPlayer through
                    // VideoPlayer.Stub before the implementation registers it.
                    VideoPlayer player = VideoPlayer.Stub.asInterface(data.readStrongBinder());
                    this.registerPlayer(player);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    this.clearAll();
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    int index = data.readInt();
                    this.removePlayer(index);
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    this.preGeneratePlayer();
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Unknown codes, including system codes other than the interface query, get
                // Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that forwards every call over mRemote and blocks until the
         * reply arrives.
         */
        private static class Proxy implements IPlayerManager {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so asInterface on it finds no
                // local interface and builds a new Proxy.
                return this.mRemote;
            }

            @Override
            public void release() throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact throws, for example a DeadObjectException after the serving process has
                // died.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    // Code 4 with flags 0 is a two-way call: this thread waits until the serving
                    // process finishes release.
                    this.mRemote.transact(4, _data, _reply, 0);
                    // Rethrows here an exception that the serving side wrote into the reply in
                    // place of a result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public VideoPlayer getPlayer(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                VideoPlayer result;
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    // Written after the token, in the order that Stub case 2 reads it.
                    _data.writeString(key);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds, so a failed remote call leaves
                    // result unassigned and the exception propagates.
                    result = VideoPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public VideoPlayer getDefaultPlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                VideoPlayer result;
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    result = VideoPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void preGeneratePlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    // Code 8 carries only the token, and whatever player it produces is not
                    // returned to this caller.
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removePlayer(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    // Sent as a plain int that Stub case 7 reads with readInt.
                    _data.writeInt(index);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void registerPlayer(VideoPlayer videoPlayer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    // A null player is sent as a null binder. A non-null one is sent as its
                    // binder, so the serving side can call back into it.
                    _data.writeStrongInterface(videoPlayer);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public VideoPlayer getPlayerAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                VideoPlayer result;
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IPlayerManager");
                    _data.writeInt(index);
                    // Same request shape as removePlayer but under code 3, which answers with a
                    // player binder read below.
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    result = VideoPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
