package app.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * the callback of player to notify the state changed to other process
 */
public interface IVideoPlayerCallback extends IInterface {

    /**
     * Receiving side of the player callbacks. It decodes each one-way call and dispatches it to
     * the abstract methods below.
     */
    public static abstract class Stub extends Binder implements IVideoPlayerCallback {

        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IVideoPlayerCallback";

        /**
         * These codes are the wire contract and do not follow declaration order; onSeek is 8.
         * Change them only on both sides together.
         */
        static final int TRANSACTION_onProgress = 1;
        static final int TRANSACTION_onSeek = 8;
        static final int TRANSACTION_onComplete = 2;
        static final int TRANSACTION_onPrepared = 3;
        static final int TRANSACTION_onBuffering = 4;
        static final int TRANSACTION_onStateChanged = 5;
        static final int TRANSACTION_onVideoSizeChanged = 6;
        static final int TRANSACTION_onFirstFrame = 7;
        static final int TRANSACTION_onPause = 9;
        static final int TRANSACTION_onSwitch = 10;
        static final int TRANSACTION_onError = 11;
        static final int TRANSACTION_onStart = 12;
        static final int TRANSACTION_onStop = 13;
        static final int TRANSACTION_onRelease = 14;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder is returned directly. Any other binder
         * gets a Proxy.
         */
        public static IVideoPlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IVideoPlayerCallback) ? (IVideoPlayerCallback) iin : new IVideoPlayerCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call-range codes carry an interface token. The Proxy writes it first in every
            // call.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case reads arguments in the Proxy's write order and writes no reply,
                // because every call arrives one-way.
                case TRANSACTION_onProgress: {
                    int position = data.readInt();
                    int bufferPercentage = data.readInt();
                    this.onProgress(position, bufferPercentage);
                    return true;
                }
                case TRANSACTION_onComplete: {
                    this.onComplete();
                    return true;
                }
                case TRANSACTION_onPrepared: {
                    this.onPrepared();
                    return true;
                }
                case TRANSACTION_onBuffering: {
                    int bufferingState = data.readInt();
                    this.onBuffering(bufferingState);
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    int playerState = data.readInt();
                    this.onStateChanged(playerState);
                    return true;
                }
                case TRANSACTION_onVideoSizeChanged: {
                    int width = data.readInt();
                    int height = data.readInt();
                    this.onVideoSizeChanged(width, height);
                    return true;
                }
                case TRANSACTION_onFirstFrame: {
                    this.onFirstFrame();
                    return true;
                }
                case TRANSACTION_onSeek: {
                    int from = data.readInt();
                    int to = data.readInt();
                    this.onSeek(from, to);
                    return true;
                }
                case TRANSACTION_onPause: {
                    this.onPause();
                    return true;
                }
                case TRANSACTION_onSwitch: {
                    int from = data.readInt();
                    int to = data.readInt();
                    this.onSwitch(from, to);
                    return true;
                }
                case TRANSACTION_onError: {
                    // errorMessage may be null, since Parcel writes and reads null strings.
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onError(errorCode, errorMessage);
                    return true;
                }
                case TRANSACTION_onStart: {
                    this.onStart();
                    return true;
                }
                case TRANSACTION_onStop: {
                    this.onStop();
                    return true;
                }
                case TRANSACTION_onRelease: {
                    this.onRelease();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Sends each callback one-way. transact returns without waiting, the reply parcel is null,
         * and only _data needs recycling.
         */
        private static class Proxy implements IVideoPlayerCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int position, int bufferPercentage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // This literal token must stay equal to DESCRIPTOR, or enforceInterface on the
                    // receiving side throws.
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    // position goes before bufferPercentage; the Stub reads them in the same
                    // order.
                    _data.writeInt(position);
                    _data.writeInt(bufferPercentage);
                    // With FLAG_ONEWAY the caller does not wait for the implementation, and
                    // exceptions it throws never come back here.
                    mRemote.transact(IVideoPlayerCallback.Stub.TRANSACTION_onProgress, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    mRemote.transact(TRANSACTION_onComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPrepared() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Some methods use DESCRIPTOR and others the literal string; both must name
                    // the same interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onPrepared, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBuffering(int bufferingState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bufferingState);
                    mRemote.transact(TRANSACTION_onBuffering, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(int playerState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerState);
                    mRemote.transact(TRANSACTION_onStateChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // width goes before height, matching the Stub's reads.
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(TRANSACTION_onVideoSizeChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFirstFrame() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onFirstFrame, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSeek(int from, int to) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    // from goes before to, matching the Stub's reads for onSeek.
                    _data.writeInt(from);
                    _data.writeInt(to);
                    mRemote.transact(TRANSACTION_onSeek, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    mRemote.transact(TRANSACTION_onPause, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSwitch(int from, int to) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    _data.writeInt(from);
                    _data.writeInt(to);
                    mRemote.transact(TRANSACTION_onSwitch, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    // errorCode goes before errorMessage, matching the Stub's reads.
                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    mRemote.transact(TRANSACTION_onStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    mRemote.transact(TRANSACTION_onStop, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRelease() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.netease.cloudmusic.video.aidl.IVideoPlayerCallback");
                    mRemote.transact(TRANSACTION_onRelease, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementations run on the receiving process's binder threads. Callers can still get a
     * RemoteException when that process has died.
     */
    public abstract void onProgress(int position, int bufferPercentage) throws RemoteException;

    public abstract void onComplete() throws RemoteException;

    public abstract void onPrepared() throws RemoteException;

    public abstract void onBuffering(int bufferingState) throws RemoteException;

    public abstract void onStateChanged(int playerState) throws RemoteException;

    /**
     * Both values are passed through unchanged from the sending side.
     */
    public abstract void onVideoSizeChanged(int width, int height) throws RemoteException;

    public abstract void onFirstFrame() throws RemoteException;

    public abstract void onSeek(int from, int to) throws RemoteException;

    public abstract void onPause() throws RemoteException;

    /**
     * from and to keep their order across the call, as in onSeek.
     */
    public abstract void onSwitch(int from, int to) throws RemoteException;

    public abstract void onError(int errorCode, String errorMessage) throws RemoteException;

    public abstract void onStart() throws RemoteException;

    public abstract void onStop() throws RemoteException;

    public abstract void onRelease() throws RemoteException;
}
