// Stand-in for the native request-crypto library: only the members the app calls.
package com.netease.cloudmusic.crypto.caesar;

/**
 * Thrown by APICryptor when a body cannot be encrypted or decrypted with the installed algorithm,
 * and by GorillaManager when the server marks the user as barred from it.
 */
public class APICryptorException extends Exception {

    public APICryptorException() {
        super();
    }

    public APICryptorException(String message) {
        super(message);
    }
}
