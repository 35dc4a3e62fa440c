// Stand-in for the native request-crypto library: only the members the app calls.
package com.netease.cloudmusic.crypto.caesar;

/**
 * The request crypto of the native "caesar" library (loaded by GorillaManager). Every method is
 * implemented in that library; without it loaded, a call throws UnsatisfiedLinkError.
 */
public final class APICryptor {

    private APICryptor() {
    }

    /**
     * Encrypts a request body; null for an empty one. The result is the text that is sent.
     */
    public static native String encrypt(byte[] data) throws APICryptorException;

    /**
     * Decrypts a response body sent in encrypted form.
     */
    public static native byte[] decrypt(String data) throws APICryptorException;

    /**
     * The version of the algorithm built into the library.
     */
    public static native int getVersion();

    /**
     * Installs an algorithm file sent by the server.
     */
    public static native void setConfig(String file) throws APICryptorException;

    /**
     * Installs an algorithm file bundled with the app.
     */
    public static native void setConfigBytes(byte[] file) throws APICryptorException;
}
