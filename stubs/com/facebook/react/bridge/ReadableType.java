// Stand-in for React Native's bridge value types (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** The kind of a value held in a bridge map or array. */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
