/*
 * Empty abstract base for results passed to INP's result callback.
 */
package com.netease.cloudmusic.inp

abstract class InpResult {

}
