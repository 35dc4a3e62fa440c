/*
 * Empty generic interface that BarConfig exposes typed over DecodeResult.
 */
package app.pelvidex.core

interface BarDecodeSource<T>
