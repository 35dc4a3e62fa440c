/*
 * Defines how one video player is driven across processes: the method set, a Stub that turns
 * incoming binder transactions into calls on a local implementation, and a Proxy that turns method
 * calls into transactions. A Proxy call writes the interface token and its arguments into a
 * Parcel, sends them under a numbered transaction code and waits for the reply. The Stub's
 * onTransact checks the token, reads the arguments in the same order, calls the matching method,
 * and writes a no-exception marker followed by any result. Both sides depend on the shared
 * DESCRIPTOR, the transaction numbering and each method's argument order, so a change to any of
 * these must be made on both sides together.
 */
package app.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.netease.cloudmusic.video.aidl.PlayerMetaData;

/**
 * Binder interface of one video player living in the player service process. RemoteVideoPlayer is
 * the service side (a Stub); VideoPlayManager wraps the Proxy the client gets from IPlayerManager.
 */
public interface VideoPlayer extends IInterface {
    /**
     * Through the Proxy, every method here may run in another process, which is why each one
     * declares RemoteException. A dead service or a failed transaction shows up as that exception,
     * not as a special return value.
     */
    void setDataSource(String type) throws RemoteException;

    void setDataPath(String path) throws RemoteException;

    void setAutoPlay(boolean autoPlay) throws RemoteException;

    /**
     * A null metaData is allowed on the wire. It is sent as a 0 presence marker with nothing after
     * it, and the service receives null.
     */
    void setMetaData(PlayerMetaData metaData) throws RemoteException;

    void setPropertyInt(String key, int value) throws RemoteException;

    void setPreviewMetaData(PlayerMetaData metaData) throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void setMute(boolean mute) throws RemoteException;

    void setLooping(boolean looping) throws RemoteException;

    /**
     * Left then right is the wire order. The Stub reads two floats in that same order, so swapping
     * them on only one side would swap the channels.
     */
    void setVolume(float leftVolume, float rightVolume) throws RemoteException;

    /**
     * The callback travels as a binder, not as a copy. The service rebuilds it with
     * IVideoPlayerCallback.Stub.asInterface, and calls on the result go back to the process that
     * owns the callback.
     */
    void setCallback(IVideoPlayerCallback callback) throws RemoteException;

    void prepare() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * The flag crosses as an int, 1 for true and 0 for false, and the Stub treats any non-zero int
     * as true. resume and every other boolean argument or result here use the same encoding.
     */
    void pause(boolean flag) throws RemoteException;

    void resume(boolean flag) throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    void reset() throws RemoteException;

    void clearCache() throws RemoteException;

    void setGain(float gain) throws RemoteException;

    void restoreVolume() throws RemoteException;

    void setMonitorSampleRate(float sampleRate) throws RemoteException;

    void setFadeInOutTime(int time) throws RemoteException;

    void setStartFadeIn(boolean value) throws RemoteException;

    void setStereoEnabled(boolean value) throws RemoteException;

    /**
     * Query methods return their value in the reply, after the no-exception marker. Like every
     * call through the Proxy they use flags 0, so the caller's thread waits until the service
     * answers.
     */
    int getTrackCount() throws RemoteException;

    void selectTrack(int index, boolean needReset) throws RemoteException;

    /**
     * A null string returned by the service reads back as null on the client, so callers must
     * allow for a null codec name. getErrorMessage behaves the same way.
     */
    String getCodecName() throws RemoteException;

    int getCurrentVolumeDB() throws RemoteException;

    boolean isLive() throws RemoteException;

    boolean isEnded() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    boolean isSeekable() throws RemoteException;

    boolean isStopped() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getVideoHeight() throws RemoteException;

    int getVideoWidth() throws RemoteException;

    int getDuration() throws RemoteException;

    String getErrorMessage() throws RemoteException;

    /**
     * This is the only query that also takes an argument: forUI goes out as a 1/0 int and an int
     * comes back.
     */
    int computeBufferLevel(boolean forUI) throws RemoteException;

    /**
     * Key and value are two separate strings, sent in that order, and either may be null on the
     * wire. setExtraHeader uses the same layout under its own code.
     */
    void setRequestHeader(String key, String value) throws RemoteException;

    void setExtraHeader(String key, String value) throws RemoteException;

    void releaseDecoder() throws RemoteException;

    void release() throws RemoteException;

    /**
     * The surface is sent with a presence marker, so passing null reaches the service as null
     * rather than failing to parcel.
     */
    void setSurface(Surface surface) throws RemoteException;

    /**
     * Base class for the service-side player: a subclass supplies the player methods, and this
     * class only decodes transactions and dispatches them to those methods. It holds no player
     * state of its own.
     */
    public abstract static class Stub extends Binder implements VideoPlayer {

        /**
         * This token is written first into every call parcel and checked by enforceInterface. The
         * Proxy and the Stub must use the identical string, or every call in the call range is
         * refused before any argument is read. It is also the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.VideoPlayer";

        /**
         * Each code is FIRST_CALL_TRANSACTION, which is 1, plus the method's position. So
         * setDataSource is 1 + 0 = 1 and setSurface is 1 + 46 = 47. A peer built with a different
         * numbering would run the wrong method for the same code, so existing offsets must not
         * shift and new methods belong after the last one.
         */
        static final int TRANSACTION_setDataSource = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setDataPath = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setAutoPlay = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setMetaData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setPropertyInt = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setPreviewMetaData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setSpeed = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setMute = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setLooping = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_clearCache = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setGain = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_restoreVolume = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setMonitorSampleRate = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setFadeInOutTime = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setStartFadeIn = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setStereoEnabled = IBinder.FIRST_CALL_TRANSACTION + 24;
        /**
         * getTrackCount is 1 + 25 = 26. It is the first code whose reply carries a value besides
         * the no-exception marker; every code before it is a void call.
         */
        static final int TRANSACTION_getTrackCount = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_selectTrack = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getCodecName = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getCurrentVolumeDB = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isLive = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isEnded = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isPrepared = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_isSeekable = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isStopped = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_getAudioSessionId = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getVideoHeight = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getVideoWidth = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_getErrorMessage = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_computeBufferLevel = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setRequestHeader = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_setExtraHeader = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_releaseDecoder = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 45;
        /**
         * The highest code, 47, lies far below LAST_CALL_TRANSACTION. Every code listed here
         * therefore passes the range test in onTransact and gets its token checked.
         */
        static final int TRANSACTION_setSurface = IBinder.FIRST_CALL_TRANSACTION + 46;

        public Stub() {
            // attachInterface records this object under DESCRIPTOR. That is what lets
            // queryLocalInterface in asInterface find it when the binder is used inside its own
            // process, so local callers skip parceling altogether.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder is returned as is, with no parceling.
         * Any other binder is wrapped in a Proxy.
         */
        public static VideoPlayer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder owned by this process and
            // attached under the same descriptor. For a binder from another process it returns
            // null, and the Proxy path is taken.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A new Proxy is made on every call for a remote binder. Two wrappers for the same
            // player are therefore distinct objects, and identity checks should compare asBinder()
            // results instead.
            return (iin != null && iin instanceof VideoPlayer) ? (VideoPlayer) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returning this lets the Stub itself be written wherever a binder is expected, for
            // example when the service hands the player to a client.
            return this;
        }

        /**
         * For remote calls this runs on a binder thread of the service process. It reads arguments
         * in exactly the order the Proxy wrote them, invokes the implementation, then writes the
         * no-exception marker and, for queries, the result. Returning true tells the binder layer
         * the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION lie outside this range and arrive without one, so checking
            // them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Throws when the parcel's token is not DESCRIPTOR, so a parcel meant for another
                // interface never reaches a player method. It also moves the read position past
                // the token, onto the first argument.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a request for the interface name with DESCRIPTOR alone. No token is
                    // checked and no no-exception marker is written for this code.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setDataSource: {
                    // A null string sent by the client reads back as null and is passed to the
                    // implementation unchanged.
                    String type = data.readString();
                    this.setDataSource(type);
                    // The marker is written even for void methods, because the Proxy always calls
                    // readException. If the implementation throws, this line is skipped and the
                    // exception leaves onTransact instead.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDataPath: {
                    String path = data.readString();
                    this.setDataPath(path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoPlay: {
                    // Any non-zero int counts as true, while the Proxy itself only ever writes 1
                    // or 0.
                    boolean autoPlay = data.readInt() != 0;
                    this.setAutoPlay(autoPlay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMetaData: {
                    // The presence marker is read first. A 0 means null and nothing more was
                    // written; otherwise PlayerMetaData.CREATOR reads exactly the fields its
                    // writeToParcel wrote, and any mismatch there would misread everything after
                    // it.
                    PlayerMetaData metaData = data.readInt() != 0 ? PlayerMetaData.CREATOR.createFromParcel(data) : null;
                    this.setMetaData(metaData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPropertyInt: {
                    String key = data.readString();
                    int value = data.readInt();
                    this.setPropertyInt(key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreviewMetaData: {
                    // Same nullable layout as setMetaData. The two codes differ only in which
                    // implementation method receives the value.
                    PlayerMetaData metaData = data.readInt() != 0 ? PlayerMetaData.CREATOR.createFromParcel(data) : null;
                    this.setPreviewMetaData(metaData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSpeed: {
                    float speed = data.readFloat();
                    this.setSpeed(speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMute: {
                    boolean mute = data.readInt() != 0;
                    this.setMute(mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLooping: {
                    boolean looping = data.readInt() != 0;
                    this.setLooping(looping);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    float leftVolume = data.readFloat();
                    // The second float is the right volume, because the Proxy writes left first.
                    // For example, setVolume(0.2f, 1.0f) arrives as leftVolume 0.2 and rightVolume
                    // 1.0.
                    float rightVolume = data.readFloat();
                    this.setVolume(leftVolume, rightVolume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCallback: {
                    // readStrongBinder yields the binder the client wrote with
                    // writeStrongInterface. asInterface turns it into a callable callback whose
                    // calls go back to the process that owns it.
                    IVideoPlayerCallback callback = IVideoPlayerCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepare: {
                    // Calls without arguments read nothing after the token: the implementation
                    // runs and only the marker goes back.
                    this.prepare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    // The flag's meaning is left to the implementation; this layer only decodes it
                    // from a 1/0 int.
                    boolean flag = data.readInt() != 0;
                    this.pause(flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    boolean flag = data.readInt() != 0;
                    this.resume(flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    // The int is passed through unchanged. Any range check on the position is up
                    // to the implementation.
                    int msec = data.readInt();
                    this.seekTo(msec);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearCache: {
                    this.clearCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGain: {
                    float gain = data.readFloat();
                    this.setGain(gain);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restoreVolume: {
                    this.restoreVolume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMonitorSampleRate: {
                    float sampleRate = data.readFloat();
                    this.setMonitorSampleRate(sampleRate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFadeInOutTime: {
                    int time = data.readInt();
                    this.setFadeInOutTime(time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStartFadeIn: {
                    boolean value = data.readInt() != 0;
                    this.setStartFadeIn(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStereoEnabled: {
                    boolean value = data.readInt() != 0;
                    this.setStereoEnabled(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTrackCount: {
                    int result = this.getTrackCount();
                    // For queries the marker must precede the result, because the Proxy reads
                    // readException and then readInt. Writing the result first would make the
                    // client read it as the exception header.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_selectTrack: {
                    int index = data.readInt();
                    // The arguments are read in write order, index as an int and then needReset as
                    // a 1/0 int. Swapping the reads would take the flag for the index.
                    boolean needReset = data.readInt() != 0;
                    this.selectTrack(index, needReset);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCodecName: {
                    String result = this.getCodecName();
                    reply.writeNoException();
                    // The result may be null; writeString carries null through, and the client's
                    // readString returns null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentVolumeDB: {
                    int result = this.getCurrentVolumeDB();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isLive: {
                    boolean result = this.isLive();
                    reply.writeNoException();
                    // Boolean results go back as 1 or 0, and the Proxy turns any non-zero value
                    // into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEnded: {
                    boolean result = this.isEnded();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPrepared: {
                    boolean result = this.isPrepared();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSeekable: {
                    boolean result = this.isSeekable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isStopped: {
                    boolean result = this.isStopped();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    int result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    int result = this.getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVideoHeight: {
                    int result = this.getVideoHeight();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVideoWidth: {
                    int result = this.getVideoWidth();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    int result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getErrorMessage: {
                    String result = this.getErrorMessage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_computeBufferLevel: {
                    boolean forUI = data.readInt() != 0;
                    // forUI is decoded before the implementation runs, and the int result is
                    // written only after the marker.
                    int result = this.computeBufferLevel(forUI);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setRequestHeader: {
                    String key = data.readString();
                    // The value is read after the key, mirroring the Proxy's write order for both
                    // header methods.
                    String value = data.readString();
                    this.setRequestHeader(key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setExtraHeader: {
                    String key = data.readString();
                    String value = data.readString();
                    this.setExtraHeader(key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseDecoder: {
                    this.releaseDecoder();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    // The Stub keeps no state, so what release frees is decided entirely by the
                    // subclass. The Stub object itself stays attached and keeps answering
                    // transactions afterwards.
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSurface: {
                    // Surface.CREATOR rebuilds the surface the client parcelled, while a 0 marker
                    // delivers null.
                    Surface surface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    this.setSurface(surface);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed go to Binder's own handling, which covers the system codes.
                    // It returns false for codes it does not know, telling the caller the
                    // transaction was not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: writes the interface token and the arguments in the order onTransact reads
         * them, and rethrows the exception the service wrote back.
         */
        private static class Proxy implements VideoPlayer {
            /**
             * This is the binder of the player in the other process, and every call goes through
             * its transact method.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, not this wrapper, so the same player can be passed
                // on to another process or compared by binder identity.
                return remote;
            }

            @Override
            public void setDataSource(String type) throws RemoteException {
                // Both parcels come from the platform's pool. The finally block hands them back
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact returns and the reply is filled. If the service process has died,
                    // this throws a RemoteException.
                    remote.transact(TRANSACTION_setDataSource, data, reply, 0);
                    // Throws when the service wrote an exception instead of the no-exception
                    // marker, so a failure inside the player reaches the caller of setDataSource.
                    reply.readException();
                } finally {
                    // Both parcels are recycled before the method returns, so neither may be kept
                    // or read afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDataPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    remote.transact(TRANSACTION_setDataPath, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoPlay(boolean autoPlay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true is written as 1 and false as 0, matching the readInt() != 0 test in
                    // onTransact.
                    data.writeInt(autoPlay ? 1 : 0);
                    remote.transact(TRANSACTION_setAutoPlay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMetaData(PlayerMetaData metaData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (metaData != null) {
                        // The 1 marker tells the Stub that a PlayerMetaData follows. Without it,
                        // the Stub would take the object's first field as the marker.
                        data.writeInt(1);
                        // Flags 0 writes the object as a plain argument, not as a return value.
                        metaData.writeToParcel(data, 0);
                    } else {
                        // A null metaData writes only the 0 marker, which the Stub turns back into
                        // null.
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setMetaData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPropertyInt(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The key is written first, then the int; the Stub reads a string and then an
                    // int in that order.
                    data.writeInt(value);
                    remote.transact(TRANSACTION_setPropertyInt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreviewMetaData(PlayerMetaData metaData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same nullable layout as setMetaData, sent under the preview code, which is 1
                    // + 5 = 6.
                    if (metaData != null) {
                        data.writeInt(1);
                        metaData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setPreviewMetaData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeed(float speed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A float is written as four bytes and read back by readFloat without
                    // conversion, so the speed arrives exactly as passed.
                    data.writeFloat(speed);
                    remote.transact(TRANSACTION_setSpeed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMute(boolean mute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mute ? 1 : 0);
                    remote.transact(TRANSACTION_setMute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLooping(boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(looping ? 1 : 0);
                    remote.transact(TRANSACTION_setLooping, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(float leftVolume, float rightVolume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(leftVolume);
                    // The right volume is written after the left, which is the order the Stub's
                    // two readFloat calls expect.
                    data.writeFloat(rightVolume);
                    remote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCallback(IVideoPlayerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or a null binder when
                    // callback is null. The service gets a live reference to the caller's object,
                    // not a copy.
                    data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_setCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prepare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments the parcel holds only the token, so the Stub's read
                    // position is at the end once enforceInterface passes.
                    remote.transact(TRANSACTION_prepare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag goes out as 1 or 0; what it changes is decided by the service's
                    // implementation.
                    data.writeInt(flag ? 1 : 0);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    remote.transact(TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int msec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes over unchanged; a negative or too-large value is not rejected
                    // on this side.
                    data.writeInt(msec);
                    remote.transact(TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Even a call with no arguments or result waits for the reply, so reset does
                    // not return before the service has finished running it.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearCache, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setGain(float gain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The gain goes out as a single float, under code 1 + 19 = 20.
                    data.writeFloat(gain);
                    remote.transact(TRANSACTION_setGain, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restoreVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_restoreVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMonitorSampleRate(float sampleRate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(sampleRate);
                    remote.transact(TRANSACTION_setMonitorSampleRate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFadeInOutTime(int time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int is sent as is; no unit or range is enforced on either side of this
                    // layer.
                    data.writeInt(time);
                    remote.transact(TRANSACTION_setFadeInOutTime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStartFadeIn(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_setStartFadeIn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStereoEnabled(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_setStereoEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTrackCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // result is declared outside the try block so it can be returned after finally. It
                // is assigned inside, because the reply's contents are gone once the parcel is
                // recycled.
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTrackCount, data, reply, 0);
                    reply.readException();
                    // The value is read only after readException, matching the Stub's order of
                    // marker first, then value.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void selectTrack(int index, boolean needReset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    // needReset follows index as a 1/0 int, which is the order the Stub reads
                    // them.
                    data.writeInt(needReset ? 1 : 0);
                    remote.transact(TRANSACTION_selectTrack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCodecName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCodecName, data, reply, 0);
                    reply.readException();
                    // readString gives null when the service returned null, so the result may be
                    // null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getCurrentVolumeDB() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentVolumeDB, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isLive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLive, data, reply, 0);
                    reply.readException();
                    // Any non-zero int read back counts as true, while the Stub only writes 1 or
                    // 0.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isEnded() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isEnded, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isPrepared() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPrepared, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSeekable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSeekable, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isStopped, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentPosition, data, reply, 0);
                    reply.readException();
                    // The value is not cached, so every call is a full round trip to the service.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAudioSessionId, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getVideoHeight() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoHeight, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getVideoWidth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoWidth, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    // If the service throws before writing the value, readException throws first,
                    // so result is never read from an incomplete reply.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getErrorMessage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getErrorMessage, data, reply, 0);
                    reply.readException();
                    // The message may be null, since null strings cross the binder unchanged.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int computeBufferLevel(boolean forUI) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // forUI is the only argument any query sends, written as 1 or 0 before the
                    // transaction.
                    data.writeInt(forUI ? 1 : 0);
                    remote.transact(TRANSACTION_computeBufferLevel, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setRequestHeader(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The value follows the key; the Stub reads two strings in the same order.
                    data.writeString(value);
                    remote.transact(TRANSACTION_setRequestHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setExtraHeader(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(TRANSACTION_setExtraHeader, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseDecoder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This call carries only the token; what it frees is decided by the service.
                    remote.transact(TRANSACTION_releaseDecoder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // After release the Proxy still holds the binder, and later calls still reach
                    // the service, which decides how to answer them.
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSurface(Surface surface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (surface != null) {
                        data.writeInt(1);
                        // Flags 0 writes the surface as a plain argument, after a 1 marker that
                        // tells the Stub a Surface follows.
                        surface.writeToParcel(data, 0);
                    } else {
                        // A null surface writes only the 0 marker, which the Stub turns back into
                        // null.
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setSurface, data, reply, 0);
                    // As with every call here, an exception the service wrote back is thrown from
                    // this line to the caller of setSurface.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
