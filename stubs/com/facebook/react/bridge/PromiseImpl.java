// Stand-in for React Native's PromiseImpl: keeps the outcome instead of calling back into JS.
package com.facebook.react.bridge;

/** Settles once; later resolve or reject calls are ignored. */
public class PromiseImpl implements Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String code;
    private String message;

    @Override
    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        resolved = true;
        this.value = value;
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (settled) return;
        settled = true;
        this.code = code;
        this.message = message;
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized String getErrorCode() {
        return code;
    }

    public synchronized String getErrorMessage() {
        return message;
    }
}
